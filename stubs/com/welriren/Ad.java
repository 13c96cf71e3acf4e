package com.welriren;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Mnt (Batmobi) ad SDK's native ad; a test makes one to fill a load. */
public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String name;
    private final String description;
    private final String callToAction;
    private final String icon;
    private final String creative;

    /** icon and creative are image URIs (e.g. file://...). */
    public Ad(String name, String description, String callToAction, String icon, String creative) {
        this.name = name;
        this.description = description;
        this.callToAction = callToAction;
        this.icon = icon;
        this.creative = creative;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public String getIcon() {
        return icon;
    }

    /** The one creative, whatever size is asked for. */
    public List<String> getCreatives(String size) {
        return Collections.singletonList(creative);
    }
}
