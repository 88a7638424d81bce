// Stands in for WorkManager's Data: the worker's input, a string-keyed map.
package androidx.work

class Data private constructor(private val values: Map<String, Any?>) {
    fun getString(key: String): String? = values[key] as? String

    class Builder {
        private val values = HashMap<String, Any?>()
        fun put(key: String, value: Any?): Builder = apply { values[key] = value }
        fun putAll(map: Map<String, Any?>): Builder = apply { values.putAll(map) }
        fun build(): Data = Data(HashMap(values))
    }
}
