/*
 * Shared misconfiguration error for calls that succeed but return no data.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.CardNetworkError;

public abstract class NoDataErrors {
  public static final CardNetworkError.Misconfigured noDataError = new CardNetworkError.Misconfigured("No data was returned although it was expected");
}
