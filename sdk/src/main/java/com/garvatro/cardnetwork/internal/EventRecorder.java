/*
 * Interface with no members of its own; implementers take on the Diagnostics contract.
 */
package com.garvatro.cardnetwork.internal;

public interface EventRecorder extends Diagnostics {
}
