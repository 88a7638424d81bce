package com.garvatro.cardnetwork.internal;

/**
 * Empty class with no fields or methods.
 */
public final class PlaceholderTwo {
}
