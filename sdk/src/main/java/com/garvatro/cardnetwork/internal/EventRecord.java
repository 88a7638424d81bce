/*
 * Turns an event definition into a timestamped event for the event logger library. It merges the
 * type, the definition's properties and the caller's extra properties into one map.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.eventlogger.domain.model.Event;
import com.garvatro.eventlogger.domain.model.MonitoringLevel;

import java.util.Date;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class EventRecord implements Event {
  public final MonitoringLevel monitoringLevel;

  public final Date time;

  public final String typeIdentifier;

  public final Map allProperties;

  public EventRecord(MonitoringLevel monitoringLevel, EventDefinition definition, Map additionalProperties) {
    // The timestamp is fixed when the record is constructed.
    Date time = new Date();
    this.monitoringLevel = monitoringLevel;
    this.time = time;
    // typeIdentifier() is called twice, here and for the "type" entry. On a duplicate key the
    // later map wins, so a definition property named "type" replaces that entry, and the extra
    // properties replace both.
    this.typeIdentifier = definition.typeIdentifier();
    // The "type" entry comes first, then the definition's properties, then the additional ones
    this.allProperties = MapsKt.plus(
        MapsKt.plus(
          MapsKt.mapOf(TuplesKt.to("type", definition.typeIdentifier())), definition
          .properties()), additionalProperties);
  }

  @Override
  public final MonitoringLevel getMonitoringLevel() {
    return this.monitoringLevel;
  }

  @Override
  public final Date getTime() {
    return this.time;
  }

  @Override
  public final String getTypeIdentifier() {
    return this.typeIdentifier;
  }

  @Override
  public final Map getProperties() {
    return this.allProperties;
  }

  @Override
  public final String asSummary() {
    return Event.DefaultImpls.asSummary(this);
  }
}
