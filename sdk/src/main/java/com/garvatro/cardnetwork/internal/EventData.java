package com.garvatro.cardnetwork.internal;

import java.util.Map;

/**
 * CoreEvent reads the type and the properties once, when the event is constructed.
 * As an EventDefinition its type is the type identifier, so EventRecord reads it the same way.
 */
public abstract class EventData extends EventDefinition {

    public abstract String getType();

    public abstract Map getProperties();

    @Override
    public String typeIdentifier() {
        return getType();
    }

    @Override
    public Map<String, Object> properties() {
        return getProperties();
    }
}
