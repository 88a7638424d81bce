/*
 * Represents one logged event. The constructor stamps the current time and merges the event data
 * and context properties into one map. The getters return these fixed values.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.eventlogger.domain.model.Event;
import com.garvatro.eventlogger.domain.model.MonitoringLevel;

import java.util.Date;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Event implementation
 */
public final class CoreEvent implements Event {

    public final MonitoringLevel monitoringLevel;
    public final Date time;
    public final String typeIdentifier;
    public final Map properties;

    public CoreEvent(MonitoringLevel monitoringLevel, EventData eventData, Map contextProperties) {
        this.monitoringLevel = monitoringLevel;
        // The timestamp is fixed when the event object is constructed.
        this.time = new Date();
        this.typeIdentifier = eventData.getType();
        // Maps merge left to right and later keys win. For example, type "copy" with properties
        // {type: "x"} and empty context gives {type: "x"}. Context properties override both.
        this.properties = MapsKt.plus(MapsKt.plus(MapsKt.mapOf(TuplesKt.to("type", eventData.getType())), eventData.getProperties()), contextProperties);
    }

    @Override
    public MonitoringLevel getMonitoringLevel() {
        return this.monitoringLevel;
    }

    @Override
    public Date getTime() {
        return time;
    }

    @Override
    public String getTypeIdentifier() {
        return this.typeIdentifier;
    }

    @Override
    public Map<String, Object> getProperties() {
        return this.properties;
    }

    @Override
    public String asSummary() {
        // Summary formatting is delegated to the Event interface's default implementation.
        return Event.DefaultImpls.asSummary(this);
    }
}
