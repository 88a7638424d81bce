/*
 * Builds the OkHttp client that IssuingApiFactory hands to Retrofit. The client adds a User-Agent
 * header, runs a logging interceptor, uses fixed timeouts and speaks only HTTP/1.1.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  public final BaseModule baseModule;

  public final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public final Provider<Interceptor> userAgentInterceptorProvider;

  public OkHttpClientFactory(BaseModule baseModule,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Interceptor> userAgentInterceptorProvider) {
    this.baseModule = baseModule;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    HttpLoggingInterceptor loggingInterceptor = loggingInterceptorProvider.get();
    Interceptor userAgentInterceptor = userAgentInterceptorProvider.get();
    // Interceptors run in the order they are added, so the logging interceptor sees each request
    // after the User-Agent header is set.
    OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(userAgentInterceptor)
        .addInterceptor(loggingInterceptor);
    TimeUnit unit = TimeUnit.SECONDS;
    // The connect and read timeouts are 30 seconds and the write timeout is 50; a call stalled
    // longer fails with an IOException. Listing only HTTP_1_1 keeps the client from negotiating
    // HTTP/2.
    return Preconditions.checkNotNullFromProvides(builder.connectTimeout(30L, unit)
        .readTimeout(30L, unit).writeTimeout(50L, unit)
        .protocols(CollectionsKt.mutableListOf(new Protocol[]{Protocol.HTTP_1_1})).build());
  }
}
