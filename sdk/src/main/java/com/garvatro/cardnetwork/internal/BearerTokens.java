/*
 * Turns an access token into an Authorization value by prefixing the Bearer scheme; a null token
 * becomes "Bearer null".
 */
package com.garvatro.cardnetwork.internal;

public abstract class BearerTokens {

    public static String toBearerHeader(String accessToken) {
        return "Bearer " + accessToken;
    }
}
