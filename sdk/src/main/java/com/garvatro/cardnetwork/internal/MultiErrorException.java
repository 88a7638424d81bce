package com.garvatro.cardnetwork.internal;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/** Carries a list of failures; the message is taken from the first one, if any. */
public final class MultiErrorException extends Exception {
  public final ArrayList<D1Failure> errors;

  public MultiErrorException(ArrayList<D1Failure> errors) {
    // Elements must be D1Failure, or the cast throws; an empty list gives a null message.
    super(firstMessage(errors));
    // The list is kept by reference, so later changes to it show in errors.
    this.errors = errors;
  }

  private static String firstMessage(ArrayList errors) {
    D1Failure first = (D1Failure) CollectionsKt.firstOrNull(errors);
    return first != null ? first.message : null;
  }
}
