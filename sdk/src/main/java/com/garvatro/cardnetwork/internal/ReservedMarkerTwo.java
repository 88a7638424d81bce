/*
 * Declares an empty final class with no fields or methods.
 */
package com.garvatro.cardnetwork.internal;

public final class ReservedMarkerTwo {
}
