package com.garvatro.cardnetwork.internal;

/**
 * Declares no methods; ReporterFactory supplies a DefaultReporter for it.
 */
public interface Reporter {}
