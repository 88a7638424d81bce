/*
 * Supplies the EventLoggerWrapper for the dependency graph. It combines the Context from its
 * provider with a CheckoutEventLogger from the logger factory, and DiagnosticsFactory consumes the
 * result.
 */
package com.garvatro.cardnetwork.internal;

import android.content.Context;

import com.garvatro.eventlogger.CheckoutEventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory to create EventLoggerWrapper instances.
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
public final class EventLoggerFactory implements Factory<EventLoggerWrapper> {
  public final CoreModule module;

  public final Provider<Context> contextProvider;

  public final CheckoutEventLoggerFactory loggerFactory;

  public EventLoggerFactory(CoreModule module, Provider<Context> contextProvider,
      CheckoutEventLoggerFactory loggerFactory) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerFactory = loggerFactory;
  }

  @Override
  public EventLoggerWrapper get() {
    final Context context = contextProvider.get();
    // The factory's result is cast, so a factory returning another type fails here with
    // ClassCastException.
    final CheckoutEventLogger logger = (CheckoutEventLogger) loggerFactory.get();
    // Constructing the wrapper enables the logger's local processor at DEBUG, so each get()
    // applies that setting again to the logger it receives.
    return Preconditions.checkNotNullFromProvides(new EventLoggerWrapper(logger, context));
  }
}
