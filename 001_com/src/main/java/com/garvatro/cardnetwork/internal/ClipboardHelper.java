package com.garvatro.cardnetwork.internal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import unnamed.ClearClipboardWorker;

public final class ClipboardHelper implements ClipboardService {
  /**
   * Copies the text to the clipboard marked as sensitive and schedules clearing it after three minutes.
   */
  public final void copyToClipboard(Context context, String text) {
    // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
    ClipData clip = ClipData.newPlainText("PAN", text);
    if (Build.VERSION.SDK_INT >= 33) {
      PersistableBundle extras = new PersistableBundle();
      // Marks the clip as sensitive, so the system can hide its content in clipboard previews.
      extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
      clip.getDescription().setExtras(extras);
    } else {
      PersistableBundle extras = new PersistableBundle();
      extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
      clip.getDescription().setExtras(extras);
    }
    clipboard.setPrimaryClip(clip);
    // The copied text and its label go to the clearing worker as input data, which WorkManager
    // stores until the work runs.
    Pair<String, String> pair1 = TuplesKt.to("key_copied_text", text);
    Pair<String, String> pair2 = TuplesKt.to("key_clip_label", "PAN");
    Data data = (new Data.Builder())
      .putAll(MapsKt.mapOf(new Pair[] { pair1, pair2 }))
      .build();
    // Clearing runs no sooner than three minutes after the copy, and the request survives app
    // restarts.
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ClearClipboardWorker.class).setInitialDelay(3L, TimeUnit.MINUTES).setInputData(data).build();
    // Uses the application context, so WorkManager holds no activity context.
    WorkManager workManager = WorkManager.Companion.getInstance(context.getApplicationContext());
    workManager.enqueue(request);
  }
}
