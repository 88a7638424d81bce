/*
 * Holds the context and configuration that the factories read. It also has shared static helpers:
 * one Gson instance for JSON, a debug logger, and the network interceptors that set a User-Agent
 * header and log HTTP traffic.
 */
package com.garvatro.cardnetwork.internal;

import android.content.Context;
import android.util.Log;

import com.garvatro.cardnetwork.data.dto.CardState;
import com.garvatro.cardnetwork.data.dto.CardStateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class BaseModule {
  /**
   * Built once in the static block and shared; IssuingApiFactory uses it for the Retrofit
   * converter.
   */
  public static final Gson gson;

  public final Context context;

  public final CoreConfiguration coreConfiguration;

  static {
    GsonBuilder builder = new GsonBuilder().serializeNulls();
    CardStateDeserializer deserializer = new CardStateDeserializer();
    // CardState values go through CardStateDeserializer, serializeNulls writes null fields out,
    // and lenient mode accepts JSON that strict parsing would reject.
    gson = builder.registerTypeAdapter(CardState.class, deserializer).setLenient().create();
  }

  public BaseModule(Context context, CoreConfiguration coreConfiguration) {
    this.context = context;
    this.coreConfiguration = coreConfiguration;
  }

  public static final void log(String message) {
    Log.d("Logger", message);
  }

  public static final Response addUserAgent(Interceptor.Chain chain) throws IOException {
    return chain.proceed(chain.request().newBuilder().header("User-Agent", "android-4.1.0").build());
  }

  public static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
    HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(BaseModule::log);
    // At level NONE the interceptor logs nothing until the level is raised.
    httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
    return httpLoggingInterceptor;
  }

  public static Interceptor provideUserAgentInterceptor() {
    return BaseModule::addUserAgent;
  }
}
