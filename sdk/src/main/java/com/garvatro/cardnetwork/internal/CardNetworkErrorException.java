package com.garvatro.cardnetwork.internal;

/** Wraps a single failure; the message is taken from that failure. */
public final class CardNetworkErrorException extends Exception {
  public final D1Failure error;

  /**
   * A null error throws NullPointerException while its message is read.
   */
  public CardNetworkErrorException(D1Failure error) {
    super(error.message);
    this.error = error;
  }
}
