package com.garvatro.cardnetwork.internal;

/**
 * Declares no methods; the component supplies DiagnosticsMonitoringSink as the implementation.
 */
public interface MonitoringSink {
}
