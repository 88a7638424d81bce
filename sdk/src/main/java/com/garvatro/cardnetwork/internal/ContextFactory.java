/*
 * Hands out the context stored in BaseModule; get() throws NullPointerException if the module was
 * built with a null context.
 */
package com.garvatro.cardnetwork.internal;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  public final BaseModule baseModule;

  public ContextFactory(BaseModule baseModule) {
    this.baseModule = baseModule;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNullFromProvides(baseModule.context);
  }
}
