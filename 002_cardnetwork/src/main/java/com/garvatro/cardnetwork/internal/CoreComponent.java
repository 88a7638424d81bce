package com.garvatro.cardnetwork.internal;

/**
 * Dagger DI component for core dependencies.
 */
public interface CoreComponent {
}
