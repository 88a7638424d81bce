package com.garvatro.cardnetwork.internal;

/**
 * Declares no methods; the component supplies CardNetworkProvisioner as the implementation.
 */
public interface MonitoringSink {
}
