/*
 * Binds ItemTest rows to a list view, one row per mediated ad network, showing its logo, version,
 * availability, dashboard state, premium tag and banner, interstitial, rewarded and fetch buttons.
 * getView reuses rows through a ViewHolder kept in each row's tag. It then calls checkButtonsState
 * for formats the item lacks and checkAdsLoaded for the loaded state of formats it has. Button
 * taps go to the OnItemClickListener with the row position and a TYPE_ code. The adapter reads its
 * own copy of the items: update replaces that copy and setItemFetcheable changes a flag on every
 * item, and both then redraw the list.
 */
package com.garmedex.mediationlayer.test.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.garmedex.mediationlayer.R;
import com.garmedex.mediationlayer.providers.base.MediationNames;
import com.garmedex.mediationlayer.test.models.ItemTest;
import com.garmedex.mediationlayer.utils.PreConditions;

import java.util.ArrayList;
import java.util.List;

public class ItemTestAdapter extends ArrayAdapter<ItemTest> {

    /**
     * The banner, interstitial and rewarded buttons pass these codes as the type argument of
     * onNetworkClick.
     */
    public final static int TYPE_BANNER = 1001;
    public final static int TYPE_INTERSTITIAL = 1002;
    public final static int TYPE_VIDEO = 1003;
    public final static int TYPE_REWARDED = 1004;

    /**
     * getCount and getView read this copy rather than the list given to the super constructor, so
     * new rows must come through update.
     */
    private final List<ItemTest> list = new ArrayList<>();
    private final OnItemClickListener onItemClickListener;

    public ItemTestAdapter(@NonNull Context context, @NonNull final List<ItemTest> list, @NonNull final OnItemClickListener onItemClickListener) {
        // Resource id 0 is never used, because getView inflates item_test itself instead of
        // relying on ArrayAdapter's default row view.
        super(context, 0, list);
        this.list.addAll(list);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // position indexes the private copy, so it stays valid only while it is below getCount,
        // which returns that copy's size.
        final ItemTest itemTest = list.get(position);

        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once. Recycled rows take the
        // same holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_test, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.layoutTypes = convertView.findViewById(R.id.layout_types);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.version = convertView.findViewById(R.id.version);
            viewHolder.available = convertView.findViewById(R.id.available);
            viewHolder.dashboardInfo = convertView.findViewById(R.id.dashboardInfo);
            viewHolder.iconAvailable = convertView.findViewById(R.id.icon_available);
            viewHolder.iconDashboardInfo = convertView.findViewById(R.id.icon_dashboard);
            viewHolder.premium = convertView.findViewById(R.id.premium);
            viewHolder.banner = convertView.findViewById(R.id.banner);
            viewHolder.interstitial = convertView.findViewById(R.id.interstitial);
            viewHolder.rewarded = convertView.findViewById(R.id.rewarded);
            viewHolder.fetch = convertView.findViewById(R.id.fetch);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Network ids of the mediated providers
        switch (itemTest.getName()) {
            // A name that matches no case leaves the logo untouched, so a recycled row can keep
            // the image of the network it showed before.
            case MediationNames.MEDIATION_CHARTBOOST:
                viewHolder.name.setImageResource(R.drawable.chartboost);
                break;
            case MediationNames.MEDIATION_APPLOVIN:
                viewHolder.name.setImageResource(R.drawable.applovin);
                break;
            case MediationNames.MEDIATION_ADMOB:
                viewHolder.name.setImageResource(R.drawable.admob);
                break;
            case MediationNames.MEDIATION_FACEBOOK:
                viewHolder.name.setImageResource(R.drawable.facebook);
                break;
            case MediationNames.MEDIATION_UNITYADS:
                viewHolder.name.setImageResource(R.drawable.unityads);
                break;
            case MediationNames.MEDIATION_ADCOLONY:
                viewHolder.name.setImageResource(R.drawable.adcolony);
                break;
            case MediationNames.MEDIATION_IRONSOURCE:
                viewHolder.name.setImageResource(R.drawable.ironsource);
                break;
            case MediationNames.MEDIATION_INMOBI:
                viewHolder.name.setImageResource(R.drawable.inmobi);
                break;
            case MediationNames.MEDIATION_VUNGLE:
                viewHolder.name.setImageResource(R.drawable.vungle);
                break;
            case MediationNames.MEDIATION_MINTEGRAL:
                viewHolder.name.setImageResource(R.drawable.mintegral);
                break;
            case MediationNames.MEDIATION_STARTAPP:
                viewHolder.name.setImageResource(R.drawable.startapp);
                break;
            case MediationNames.MEDIATION_FYBER:
                viewHolder.name.setImageResource(R.drawable.fyber);
                break;
        }

        // The text is set even when the version is empty, but the view is then hidden whenever
        // PreConditions.isEmptyOrNull returns true for it.
        viewHolder.version.setText("Version: " + itemTest.getVersion());
        viewHolder.version.setVisibility(isVisibleOrGone(!PreConditions.isEmptyOrNull(itemTest.getVersion())));

        // The green or red icon and the available text both follow isAvailable, so the two always
        // agree.
        viewHolder.iconAvailable.setImageResource(itemTest.isAvailable() ? R.drawable.bola_verde : R.drawable.bola_roja);
        viewHolder.available.setText(itemTest.isAvailable() ? getContext().getResources().getString(R.string.text_available) : getContext().getResources().getString(R.string.text_not_available));

        // The dashboard icon is set only for initialized items; before that the row has none.
        if(itemTest.isInit()){
            viewHolder.iconDashboardInfo.setImageResource(itemTest.isHasDashboardInfo() ? R.drawable.bola_verde : R.drawable.bola_roja);
        } else {
            // Clearing is needed because a recycled row may still show the dashboard icon set for
            // another item.
            viewHolder.iconDashboardInfo.setImageDrawable(null);
        }

        viewHolder.premium.setVisibility(isVisibleOrGone(itemTest.isPremium()));

        // The fetch button's enabled state follows isFetching, which setItemFetcheable sets on
        // every item at once.
        viewHolder.fetch.setEnabled(itemTest.isFetching());

        // The format buttons' container shows only when the network is available and also has
        // dashboard info. For example, an item that is available but has no dashboard info hides
        // all three buttons.
        viewHolder.layoutTypes.setVisibility(isVisibleOrGone(itemTest.isAvailable() && itemTest.isHasDashboardInfo()));
        // Formats the item lacks get their labels here. checkAdsLoaded then styles only the
        // formats the item has, and it sets the enabled state of all three.
        checkButtonsState(viewHolder, itemTest);

        checkAdsLoaded(viewHolder, itemTest);

        // Listeners are attached again on every bind, so a recycled row reports its current
        // position and item rather than the ones it was first built for.
        viewHolder.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onNetworkClick(position, TYPE_BANNER, itemTest.isPremium());
                }
            }
        });

        viewHolder.interstitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onNetworkClick(position, TYPE_INTERSTITIAL, itemTest.isPremium());
                }
            }
        });

        viewHolder.rewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onNetworkClick(position, TYPE_REWARDED, itemTest.isPremium());
                }
            }
        });

        viewHolder.fetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Fetch taps carry no format code, only the row position and the premium flag.
                    onItemClickListener.onFetchClick(position, itemTest.isPremium());
                }
            }
        });

        return convertView;
    }

    /**
     * The enabled state follows the loaded flag even for formats the item lacks. For formats it
     * has, the text, background and text colour also follow that flag. For example, a loaded
     * banner gets format_button_enabled and the feth_all_background colour, and an unloaded one
     * gets format_button_disabled and text_color.
     */
    private void checkAdsLoaded(ViewHolder viewHolder, ItemTest itemTest){
        viewHolder.banner.setEnabled(itemTest.isLoadedBanner());
        viewHolder.interstitial.setEnabled(itemTest.isLoadedInterstitial());
        viewHolder.rewarded.setEnabled(itemTest.isLoadedRewarded());

        if (itemTest.isHasBanner()){
            viewHolder.banner.setText(R.string.show_banner);
            viewHolder.banner.setBackground(itemTest.isLoadedBanner() ?
                    getContext().getResources().getDrawable(R.drawable.format_button_enabled) :
                    getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            viewHolder.banner.setTextColor(itemTest.isLoadedBanner() ?
                    getContext().getResources().getColor(R.color.feth_all_background) :
                    getContext().getResources().getColor(R.color.text_color));
        }
        if (itemTest.isHasInterstitial()){
            viewHolder.interstitial.setText(R.string.show_inter);
            viewHolder.interstitial.setBackground(itemTest.isLoadedInterstitial() ?
                    getContext().getResources().getDrawable(R.drawable.format_button_enabled) :
                    getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            viewHolder.interstitial.setTextColor(itemTest.isLoadedInterstitial() ?
                    getContext().getResources().getColor(R.color.feth_all_background) :
                    getContext().getResources().getColor(R.color.text_color));
        }
        if (itemTest.isHasRewarded()){
            viewHolder.rewarded.setText(R.string.show_rewarded);
            viewHolder.rewarded.setBackground(itemTest.isLoadedRewarded() ?
                    getContext().getResources().getDrawable(R.drawable.format_button_enabled) :
                    getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            viewHolder.rewarded.setTextColor(itemTest.isLoadedRewarded() ?
                    getContext().getResources().getColor(R.color.feth_all_background) :
                    getContext().getResources().getColor(R.color.text_color));
        }

    }

    /**
     * Only formats the item lacks are touched here. They get the no_ label and the disabled text
     * colour, and their background is left as it was.
     */
    private void checkButtonsState(ViewHolder viewHolder, ItemTest itemTest){
        if (!itemTest.isHasBanner()){
            viewHolder.banner.setText(R.string.no_banner);
            viewHolder.banner.setTextColor(getContext().getResources().getColor(R.color.text_color_disabled));
        }
        if (!itemTest.isHasInterstitial()){
            viewHolder.interstitial.setText(R.string.no_inter);
            viewHolder.interstitial.setTextColor(getContext().getResources().getColor(R.color.text_color_disabled));
        }
        if (!itemTest.isHasRewarded()){
            viewHolder.rewarded.setText(R.string.no_rewarded);
            viewHolder.rewarded.setTextColor(getContext().getResources().getColor(R.color.text_color_disabled));
        }
    }

    @Override
    public int getCount() {
        // The count comes from the private copy, so the rows shown follow update, not the list
        // passed to the constructor.
        return list.size();
    }

    @UiThread
    public void update(@NonNull final List<ItemTest> newList) {
        list.clear();
        list.addAll(newList);

        notifyDataSetChanged();
    }

    @UiThread
    public void setItemFetcheable(final boolean isFetching) {
        for (ItemTest itemTest : list) {
            itemTest.setFetching(isFetching);
        }
        notifyDataSetChanged();
    }

    private int isVisibleOrGone(final boolean value) {
        // GONE removes the view from the layout, so a hidden version line or premium tag takes no
        // space in the row.
        return value ? View.VISIBLE : View.GONE;
    }

    private int isVisibleOrInvisible(final boolean value) {
        return value ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Holds a row's child views in the row's tag so that binding a recycled row skips the
     * findViewById calls.
     */
    private static class ViewHolder {
        //UI
        private LinearLayout layoutTypes;
        private ImageView name;
        private TextView version;
        private TextView available;
        private TextView dashboardInfo;
        private ImageView iconAvailable;
        private ImageView iconDashboardInfo;
        private TextView premium;

        private Button banner;
        private Button interstitial;
        private Button rewarded;
        private Button fetch;
    }

    /**
     * Receives taps from the rows. position indexes the adapter's list, and type is TYPE_BANNER,
     * TYPE_INTERSTITIAL or TYPE_REWARDED.
     */
    public interface OnItemClickListener {
        void onNetworkClick(final int position, final int type, final boolean isPremium);

        void onFetchClick(final int position, final boolean isPremium);
    }
}
