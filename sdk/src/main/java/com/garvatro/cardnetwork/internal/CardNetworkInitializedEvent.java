package com.garvatro.cardnetwork.internal;

import java.util.Map;

import kotlin.collections.MapsKt;

/** Event for the card network having been initialized; it has no properties. */
public final class CardNetworkInitializedEvent extends EventData {
  /**
   * The event holds no state, so this one shared instance can be reused.
   */
  public static final CardNetworkInitializedEvent instance =
      new CardNetworkInitializedEvent();

  @Override
  public final String getType() {
    return "card_network_initialized";
  }

  @Override
  public final Map getProperties() {
    return MapsKt.emptyMap();
  }
}
