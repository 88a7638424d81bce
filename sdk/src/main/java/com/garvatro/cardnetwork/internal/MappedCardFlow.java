package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.CardService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedCardFlow implements Flow {
  public final Flow sourceFlow;

  public final CardService cardService;

  public final String cardId;

  public MappedCardFlow(Flow sourceFlow, CardService cardService, String cardId) {
    this.sourceFlow = sourceFlow;
    this.cardService = cardService;
    this.cardId = cardId;
  }

  @Override
  public final Object collect(FlowCollector collector, Continuation continuation) {
    Object result;
    // Wraps the collector in CardFlowCollector with this service and cardId. If collection
    // suspends, the marker is returned so the caller resumes later.
    if ((result = sourceFlow.collect(new CardFlowCollector(collector, cardService, cardId), continuation)) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return result;
    }
    return Unit.INSTANCE;
  }
}
