package com.garvatro.cardnetwork.internal;

import android.app.Activity;
import android.content.Intent;

import com.garvatro.cardnetwork.data.core.CardDigitizationState;
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration;
import com.google.android.gms.tasks.Task;

/**
 * The configured D1 SDK as CardNetworkProvisioner drives it; D1TaskHandle implements it. Each task
 * fails with a CardNetworkErrorException, or a MultiErrorException for the configuration.
 */
public interface CardNetworkListener {
    Task<?> provisionCardAsync(String cardholderId, ProvisioningConfiguration configuration);

    Task<CardDigitizationState> getCardDigitizationStateAsync(String cardId);

    Task<?> addCardAsync(String cardId, Activity activity);

    void onActivityResult(int resultCode, int requestCode, Intent data);
}
