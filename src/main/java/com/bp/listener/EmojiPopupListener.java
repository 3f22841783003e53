/*
 * Implemented by whoever shows a PackageCollectionPopup and needs its lifecycle.
 */
package com.bp.listener;

/**
 * Told when a popup is shown and each time it is dismissed.
 */
public interface EmojiPopupListener {
    void onPopShow();

    void onPopDismiss();
}
