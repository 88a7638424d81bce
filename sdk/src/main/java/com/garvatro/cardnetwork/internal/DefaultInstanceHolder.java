/*
 * Holds one shared instance of a checked exception type, created at class load.
 */
package com.garvatro.cardnetwork.internal;

public final class DefaultInstanceHolder extends BaseCardException {
    public static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();
}
