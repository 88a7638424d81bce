// Stands in for the maker's event logger (com.garvatro.eventlogger): CheckoutEventLogger with a local
// processor that writes events at or above its level to android.util.Log, and a remote processor that
// only keeps what it would send; Environment.
package com.garvatro.eventlogger

import android.util.Log
import com.garvatro.eventlogger.domain.model.Event
import com.garvatro.eventlogger.domain.model.MonitoringLevel
import com.garvatro.eventlogger.domain.model.RemoteProcessorMetadata

enum class Environment { SANDBOX, PRODUCTION }

class CheckoutEventLogger(val productIdentifier: String) {

    /** An event as a processor took it, with the logger's metadata at that moment. */
    data class LoggedEvent(val event: Event, val metadata: Map<String, String>)

    private val currentMetadata = LinkedHashMap<String, String>()
    private val local = mutableListOf<LoggedEvent>()
    private val remote = mutableListOf<LoggedEvent>()

    /** The local processor's level; null while it is off. */
    var localLevel: MonitoringLevel? = null
        private set
    var remoteEnvironment: Environment? = null
        private set
    var remoteMetadata: RemoteProcessorMetadata? = null
        private set

    val metadata: Map<String, String> @Synchronized get() = LinkedHashMap(currentMetadata)
    /** Events the local processor wrote to Log. */
    val loggedEvents: List<LoggedEvent> @Synchronized get() = local.toList()
    /** Events the remote processor would have sent. */
    val remoteEvents: List<LoggedEvent> @Synchronized get() = remote.toList()

    init { latest = this }

    @Synchronized fun enableLocalProcessor(level: MonitoringLevel) { localLevel = level }

    @Synchronized fun enableRemoteProcessor(environment: Environment, metadata: RemoteProcessorMetadata) {
        remoteEnvironment = environment
        remoteMetadata = metadata
    }

    @Synchronized fun addMetadata(key: String, value: String) { currentMetadata[key] = value }

    @Synchronized fun removeMetadata(key: String) { currentMetadata.remove(key) }

    @Synchronized fun logEvent(event: Event) {
        val logged = LoggedEvent(event, LinkedHashMap(currentMetadata))
        val level = localLevel
        if (level != null && event.monitoringLevel >= level) {
            local += logged
            Log.println(priority(event.monitoringLevel), productIdentifier,
                "${event.typeIdentifier} ${event.properties} metadata=${logged.metadata}")
        }
        if (remoteEnvironment != null) remote += logged
    }

    private fun priority(level: MonitoringLevel) = when (level) {
        MonitoringLevel.DEBUG -> Log.DEBUG
        MonitoringLevel.INFO -> Log.INFO
        MonitoringLevel.WARN -> Log.WARN
        MonitoringLevel.ERROR -> Log.ERROR
    }

    companion object {
        /** The most recently created logger, for tests. */
        @JvmStatic @Volatile var latest: CheckoutEventLogger? = null
            private set
    }
}
