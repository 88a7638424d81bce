/*
 * Holds one shared Misconfigured error instance, reused wherever a call expected data but got
 * none.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.CardNetworkError;

public abstract class CommonErrors {

	public static final CardNetworkError.Misconfigured NO_DATA_ERROR =
		new CardNetworkError.Misconfigured("No data was returned although it was expected");
}
