package com.garvatro.cardnetwork.internal;

/**
 * Declares no methods, so implementing it requires nothing.
 */
public interface CardNetworkListener {}
