/*
 * Supplies the MonitoringSink by wrapping the Diagnostics from its provider in a new
 * CardNetworkProvisioner on each get() call.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory to create MonitoringSink instances.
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
public final class MonitoringSinkFactory implements Factory<MonitoringSink> {
  public final CoreModule module;

  public final Provider<Diagnostics> diagnosticsProvider;

  public MonitoringSinkFactory(CoreModule module, Provider<Diagnostics> diagnosticsProvider) {
    this.module = module;
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public MonitoringSink get() {
    final Diagnostics diagnostics = diagnosticsProvider.get();
    // Diagnostics is CardNetworkProvisioner's only constructor argument, and a null result would
    // be rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(new CardNetworkProvisioner(diagnostics));
  }
}
