// Stands in for Play services' com.google.android.gms.tasks (Task, TaskCompletionSource, cancellation):
// the members kotlinx-coroutines-play-services calls for await/asTask/asDeferred, working in memory.
package com.google.android.gms.tasks

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

abstract class Task<T> {
    abstract val isComplete: Boolean
    abstract val isCanceled: Boolean
    abstract val exception: Exception?
    abstract val result: T
    abstract fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T>

    /**
     * Unlike Play services, which calls this listener on the main thread, this stub calls it on
     * the thread that completes the task, or at once on the caller's thread if the task is already
     * complete.
     */
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> =
        addOnCompleteListener({ it.run() }) { if (it.exception == null && !it.isCanceled) listener.onSuccess(it.result) }

    /**
     * The failure listener likewise runs on the completing or calling thread here, not on the main
     * thread as in Play services.
     */
    fun addOnFailureListener(listener: OnFailureListener): Task<T> =
        addOnCompleteListener({ it.run() }) { task -> task.exception?.let(listener::onFailure) }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class RuntimeExecutionException(cause: Throwable) : RuntimeException(cause)

class CancellationToken internal constructor() {
    private var canceled = false
    private val listeners = mutableListOf<() -> Unit>()

    internal fun onCanceled(listener: () -> Unit) {
        if (synchronized(this) { canceled.also { if (!it) listeners += listener } }) listener()
    }

    internal fun cancel() {
        synchronized(this) { if (canceled) return; canceled = true; listeners.toList() }.forEach { it() }
    }
}

class CancellationTokenSource {
    val token = CancellationToken()
    fun cancel() = token.cancel()
}

class TaskCompletionSource<T>() {
    private val impl = TaskImpl<T>()
    val task: Task<T> get() = impl

    constructor(token: CancellationToken) : this() {
        token.onCanceled { impl.complete(null, null, true) }
    }

    fun setResult(result: T) = check(impl.complete(result, null, false)) { "Task is already complete" }
    fun setException(e: Exception) = check(impl.complete(null, e, false)) { "Task is already complete" }
}

private class TaskImpl<T> : Task<T>() {
    private val listeners = mutableListOf<Pair<Executor, OnCompleteListener<T>>>()
    private var value: T? = null
    @Volatile override var isComplete = false; private set
    override var isCanceled = false; private set
    override var exception: Exception? = null; private set

    @Suppress("UNCHECKED_CAST")
    override val result: T
        get() = synchronized(this) {
            check(isComplete) { "Task is not yet complete" }
            if (isCanceled) throw CancellationException("Task is already canceled")
            exception?.let { throw RuntimeExecutionException(it) }
            value as T
        }

    override fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>): Task<T> {
        if (synchronized(this) { isComplete.also { if (!it) listeners += executor to listener } })
            executor.execute { listener.onComplete(this) }
        return this
    }

    fun complete(result: T?, error: Exception?, canceled: Boolean): Boolean {
        synchronized(this) {
            if (isComplete) return false
            value = result; exception = error; isCanceled = canceled; isComplete = true
            listeners.toList().also { listeners.clear() }
        }.forEach { (executor, listener) -> executor.execute { listener.onComplete(this) } }
        return true
    }
}
