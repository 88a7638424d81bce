/*
 * Abstract checked-exception base with no members of its own.
 */
package com.garvatro.cardnetwork.internal;

public abstract class BaseCardException extends Exception {
}
