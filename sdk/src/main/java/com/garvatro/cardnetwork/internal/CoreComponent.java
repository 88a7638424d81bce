package com.garvatro.cardnetwork.internal;

/**
 * Dagger DI component for core dependencies.
 * Declares no methods; DaggerCoreComponent builds its implementation.
 */
public interface CoreComponent {
}
