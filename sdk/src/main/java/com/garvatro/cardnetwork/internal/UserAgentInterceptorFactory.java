/*
 * Supplies the interceptor that sets the User-Agent header on every request; header() replaces any
 * User-Agent value already on the request.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class UserAgentInterceptorFactory implements Factory<Interceptor> {
  public final BaseModule baseModule;

  public UserAgentInterceptorFactory(BaseModule baseModule) {
    this.baseModule = baseModule;
  }

  @Override
  public Interceptor get() {
    return Preconditions.checkNotNullFromProvides(BaseModule.provideUserAgentInterceptor());
  }
}
