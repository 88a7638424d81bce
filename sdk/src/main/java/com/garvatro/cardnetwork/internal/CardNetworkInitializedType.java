/*
 * One shared event definition with a fixed type identifier and no properties of its own.
 */
package com.garvatro.cardnetwork.internal;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class CardNetworkInitializedType extends EventDefinition {
  /**
   * Holds no state, so one instance serves every use.
   */
  public static final CardNetworkInitializedType instance = new CardNetworkInitializedType();

  @Override
  public final String typeIdentifier() {
    return "card_network_initialized";
  }

  @Override
  public final Map<String, Object> properties() {
    return MapsKt.emptyMap();
  }
}
