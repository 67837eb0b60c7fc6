package com.solrito.commentsoldkit.utils;

/** The shop's settings that come with the app's build rather than with its app config. */
public class CSStaticSettings {
    private final boolean showInventoryCounts;

    public CSStaticSettings(boolean showInventoryCounts) {
        this.showInventoryCounts = showInventoryCounts;
    }

    /** Whether product pages show how many of each variant are left. */
    public boolean isShowInventoryCounts() {
        return showInventoryCounts;
    }
}
