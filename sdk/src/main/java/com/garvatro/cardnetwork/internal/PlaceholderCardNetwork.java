/*
 * Holds only an empty final class, which carries no state or behavior and cannot be subclassed.
 */
package com.garvatro.cardnetwork.internal;

public final class PlaceholderCardNetwork {}
