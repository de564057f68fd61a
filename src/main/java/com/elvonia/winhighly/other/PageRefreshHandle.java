package com.elvonia.winhighly.other;

/**
 * Lets a screen ask another, already open screen to refresh itself: the screen that can refresh
 * registers an action here, the one that changed data calls it with the name of the page meant.
 */
public final class PageRefreshHandle {

    private static OnPageRefreshAction sOnPageRefreshAction;

    private PageRefreshHandle() {
    }

    /** The registered action; null when no screen registered one. */
    public static OnPageRefreshAction getOnPageRefreshAction() {
        return sOnPageRefreshAction;
    }

    /** Registers (or, with null, removes) the action. */
    public static void setOnPageRefreshAction(OnPageRefreshAction action) {
        sOnPageRefreshAction = action;
    }

    public interface OnPageRefreshAction {
        /** page names the screen to refresh, e.g. "ProductListActivity". */
        void onPageNeedRefresh(String page);
    }
}
