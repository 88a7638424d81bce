/*
 * Supplies a new ClipboardHelper on each get(); the component wraps this in DoubleCheck, so one
 * helper is shared per component.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClipboardServiceFactory implements Factory<ClipboardService> {
  public final BaseModule baseModule;

  public ClipboardServiceFactory(BaseModule baseModule) {
    this.baseModule = baseModule;
  }

  @Override
  public ClipboardService get() {
    return Preconditions.checkNotNullFromProvides(new ClipboardHelper());
  }
}
