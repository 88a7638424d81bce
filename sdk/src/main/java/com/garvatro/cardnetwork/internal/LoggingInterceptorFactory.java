/*
 * Supplies the HTTP logging interceptor from BaseModule, which logs nothing at its NONE level;
 * OkHttpClientFactory adds it after the User-Agent interceptor.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  public final BaseModule baseModule;

  public LoggingInterceptorFactory(BaseModule baseModule) {
    this.baseModule = baseModule;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return Preconditions.checkNotNullFromProvides(BaseModule.provideHttpLoggingInterceptor());
  }
}
