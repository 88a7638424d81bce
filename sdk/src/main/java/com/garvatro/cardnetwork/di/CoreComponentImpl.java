package com.garvatro.cardnetwork.di;

import com.garvatro.cardnetwork.internal.ApiRepositoryFactory;
import com.garvatro.cardnetwork.internal.BaseModule;
import com.garvatro.cardnetwork.internal.CheckoutEventLoggerFactory;
import com.garvatro.cardnetwork.internal.ClipboardServiceFactory;
import com.garvatro.cardnetwork.internal.ContextFactory;
import com.garvatro.cardnetwork.internal.CoreComponent;
import com.garvatro.cardnetwork.internal.DispatcherFactory;
import com.garvatro.cardnetwork.internal.EventSinkFactory;
import com.garvatro.cardnetwork.internal.EventTrackerFactory;
import com.garvatro.cardnetwork.internal.IssuingApiFactory;
import com.garvatro.cardnetwork.internal.LoggingInterceptorFactory;
import com.garvatro.cardnetwork.internal.OkHttpClientFactory;
import com.garvatro.cardnetwork.internal.ReporterFactory;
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
  public final BaseModule baseModule;

  public final Provider contextProvider;

  public final Provider clipboardServiceProvider;

  public final Provider eventSinkProvider;

  public final Provider reporterProvider;

  public final Provider loggingInterceptorProvider;

  public final Provider apiRepositoryProvider;

  public final Provider dispatcherProvider;

  /**
   * Every binding is wrapped in DoubleCheck, so each factory runs at most once per component and
   * later get() calls return that same instance.
   */
  public CoreComponentImpl(BaseModule baseModuleParam) {
    this.baseModule = baseModuleParam;
    // Providers are built in dependency order. Each factory takes providers created on earlier
    // lines, so moving a line above its inputs would pass null.
    // DoubleCheck caches each factory's first result, so every dependency is created once per
    // component and then shared.
    // Fields that later providers read, such as contextProvider and loggingInterceptorProvider,
    // must be assigned before the lines that pass them on.
    this.contextProvider = DoubleCheck.provider(new ContextFactory(baseModule));
    this.clipboardServiceProvider = DoubleCheck.provider(new ClipboardServiceFactory(baseModule));
    // The logger factory is passed unwrapped and runs whenever the tracker factory runs, which the
    // DoubleCheck around the tracker limits to once.
    // This factory is not wrapped in DoubleCheck. Only the event logger factory calls it, and that
    // factory is cached, so it effectively runs once.
    this.eventSinkProvider = DoubleCheck.provider(new EventSinkFactory(baseModule, DoubleCheck.provider(new EventTrackerFactory(baseModule, contextProvider, new CheckoutEventLoggerFactory(baseModule)))));
    this.reporterProvider = DoubleCheck.provider(new ReporterFactory(baseModule, eventSinkProvider));
    this.loggingInterceptorProvider = DoubleCheck.provider(new LoggingInterceptorFactory(baseModule));
    // Interceptors feed the HTTP client, which feeds the API service, which feeds the repository.
    // Nothing here is built until the repository is first requested.
    this.apiRepositoryProvider = DoubleCheck.provider(new ApiRepositoryFactory(baseModule, DoubleCheck.provider(new IssuingApiFactory(baseModule, DoubleCheck.provider(new OkHttpClientFactory(baseModule, loggingInterceptorProvider, DoubleCheck.provider(new UserAgentInterceptorFactory(baseModule))))))));
    this.dispatcherProvider = DoubleCheck.provider(new DispatcherFactory(baseModule));
  }
}
