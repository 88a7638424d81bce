/*
 * Builds the Retrofit-backed CardApiService for the dependency graph. get() takes an OkHttpClient
 * from the injected provider and picks the issuing base URL from the module's configured
 * environment. It then attaches a Gson converter built on the shared CoreModule.GSON instance.
 * Each call builds a new Retrofit instance and service.
 */
package com.garvatro.cardnetwork.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlin.NoWhenBranchMatchedException;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Factory to create an instance of {@link ApiService}.
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast",
        "deprecation",
        "nullness:initialization.field.uninitialized"
})
public final class ApiServiceFactory implements Factory<CardApiService> {
    public final CoreModule module;
    public final Provider okHttpClientProvider;

    public ApiServiceFactory(CoreModule module, Provider okHttpClientProvider) {
        this.module = module;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public CardApiService get() {
        // The provider is raw, so the client is cast here; a provider that yields another type
        // fails with ClassCastException.
        final OkHttpClient okHttpClient = (OkHttpClient) okHttpClientProvider.get();
        final Retrofit.Builder builder = new Retrofit.Builder();
        final String baseUrl;
        // Only SANDBOX and PRODUCTION are handled; any other value throws
        // NoWhenBranchMatchedException before a Retrofit builder is configured.
        switch (module.configuration.environment) {
            case SANDBOX:
                baseUrl = "https://api.sandbox.payments.example/issuing/";
                break;
            case PRODUCTION:
                baseUrl = "https://api.payments.example/issuing/";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // checkNotNullFromProvides throws a NullPointerException if create() returned null.
        return Preconditions.checkNotNullFromProvides(builder.baseUrl(baseUrl).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(CoreModule.GSON)).build().create(CardApiService.class));
    }
}
