package com.galdarix.android.view.browser.customControls;

/**
 * Listener of a TDWebView's pull-to-refresh: onRefresh when a pull is released past the header,
 * onCancel when it is released short of it, updateRefreshTime when the header shows.
 */
public interface ControlsListener {

    public void onRefresh();

    /**
     * Both defaults do nothing, so an implementation need only give onRefresh.
     */
    public default void onCancel() {
    }

    public default void updateRefreshTime() {
    }
}
