package com.garvatro.cardnetwork.internal;

import android.content.ClipData;
import android.content.ClipDescription;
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

import unnamed.ClearClipboardWorker;

public final class ClipboardHelper implements ClipboardHandler, ClipboardService {

	private final String CLIP_LABEL = "PAN";
	private final String COPIED_TEXT_KEY = "key_copied_text";
	private final String CLIP_LABEL_KEY = "key_clip_label";

	/**
	 * Copies the text to the clipboard marked as sensitive and schedules clearing it after three minutes.
	 */
	@Override
	public void copyToClipboard(Context context, String text) {
		final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		final ClipData clipData = ClipData.newPlainText(CLIP_LABEL, text);

		// Marking the clip sensitive lets the system hide its content in clipboard previews.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			final PersistableBundle extras = new PersistableBundle();
			extras.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
			clipData.getDescription().setExtras(extras);
		} else {
			// Before API 33 the sensitive flag is set by its literal key
			final PersistableBundle extras = new PersistableBundle();
			extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
			clipData.getDescription().setExtras(extras);
		}

		// The clip is set before the clearing work is scheduled.
		clipboardManager.setPrimaryClip(clipData);

		//  Clear Clipboard after 3 minutes
		// Clearing runs no sooner than three minutes after the copy, and the request survives app
		// restarts.
		// The copied text and its label go to the clearing worker as input data, which WorkManager
		// stores until the work runs.
		final Pair<String, String> tupleCopiedText = TuplesKt.to(COPIED_TEXT_KEY, text);
		final Pair<String, String> tupleLabel = TuplesKt.to(CLIP_LABEL_KEY, CLIP_LABEL);
		final Pair[] pairsArray = new Pair[]{tupleCopiedText, tupleLabel};

		final Data.Builder dataBuilder = new Data.Builder();
		for (final Pair pair : pairsArray) {
			// WorkManager keeps input data stored until the work runs, so the copied text stays
			// there during the delay. Data over 10240 bytes makes build() throw.
			dataBuilder.put((String) pair.getFirst(), pair.getSecond());
		}
		final Data inputData = dataBuilder.build();

		// Each copy enqueues its own one-time request and earlier ones are not cancelled, so each
		// fires three minutes after its own copy.
		final OneTimeWorkRequest clearClipboardRequest = new OneTimeWorkRequest.Builder(ClearClipboardWorker.class)
			.setInitialDelay(3L, TimeUnit.MINUTES)
			.setInputData(inputData)
			.build();

		// The application context keeps the WorkManager lookup independent of any Activity passed
		// in.
		// Uses the application context, so WorkManager holds no activity context.
		final var workManager = WorkManager.getInstance(context.getApplicationContext());
		workManager.enqueue(clearClipboardRequest);
	}
}
