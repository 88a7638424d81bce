package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.Environment;

/**
 * Core component configuration.
 */
public final class CoreConfiguration {

    public final Environment environment;

    public CoreConfiguration(Environment environment) {
        this.environment = environment;
    }

    @Override
    public final String toString() {
        return "CoreConfiguration(environment=" + this.environment + ')';
    }

    @Override
    public final int hashCode() {
        // Hash and equality depend only on environment, so the two stay consistent.
        return this.environment.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CoreConfiguration)) {
            return false;
        } else {
            CoreConfiguration otherConfiguration = (CoreConfiguration) other;
            // Environment values are enum constants, so comparing by reference is exact.
            if (this.environment != otherConfiguration.environment) {
                return false;
            }

            return true;
        }
    }
}
