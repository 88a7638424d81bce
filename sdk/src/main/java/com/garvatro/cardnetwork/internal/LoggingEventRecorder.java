package com.garvatro.cardnetwork.internal;

/**
 * The recorder the D1 callbacks cast their tracker to; CardEventLogger implements it.
 */
public interface LoggingEventRecorder extends EventRecorder {}
