// Stands in for WorkManager and OneTimeWorkRequest: enqueue runs the worker's doWork() on the main
// looper once the request's initial delay has passed (Robolectric's looper advances it in tests).
// Nothing is persisted.
package androidx.work

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit

class OneTimeWorkRequest private constructor(
    val workerClass: Class<out ListenableWorker>, val initialDelayMillis: Long, val inputData: Data
) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        private var delayMillis = 0L
        private var inputData = Data.Builder().build()
        fun setInitialDelay(duration: Long, unit: TimeUnit): Builder = apply { delayMillis = unit.toMillis(duration) }
        fun setInputData(data: Data): Builder = apply { inputData = data }
        fun build() = OneTimeWorkRequest(workerClass, delayMillis, inputData)
    }
}

class WorkManager private constructor(private val context: Context) {
    fun enqueue(request: OneTimeWorkRequest) {
        Handler(Looper.getMainLooper()).postDelayed({
            val worker = request.workerClass.getConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, WorkerParameters(request.inputData))
            (worker as Worker).doWork()
        }, request.initialDelayMillis)
    }

    companion object {
        @JvmStatic fun getInstance(context: Context) = WorkManager(context.applicationContext ?: context)
    }
}
