/*
 * Declares no methods; ClipboardServiceFactory supplies a ClipboardHelper for it.
 */
package com.garvatro.cardnetwork.internal;

public interface ClipboardService {}
