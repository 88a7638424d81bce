package com.garvatro.cardnetwork.di;

import com.garvatro.cardnetwork.internal.ApiServiceFactory;
import com.garvatro.cardnetwork.internal.CheckoutEventLoggerFactory;
import com.garvatro.cardnetwork.internal.ClipboardHandlerFactory;
import com.garvatro.cardnetwork.internal.ContextFactory;
import com.garvatro.cardnetwork.internal.CoreComponent;
import com.garvatro.cardnetwork.internal.CoreModule;
import com.garvatro.cardnetwork.internal.DiagnosticsFactory;
import com.garvatro.cardnetwork.internal.EventLoggerFactory;
import com.garvatro.cardnetwork.internal.LoggingInterceptorFactory;
import com.garvatro.cardnetwork.internal.MonitoringSinkFactory;
import com.garvatro.cardnetwork.internal.OkHttpClientFactory;
import com.garvatro.cardnetwork.internal.RepositoryFactory;
import com.garvatro.cardnetwork.internal.ServiceFactory;
import com.garvatro.cardnetwork.internal.UserAgentInterceptorFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

/**
 * Implementation of CoreComponent.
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
public final class CoreComponentImpl implements CoreComponent {
  public final CoreModule coreModule;

  public final Provider contextProvider;

  public final Provider clipboardHandlerProvider;

  public final Provider diagnosticsProvider;

  public final Provider monitoringSinkProvider;

  public final Provider loggingInterceptorProvider;

  public final Provider repositoryProvider;

  public final Provider serviceProvider;

  // Providers are built in dependency order. Each factory takes providers created on earlier
  // lines, so moving a line above its inputs would pass null.
  public CoreComponentImpl(CoreModule coreModuleParam) {
    this.coreModule = coreModuleParam;
    // DoubleCheck caches each factory's first result, so every dependency is created once per
    // component and then shared.
    this.contextProvider = DoubleCheck.provider(new ContextFactory(coreModuleParam));
    this.clipboardHandlerProvider = DoubleCheck.provider(new ClipboardHandlerFactory(coreModuleParam));
    // This factory is not wrapped in DoubleCheck. Only the event logger factory calls it, and that
    // factory is cached, so it effectively runs once.
    CheckoutEventLoggerFactory checkoutEventLoggerFactory = new CheckoutEventLoggerFactory(coreModuleParam);
    Provider eventLoggerProvider = DoubleCheck.provider(
        new EventLoggerFactory(coreModuleParam, contextProvider, checkoutEventLoggerFactory));
    this.diagnosticsProvider = DoubleCheck.provider(new DiagnosticsFactory(coreModuleParam, eventLoggerProvider));
    this.monitoringSinkProvider = DoubleCheck.provider(new MonitoringSinkFactory(coreModuleParam, diagnosticsProvider));
    this.loggingInterceptorProvider = DoubleCheck.provider(new LoggingInterceptorFactory(coreModuleParam));
    // The user agent, HTTP client and API service providers stay local. They can be reached only
    // through repositoryProvider.
    Provider userAgentInterceptorProvider = DoubleCheck.provider(new UserAgentInterceptorFactory(coreModuleParam));
    Provider okHttpClientProvider = DoubleCheck.provider(
        new OkHttpClientFactory(coreModuleParam, loggingInterceptorProvider, userAgentInterceptorProvider));
    Provider apiServiceProvider = DoubleCheck.provider(new ApiServiceFactory(coreModuleParam, okHttpClientProvider));
    this.repositoryProvider = DoubleCheck.provider(new RepositoryFactory(coreModuleParam, apiServiceProvider));
    // The service factory takes only the module and no other provider.
    this.serviceProvider = DoubleCheck.provider(new ServiceFactory(coreModuleParam));
  }
}
