package com.galdarix.android.view.reader.layout;

import com.galdarix.android.view.reader.view.controls.ImageMenuListener;

/**
 * Dismiss listener for menu.
 */
final class MenuDismissListener implements ImageMenuListener {

    /**
     * Image element.
     */
    private ImageElement element;

    /**
     * Constructor.
     *
     * @param element  Image element.
     */
    MenuDismissListener(final ImageElement element) {
        this.element = element;
    }

    @Override
    public final void onDismiss() {
        // Clearing the field lets the next tap create a new menu.
        element.menu = null;
    }
}
