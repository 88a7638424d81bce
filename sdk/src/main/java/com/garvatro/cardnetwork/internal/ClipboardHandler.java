package com.garvatro.cardnetwork.internal;

import android.content.Context;

/**
 * Copies a secure value to the system clipboard; ClipboardHelper implements it.
 */
public interface ClipboardHandler {
    void copyToClipboard(Context context, String text);
}
