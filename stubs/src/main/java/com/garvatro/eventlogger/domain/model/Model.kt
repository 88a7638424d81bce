// Stands in for the maker's event logger model (com.garvatro.eventlogger.domain.model): MonitoringLevel,
// Event (a Kotlin interface whose default asSummary() Java callers reach as Event.DefaultImpls.asSummary)
// and RemoteProcessorMetadata.
package com.garvatro.eventlogger.domain.model

import android.content.Context
import android.os.Build
import java.util.Date

/** Ordered from least to most important. */
enum class MonitoringLevel { DEBUG, INFO, WARN, ERROR }

interface Event {
    val monitoringLevel: MonitoringLevel
    val time: Date
    val typeIdentifier: String
    val properties: Map<String, Any?>

    fun asSummary(): String = "$typeIdentifier [$monitoringLevel] $properties"
}

/** What the remote processor would send along with every event. */
data class RemoteProcessorMetadata(
    val productIdentifier: String,
    val productVersion: String,
    val environment: String,
    val appPackageName: String,
    val osVersion: String,
    val deviceModel: String,
) {
    companion object {
        @JvmStatic
        fun from(context: Context, environment: String, productIdentifier: String, version: String) =
            RemoteProcessorMetadata(
                productIdentifier, version, environment, context.packageName,
                Build.VERSION.RELEASE ?: "", Build.MODEL ?: "",
            )
    }
}
