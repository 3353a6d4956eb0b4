/*
 * Binds a list of ItemTest rows to a list view: each row shows a name, an optional version, two
 * coloured status cells and five buttons whose visibility and enabled state come from the item's
 * flags. getView inflates or recycles a row and caches its child views in a ViewHolder kept as the
 * row's tag. It then fills them from the item at that position and rebinds every button to forward
 * clicks, with the row position, to the OnItemClickListener. update replaces the rows and
 * setItemFetcheable toggles the fetch button on all of them; both are marked for the UI thread and
 * end with notifyDataSetChanged so visible rows are redrawn.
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
     * Receives a row's button clicks; position is the index in the adapter's internal list when
     * the row was last bound.
     */
    public interface OnItemClickListener {
        void onNetworkClick(int position, int type, boolean isPremium);

        void onFetchClick(int position, boolean isPremium);
    }

    /**
     * Codes passed as the type argument of onNetworkClick, one per ad-format button, so the
     * receiver can tell which button was pressed.
     */
    public static final int TYPE_BANNER = 1001;

    public static final int TYPE_INTERSTITIAL = 1002;

    public static final int TYPE_VIDEO = 1003;

    public static final int TYPE_REWARDED = 1004;

    private final OnItemClickListener onItemClickListener;

    /**
     * getView and getCount read only this internal copy. It starts from the list given to the
     * constructor and is refilled by update().
     */
    private final List<ItemTest> list = new ArrayList<>();

    /**
     * The super constructor gets the caller's list, while rows are served from the copy in list;
     * the copy holds the same ItemTest objects, so setItemFetcheable also changes the caller's
     * items.
     */
    public ItemTestAdapter(@NonNull Context context, @NonNull final List<ItemTest> list,
                           @NonNull final OnItemClickListener onItemClickListener) {

        super(context, 0, list);
        this.list.addAll(list);

        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public @NonNull View getView(final int position, @Nullable View convertView,
                                 @NonNull ViewGroup parent) {

        ViewHolder viewHolder;

        final ItemTest itemTest = list.get(position);

        // With no row to recycle, one is inflated with attachToRoot false, since the list view
        // adds it itself, and every child is looked up once so later binds skip findViewById.
        if (convertView == null) {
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
        } else {
            // A recycled row already carries its ViewHolder; every view below is set again because
            // the row may still show another item's state.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(itemTest.getHumanReadableName());

        viewHolder.version.setText(itemTest.getVersion());
        // An empty version hides the text entirely, e.g. version "" gives GONE so no blank line is
        // left.
        viewHolder.version.setVisibility(isVisibleOrGone(!PreConditions.isEmptyOrNull(itemTest.getVersion())));

        viewHolder.available.setBackgroundColor(getContext().getResources()
                .getColor(itemTest.isAvailable() ? R.color.color_yes : R.color.color_no));

        // The dashboard colour is only set once the item is initialised; before that the row has
        // none, as a new row.
        if (itemTest.isInit()) {
            viewHolder.dashboardInfo.setBackgroundColor(getContext().getResources()
                    .getColor(itemTest.isHasDashboardInfo() ? R.color.color_yes : R.color.color_no));
        } else {
            // Resource 0 clears any colour a recycled row kept from an earlier initialised item.
            viewHolder.dashboardInfo.setBackgroundResource(0);
        }

        viewHolder.premium.setVisibility(isVisibleOrGone(itemTest.isPremium()));

        // The fetch button is enabled while isFetching is true, which is a new item's default;
        // setItemFetcheable(false) disables it on every row.
        viewHolder.fetch.setEnabled(itemTest.isFetching());

        // Both button groups appear only when the item is available and has dashboard info, e.g.
        // available true with hasDashboardInfo false collapses them with GONE.
        viewHolder.layoutTypes.setVisibility(isVisibleOrGone(itemTest.isAvailable()
                && itemTest.isHasDashboardInfo()));
        viewHolder.layoutToolbox.setVisibility(isVisibleOrGone(itemTest.isAvailable()
                && itemTest.isHasDashboardInfo()));
        // INVISIBLE keeps the space of each missing format, so the remaining buttons stay in their
        // columns; the enabled state then follows the loaded flag, so a shown but unloaded format
        // cannot be clicked.
        viewHolder.banner.setVisibility(isVisibleOrInvisible(itemTest.isHasBanner()));
        viewHolder.interstitial.setVisibility(isVisibleOrInvisible(itemTest.isHasInterstitial()));
        viewHolder.video.setVisibility(isVisibleOrInvisible(itemTest.isHasVideo()));
        viewHolder.rewarded.setVisibility(isVisibleOrInvisible(itemTest.isHasRewarded()));

        viewHolder.banner.setEnabled(itemTest.isLoadedBanner());
        viewHolder.interstitial.setEnabled(itemTest.isLoadedInterstitial());
        viewHolder.video.setEnabled(itemTest.isLoadedVideo());
        viewHolder.rewarded.setEnabled(itemTest.isLoadedRewarded());


        // Listeners are replaced on every bind so a recycled row reports its current position and
        // item, not the ones it was created for; a null listener makes the click do nothing.
        viewHolder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onNetworkClick(position, TYPE_BANNER, itemTest.isPremium());
                }
            }
        });

        viewHolder.interstitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onNetworkClick(position, TYPE_INTERSTITIAL,
                            itemTest.isPremium());
                }
            }
        });

        viewHolder.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onNetworkClick(position, TYPE_VIDEO, itemTest.isPremium());
                }
            }
        });

        viewHolder.rewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onNetworkClick(position, TYPE_REWARDED, itemTest.isPremium());
                }
            }
        });

        viewHolder.fetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onFetchClick(position, itemTest.isPremium());
                }
            }
        });

        return convertView;
    }

    private int isVisibleOrGone(boolean condition) {

        return condition ? View.VISIBLE : View.GONE;
    }

    private int isVisibleOrInvisible(boolean condition) {

        return condition ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Counts the internal copy, so after update the row count follows the new list.
     */
    @Override
    public int getCount() {

        return list.size();
    }

    /**
     * Copies the given list rather than keeping it, so later changes to the caller's list do not
     * alter the rows until update is called again.
     */
    @UiThread
    public void update(@NonNull final List<ItemTest> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every item in the internal copy and redraws, enabling or disabling all
     * fetch buttons at once.
     */
    @UiThread
    public void setItemFetcheable(boolean fetcheable) {
        for (ItemTest itemTest : list) {
            itemTest.setFetching(fetcheable);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated.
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

}
