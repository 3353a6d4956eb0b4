/*
 * Feeds a list view with one row per ItemTest, showing its name, version, status colours, one
 * button per ad format and a fetch button, and forwards taps to the listener given at
 * construction. The adapter keeps its own copy of the items. getView and getCount read that copy,
 * update replaces it, and setItemFetcheable changes the fetching flag on every item in it. Each ad
 * tap reports the row position, a TYPE_ code for the format and the item's premium flag.
 */
package com.lantano.mediationlayer.test.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantano.mediationlayer.R;
import com.lantano.mediationlayer.test.models.ItemTest;
import com.lantano.mediationlayer.utils.PreConditions;

import java.util.ArrayList;
import java.util.List;

public class ItemTestAdapter extends ArrayAdapter<ItemTest> {

    /**
     * Ad-format codes sent as the types argument of onNetworkClick, one per ad button.
     */
    public static final int TYPE_BANNER = 1001;
    public static final int TYPE_INTERSTITIAL = 1002;
    public static final int TYPE_VIDEO = 1003;
    public static final int TYPE_REWARDED = 1004;

    /**
     * Rows are drawn from this list, filled by addAll, not from the list handed to the superclass.
     * Changes made through ArrayAdapter's own add or clear never reach it, so new contents must go
     * through update.
     */
    private final List<ItemTest> list = new ArrayList<>();
    private final OnItemClickListener onItemClickListener;
    public ItemTestAdapter(@NonNull Context context, @NonNull List<ItemTest> list,
                           @NonNull OnItemClickListener onItemClickListener) {
        super(context, 0, list);
        this.list.addAll(list);
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; the holder rides on
     * the row as its tag.
     */
    private static class ViewHolder {

        private LinearLayout layoutTypes;
        private LinearLayout layoutToolbox;
        private TextView name;
        private TextView version;
        private TextView available;
        private TextView dashboardInfo;
        private TextView premium;

        private Button banner;
        private Button interstitial;
        private Button video;
        private Button rewarded;

        private Button fetch;
    }

    /**
     * Position is the adapter index the row was bound with; premium is the item's flag at the
     * moment of the tap.
     */
    public interface OnItemClickListener {

        void onNetworkClick(int position, int types, boolean premium);

        void onFetchClick(int position, boolean premium);
    }


    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Indexes this adapter's own list, so position must be below getCount.
        final ItemTest itemTest = list.get(position);
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once; a recycled row brings its holder back through the tag.
        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_test, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.layoutTypes = convertView.findViewById(R.id.layout_types);
            viewHolder.layoutToolbox = convertView.findViewById(R.id.layout_toolbox);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.version = convertView.findViewById(R.id.version);
            viewHolder.available = convertView.findViewById(R.id.available);
            viewHolder.dashboardInfo = convertView.findViewById(R.id.dashboardInfo);
            viewHolder.premium = convertView.findViewById(R.id.premium);

            viewHolder.banner = convertView.findViewById(R.id.banner);
            viewHolder.interstitial = convertView.findViewById(R.id.interstitial);
            viewHolder.video = convertView.findViewById(R.id.video);
            viewHolder.rewarded = convertView.findViewById(R.id.rewarded);

            viewHolder.fetch = convertView.findViewById(R.id.fetch);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.name.setText(itemTest.getHumanReadableName());
        viewHolder.version.setText(itemTest.getVersion());
        // GONE removes the version view from the layout when the version is empty or null.
        viewHolder.version.setVisibility(isVisibleOrGone(!PreConditions.isEmptyOrNull(itemTest.getVersion())));
        viewHolder.available.setBackgroundColor(getContext().getResources().getColor(itemTest.isAvailable() ? R.color.color_yes : R.color.color_no));

        // The dashboard colour is set only once the item is initialised; before that the row has
        // none, as a new row.
        if(itemTest.isInit())
            viewHolder.dashboardInfo.setBackgroundColor(getContext().getResources().getColor(itemTest.isHasDashboardInfo() ? R.color.color_yes : R.color.color_no));
        else
            viewHolder.dashboardInfo.setBackgroundResource(0);
        viewHolder.premium.setVisibility(isVisibleOrGone(itemTest.isPremium()));

        // The fetch button is enabled while fetching is true. Items start with fetching true, and
        // setItemFetcheable turns it on or off for all of them.
        viewHolder.fetch.setEnabled(itemTest.isFetching());
        // Both layouts need the item available and with dashboard info; for example, available but
        // without dashboard info hides both.
        viewHolder.layoutTypes.setVisibility(isVisibleOrGone(itemTest.isAvailable() && itemTest.isHasDashboardInfo()));
        viewHolder.layoutToolbox.setVisibility(isVisibleOrGone(itemTest.isAvailable() && itemTest.isHasDashboardInfo()));

        // INVISIBLE keeps an absent format's slot so the other buttons do not shift. The has flags
        // decide whether a button is shown, and the loaded flags decide whether it can be tapped.
        viewHolder.banner.setVisibility(isVisibleOrInvisible(itemTest.isHasBanner()));
        viewHolder.interstitial.setVisibility(isVisibleOrInvisible(itemTest.isHasInterstitial()));
        viewHolder.video.setVisibility(isVisibleOrInvisible(itemTest.isHasVideo()));
        viewHolder.rewarded.setVisibility(isVisibleOrInvisible(itemTest.isHasRewarded()));

        viewHolder.banner.setEnabled(itemTest.isLoadedBanner());
        viewHolder.interstitial.setEnabled(itemTest.isLoadedInterstitial());
        viewHolder.video.setEnabled(itemTest.isLoadedVideo());
        viewHolder.rewarded.setEnabled(itemTest.isLoadedRewarded());


        // Listeners are set again on every bind, so a recycled row reports the position and item
        // it shows now, not the ones it was inflated for.
        viewHolder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null)
                    onItemClickListener.onNetworkClick(position, TYPE_BANNER, itemTest.isPremium());
            }
        });

        viewHolder.interstitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null)
                    onItemClickListener.onNetworkClick(position, TYPE_INTERSTITIAL, itemTest.isPremium());
            }
        });
        viewHolder.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null)
                    onItemClickListener.onNetworkClick(position, TYPE_VIDEO, itemTest.isPremium());
            }
        });

        viewHolder.rewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null)
                    onItemClickListener.onNetworkClick(position, TYPE_REWARDED, itemTest.isPremium());
            }
        });


        viewHolder.fetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null)
                    onItemClickListener.onFetchClick(position, itemTest.isPremium());
            }
        });

        return convertView;
    }

    /**
     * Maps true to VISIBLE and false to GONE, which frees the space.
     */
    private int isVisibleOrGone(boolean bool) {
        return bool ? View.VISIBLE : View.GONE;
    }

    /**
     * Maps true to VISIBLE and false to INVISIBLE, which keeps the space.
     */
    private int isVisibleOrInvisible(boolean bool) {
        return bool ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Replaces the held items, then asks the list to redraw every row.
     */
    @UiThread
    public void update(@NonNull List<ItemTest> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sets fetching on each held item and redraws; passing false disables every fetch button.
     */
    @UiThread
    public void setItemFetcheable(boolean fetcheable){
        for(ItemTest item : list){
            item.setFetching(fetcheable);
        }
        notifyDataSetChanged();
    }
}
