package com.garvatro.cardnetwork.internal;

/**
 * Empty marker interface with no methods to implement.
 */
public interface Marker {}
