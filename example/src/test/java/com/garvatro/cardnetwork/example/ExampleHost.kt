package com.garvatro.cardnetwork.example

import android.app.Activity
import kotlinx.coroutines.yield
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric as the host: it starts the app's activity, runs the example and, as the Google Pay
 * screen, answers the wallet's request with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        runExample(activity) { app ->
            // The add reaches the wallet's screen after a few steps of the example's coroutines.
            var request = shadowOf(app).nextStartedActivityForResult
            repeat(100) { if (request == null) yield().also { request = shadowOf(app).nextStartedActivityForResult } }
            shadowOf(app).receiveResult(request!!.intent, Activity.RESULT_OK, null)
        }
    }
}
