/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package com.garvatro.cardnetwork.internal;

public final class EmptyCardNetworkMarker {}
