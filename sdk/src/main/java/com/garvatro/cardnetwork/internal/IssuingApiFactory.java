/*
 * Builds the Retrofit CardApiService. It picks a base URL from the configured environment, then
 * attaches the shared OkHttp client and a converter that uses BaseModule's Gson.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlin.NoWhenBranchMatchedException;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class IssuingApiFactory implements Factory<CardApiService> {
  public final BaseModule baseModule;

  public final Provider<OkHttpClient> okHttpClientProvider;

  public IssuingApiFactory(BaseModule baseModule, Provider<OkHttpClient> okHttpClientProvider) {
    this.baseModule = baseModule;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public CardApiService get() {
    OkHttpClient okHttpClient = okHttpClientProvider.get();
    Retrofit.Builder builder = new Retrofit.Builder();
    Environment environment = baseModule.coreConfiguration.environment;
    int branch;
    String baseUrl;
    // The environment's ordinal is looked up in a switch table. Value 1 selects the sandbox URL
    // and 2 selects the other URL; any other value, including an environment missing from the
    // table, throws NoWhenBranchMatchedException.
    if ((branch = SandboxFirstEnvironmentMap.$SwitchMap$com$checkout$cardnetwork$common$model$Environment[environment.ordinal()]) != 1) {
      if (branch != 2) {
        throw new NoWhenBranchMatchedException();
      }
      baseUrl = "https://api.issuer.example/issuing/";
    } else {
      baseUrl = "https://api.sandbox.issuer.example/issuing/";
    }
    // The cardnetwork.baseUrl system property, when set, points the client at another server.
    baseUrl = System.getProperty("cardnetwork.baseUrl", baseUrl);
    // Retrofit requires the base URL to end in a slash, which both constants do; create() returns
    // a proxy that implements CardApiService.
    return Preconditions.checkNotNullFromProvides(builder.baseUrl(baseUrl).client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(BaseModule.gson)).build().create(CardApiService.class));
  }
}
