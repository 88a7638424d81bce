/*
 * Creates a new event logger with a fixed source name on every get() call; the DoubleCheck around
 * the event tracker in the component limits this to once.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.eventlogger.CheckoutEventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CheckoutEventLoggerFactory implements Factory<CheckoutEventLogger> {
  public final BaseModule baseModule;

  public CheckoutEventLoggerFactory(BaseModule baseModule) {
    this.baseModule = baseModule;
  }

  @Override
  public CheckoutEventLogger get() {
    return Preconditions.checkNotNullFromProvides(new CheckoutEventLogger("issuing-android-sdk"));
  }
}
