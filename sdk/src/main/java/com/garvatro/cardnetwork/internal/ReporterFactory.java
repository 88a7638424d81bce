/*
 * Supplies a Reporter for dependency injection by reading an EventRecorder from the injected
 * provider and wrapping it in a new CardNetworkProvisioner.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ReporterFactory implements Factory<Reporter> {
  public final BaseModule baseModule;

  public final Provider<EventRecorder> eventSinkProvider;

  public ReporterFactory(BaseModule baseModule, Provider<EventRecorder> eventSinkProvider) {
    this.baseModule = baseModule;
    this.eventSinkProvider = eventSinkProvider;
  }

  @Override
  public Reporter get() {
    // Every reporter built by this component records through the one shared recorder instance.
    EventRecorder eventSink = eventSinkProvider.get();
    // Each call to get builds a fresh provisioner around whatever recorder the provider returns at
    // that moment.
    return Preconditions.checkNotNullFromProvides(new CardNetworkProvisioner(eventSink));
  }
}
