package com.garvatro.cardnetwork.internal;

/**
 * Declares no methods; DaggerCoreComponent builds its implementation.
 */
public interface CoreComponent {}
