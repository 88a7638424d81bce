/*
 * Base for event types: each one supplies a type identifier and its own properties.
 */
package com.garvatro.cardnetwork.internal;

import java.util.Map;

public abstract class EventDefinition {
  public abstract String typeIdentifier();

  public abstract Map<String, Object> properties();
}
