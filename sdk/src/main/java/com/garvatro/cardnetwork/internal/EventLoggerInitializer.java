/*
 * Holds a CheckoutEventLogger and an Android Context, and turns on the logger's local processor at
 * DEBUG monitoring level as soon as it is constructed.
 */
package com.garvatro.cardnetwork.internal;

import android.content.Context;

import com.garvatro.eventlogger.CheckoutEventLogger;
import com.garvatro.eventlogger.domain.model.MonitoringLevel;

public final class EventLoggerInitializer {
    public final CheckoutEventLogger eventLogger;
    public final Context context;

    public EventLoggerInitializer(CheckoutEventLogger eventLogger, Context context) {
        this.eventLogger = eventLogger;
        this.context = context;
        eventLogger.enableLocalProcessor(MonitoringLevel.DEBUG);
    }
}
