/*
 * Declares the single call a host uses to offer a key press to a panel.
 */
package com.mirino.libfreecollage.widget;

import android.view.KeyEvent;

/** A panel that takes the back key first; true when it used it. */
public interface BackKeyHandler {
    boolean handleKeyDown(int keyCode, KeyEvent event);
}
