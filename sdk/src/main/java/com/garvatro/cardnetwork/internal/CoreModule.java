/*
 * Holds the context and configuration that the dependency factories read. It also provides shared
 * networking pieces: a Gson instance with a CardState deserializer, a logging interceptor and a
 * User-Agent interceptor.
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

/**
 * Domain module for Core dependencies.
 */
public final class CoreModule {
	public final Context context;

	/**
	 * Its environment selects the API base URL in ApiServiceFactory.
	 */
	public final CoreConfiguration configuration;

	public CoreModule(final Context context, final CoreConfiguration configuration) {
		this.context = context;
		this.configuration = configuration;
	}

	/**
	 * Every body converted through ApiServiceFactory's Retrofit uses this instance. Nulls are
	 * written, parsing is lenient, and CardState goes through CardStateDeserializer.
	 */
	public static final Gson GSON = new GsonBuilder()
		.serializeNulls()
		.registerTypeAdapter(CardState.class, new CardStateDeserializer())
		.setLenient()
		.create();

	public static HttpLoggingInterceptor createLoggingInterceptor() {
		final var loggingInterceptor = new HttpLoggingInterceptor(message -> logDebug(message));
		// At level NONE nothing is logged, so logDebug is reached only if the level is raised.
		loggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
		return loggingInterceptor;
	}

	public static Interceptor createUserAgentInterceptor() {
		return chain -> addUserAgent(chain);
	}

	public static void logDebug(String message) {
		Log.d("Logger", message);
	}

	public static Response addUserAgent(Interceptor.Chain chain) throws IOException {
		// header() replaces any User-Agent already on the request rather than adding a second one.
		final var newRequest = chain.request().newBuilder()
			.header("User-Agent", "android-5.0.0")
			.build();
		return chain.proceed(newRequest);
	}
}
