/*
 * Builds the Diagnostics service for the dependency graph. It takes an EventLoggerWrapper from its
 * provider and wraps the wrapper's logger and context in an EventLoggerInitializer inside a new
 * CardEventLogger.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory to create Diagnostics instances.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DiagnosticsFactory implements Factory<Diagnostics> {
  public final CoreModule module;

  public final Provider<EventLoggerWrapper> wrapperProvider;

  public DiagnosticsFactory(CoreModule module, Provider<EventLoggerWrapper> wrapperProvider) {
    this.module = module;
    this.wrapperProvider = wrapperProvider;
  }

  @Override
  public Diagnostics get() {
    // Each get() asks the provider again, so whether the wrapper is shared depends on how that
    // provider is scoped.
    final EventLoggerWrapper wrapper = wrapperProvider.get();
    return Preconditions.checkNotNullFromProvides(new CardEventLogger(new EventLoggerInitializer(wrapper.logger, wrapper.context)));
  }
}
