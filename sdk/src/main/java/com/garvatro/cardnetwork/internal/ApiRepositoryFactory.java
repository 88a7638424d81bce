/*
 * Builds the ApiRepository by taking a CardApiService from the injected provider and wrapping it
 * in a CardNetworkClient.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApiRepositoryFactory implements Factory<ApiRepository> {
  public final BaseModule baseModule;

  public final Provider<CardApiService> issuingApiServiceProvider;

  public ApiRepositoryFactory(BaseModule baseModule,
      Provider<CardApiService> issuingApiServiceProvider) {
    this.baseModule = baseModule;
    this.issuingApiServiceProvider = issuingApiServiceProvider;
  }

  @Override
  public ApiRepository get() {
    // The service is pulled on every get(); the component wraps this factory in DoubleCheck, so
    // that happens once per component.
    CardApiService issuingApiService = issuingApiServiceProvider.get();
    return Preconditions.checkNotNullFromProvides(new CardNetworkClient(issuingApiService));
  }
}
