/*
 * Wraps a source Flow so that collecting it hands the source a CvvViewedCollector, built from the
 * downstream collector, the card service and the card id, in place of the caller's collector.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.CardService;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CvvViewedFlow implements Flow {
    public final Flow source;
    public final CardService service;
    public final String cardId;

    public CvvViewedFlow(Flow source, CardService service, String cardId) {
        this.source = source;
        this.service = service;
        this.cardId = cardId;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object result = source.collect(new CvvViewedCollector(collector, service, cardId), continuation);
        // If the source suspends, the COROUTINE_SUSPENDED marker is passed back so the caller
        // suspends too; any other completion is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
