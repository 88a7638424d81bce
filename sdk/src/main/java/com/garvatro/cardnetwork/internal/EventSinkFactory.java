/*
 * Builds the EventRecorder by taking the initialized event logger from the tracker provider and
 * wrapping it in a CardEventLogger.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class EventSinkFactory implements Factory<EventRecorder> {
  public final BaseModule baseModule;

  public final Provider<EventLoggerInitializer> eventTrackerProvider;

  public EventSinkFactory(BaseModule baseModule,
      Provider<EventLoggerInitializer> eventTrackerProvider) {
    this.baseModule = baseModule;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public EventRecorder get() {
    // This call runs EventTrackerFactory through its DoubleCheck cache, so recorders built from
    // this component share one initializer.
    EventLoggerInitializer eventLogger = eventTrackerProvider.get();
    return Preconditions.checkNotNullFromProvides(new CardEventLogger(eventLogger));
  }
}
