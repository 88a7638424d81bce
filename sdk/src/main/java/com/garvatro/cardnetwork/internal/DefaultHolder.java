/*
 * One shared exception instance, reused instead of being created for each failure.
 */
package com.garvatro.cardnetwork.internal;

public final class DefaultHolder extends BaseCardException {
  public static final DefaultHolder instance = new DefaultHolder();
}
