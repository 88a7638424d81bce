/*
 * Pairs a CheckoutEventLogger with a Context for DiagnosticsFactory. It enables the logger's local
 * processor at DEBUG level as soon as it is constructed.
 */
package com.garvatro.cardnetwork.internal;

import android.content.Context;

import com.garvatro.eventlogger.CheckoutEventLogger;
import com.garvatro.eventlogger.domain.model.MonitoringLevel;

/**
 * Wrapper for the CheckoutEventLogger.
 */
public final class EventLoggerWrapper {
	public final CheckoutEventLogger logger;

	public final Context context;

	public EventLoggerWrapper(CheckoutEventLogger logger, Context context) {
		this.logger = logger;
		this.context = context;

		logger.enableLocalProcessor(MonitoringLevel.DEBUG);
	}
}
