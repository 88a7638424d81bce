package com.garvatro.cardnetwork.internal;

import java.util.Map;

/**
 * CoreEvent reads the type and the properties once, when the event is constructed.
 */
public abstract class EventData {

    public abstract String getType();

    public abstract Map getProperties();
}
