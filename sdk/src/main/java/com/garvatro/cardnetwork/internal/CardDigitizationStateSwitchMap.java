/*
 * Builds a lookup table from each digitization state's ordinal to a branch number from 1 to 4, for
 * switch statements over that enum.
 */
package com.garvatro.cardnetwork.internal;

import com.thalesgroup.gemalto.d1.card.CardDigitizationState;

public abstract class CardDigitizationStateSwitchMap {
  public static final int[] $SwitchMap$com$thalesgroup$gemalto$d1$card$CardDigitizationState;

  static {
    // The table is sized to the enum as loaded at runtime, so any constant not listed below keeps
    // 0, which matches no case.
    int[] mapping = new int[CardDigitizationState.values().length];
    // Each entry is skipped if the constant is missing from the library at runtime
    try {
      mapping[CardDigitizationState.DIGITIZED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[CardDigitizationState.NOT_DIGITIZED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[CardDigitizationState.PENDING_IDV.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      mapping[CardDigitizationState.DIGITIZATION_IN_PROGRESS.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$com$thalesgroup$gemalto$d1$card$CardDigitizationState = mapping;
  }
}
