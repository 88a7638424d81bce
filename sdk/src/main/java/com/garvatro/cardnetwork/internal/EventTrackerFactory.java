/*
 * Creates the EventLoggerInitializer from the component's context and a newly made event logger.
 * It is the first link in the event chain that EventSinkFactory and ReporterFactory build on.
 */
package com.garvatro.cardnetwork.internal;

import android.content.Context;

import com.garvatro.eventlogger.CheckoutEventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class EventTrackerFactory implements Factory<EventLoggerInitializer> {
  public final BaseModule baseModule;

  public final Provider<Context> contextProvider;

  /**
   * Held as the concrete factory rather than a Provider, so each get() here makes a new logger;
   * the DoubleCheck around this factory limits that to once.
   */
  public final CheckoutEventLoggerFactory loggerProvider;

  public EventTrackerFactory(BaseModule baseModule, Provider<Context> contextProvider,
      CheckoutEventLoggerFactory loggerProvider) {
    this.baseModule = baseModule;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public EventLoggerInitializer get() {
    Context context = contextProvider.get();
    CheckoutEventLogger logger = loggerProvider.get();
    return Preconditions.checkNotNullFromProvides(new EventLoggerInitializer(logger, context));
  }
}
