package com.garvatro.cardnetwork.internal;

/**
 * Declares no methods; ReporterFactory supplies a CardNetworkProvisioner for it.
 */
public interface Reporter {}
