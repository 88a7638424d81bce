/*
 * Supplies the coroutine IO dispatcher, the library's shared thread pool for blocking work such as
 * network calls.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DispatcherFactory implements Factory<CoroutineDispatcher> {
  public final BaseModule baseModule;

  public DispatcherFactory(BaseModule baseModule) {
    this.baseModule = baseModule;
  }

  @Override
  public CoroutineDispatcher get() {
    return Preconditions.checkNotNullFromProvides(Dispatchers.getIO());
  }
}
