/*
 * Describes one placement: its name, whether it is active, the ad type it serves and the campaign
 * strings that Config.hasCampaign matches against a configuration. The no-argument form gives an
 * active placement with an empty name, UNKNOWN type and no campaigns.
 */
package com.lantano.mediationlayer.adapters.models;

import android.support.annotation.NonNull;

import com.lantano.mediationlayer.MediationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity that represents a placement.
 */
public class Placement {

    public static final String DEFAULT_PLACEMENT_NAME = "";

    private String name = DEFAULT_PLACEMENT_NAME;
    private boolean active = true;
    private MediationType assetType = MediationType.UNKNOWN;
    private List<String> campaigns = new ArrayList<>();

    public Placement() {
        // no-op.
    }

    public Placement(@NonNull String name,
                     boolean active,
                     MediationType assetType,
                     @NonNull List<String> campaigns) {
        this.name = name;
        this.active = active;
        this.assetType = assetType;
        // The list is kept by reference, not copied, so later changes made by the caller show up
        // here.
        this.campaigns = campaigns;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public MediationType getAssetType() {
        return assetType;
    }

    @NonNull
    public List<String> getCampaigns() {
        return campaigns;
    }
}
