package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * A [Worker] that clears the clipboard, but only if it still holds the clip
 * whose text and label were passed in the input data.
 */
class ClearClipboardWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams){
    override fun doWork(): Result {
        val copiedText = inputData.getString("key_copied_text")
        val clipLabel = inputData.getString("key_clip_label")
        if(copiedText != null && clipLabel != null) {
            val clipboardManager = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val primaryClip = clipboardManager.primaryClip
            // Clear only while the clip is still the one copied: its label and first item's text
            // must both match, so anything copied since is left alone.
            if(primaryClip != null &&
                primaryClip.description.label == clipLabel &&
                primaryClip.itemCount > 0 &&
                primaryClip.getItemAt(0).text == copiedText)
            {
                /**
                 * On Android 9 (API 28) and above, the `clearPrimaryClip()` method is available,
                 * which provides a cleaner and more direct way to clear the clipboard.
                 */
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    clipboardManager.clearPrimaryClip()
                } else {
                    /**
                     * For older versions of Android, we set the primary clip to a new,
                     * empty plain text object to effectively clear its content.
                     */
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""))
                }
            }
            // A changed or empty clipboard still counts as success, because there is nothing left
            // to clear and a retry would not help.
            return Result.success()
        }
        // Reached only when either input key is missing.
        return Result.failure()
    }
}
