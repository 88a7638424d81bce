// Stands in for WorkManager's ListenableWorker, Worker and WorkerParameters: a worker built from
// (Context, WorkerParameters) whose doWork() the stand-in WorkManager calls.
package androidx.work

import android.content.Context

class WorkerParameters(val inputData: Data)

abstract class ListenableWorker(context: Context, params: WorkerParameters) {
    val applicationContext: Context = context.applicationContext ?: context
    val inputData: Data = params.inputData

    abstract class Result private constructor() {
        class Success internal constructor() : Result()
        class Failure internal constructor() : Result()

        companion object {
            @JvmStatic fun success(): Result = Success()
            @JvmStatic fun failure(): Result = Failure()
        }
    }
}

abstract class Worker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    abstract fun doWork(): Result
}
