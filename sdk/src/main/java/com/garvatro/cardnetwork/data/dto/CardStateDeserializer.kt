/*
 * Maps a JSON status string to a CardState, returning INVALID for anything it cannot match.
 */
package com.garvatro.cardnetwork.data.dto

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Locale

/**
 * For internal use only
 */
internal class CardStateDeserializer : JsonDeserializer<CardState> {

    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): CardState =
        try {
            // Locale.ENGLISH keeps the upper-casing the same on every device locale; null or
            // unknown text matches no constant.
            element?.asString?.uppercase(Locale.ENGLISH)
                .let { status -> CardState.values().find { state -> state.name == status } ?: CardState.INVALID }
        } catch (t: Exception) {
            // asString throws for elements such as objects, and those also end as INVALID.
            CardState.INVALID
        }
}
