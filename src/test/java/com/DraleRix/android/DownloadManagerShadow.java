/*
 * Replaces DownloadManager in tests with a list of enqueued requests whose position gives the id,
 * so enqueue and query agree without a download service. Each request's status and sizes live on
 * its Robolectric ShadowRequest, and query turns every matching request into one cursor row.
 */
package com.DraleRix.android;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.util.ReflectionHelpers;

/**
 * DownloadManager answering queries as Android does: ids from 1, each column readable with its
 * own type, the status filter applied, and the local file in the public Downloads folder. A test
 * sets a request's status and sizes through Robolectric's ShadowRequest.
 */
@Implements(DownloadManager.class)
public class DownloadManagerShadow {
	/**
	 * Request i sits at index i − 1. Entries are never removed, so ids stay stable for the whole
	 * test.
	 */
	private final List<DownloadManager.Request> requests = new ArrayList<DownloadManager.Request>();

	@Implementation
	protected long enqueue(DownloadManager.Request request) {
		// A new request queries as pending until a test sets another status.
		Shadow.<ShadowRequest>extract(request).setStatus(DownloadManager.STATUS_PENDING);
		requests.add(request);
		// Ids start at 1: the first enqueue returns 1, the second 2.
		return requests.size();
	}

	@Implementation
	protected Cursor query(DownloadManager.Query query) {
		// Both filters are read from the Query's private fields and are null when unset. Only the
		// first id is compared.
		long[] ids = ReflectionHelpers.getField(query, "mIds");
		Integer statusFlags = ReflectionHelpers.getField(query, "mStatusFlags");
		MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_URI,
				DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
				DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_FILENAME });
		for (int id = 1; id <= requests.size(); id++) {
			ShadowRequest request = getRequest(id);
			// Each status constant is a single bit. A running|paused mask (6) matches a paused row
			// (4 & 6 ≠ 0) but not a pending one (1 & 6 = 0).
			if ((ids == null || ids[0] == id) && (statusFlags == null || (statusFlags & request.getStatus()) != 0)) {
				cursor.addRow(new Object[] { id, request.getUri(), request.getStatus(), request.getTotalSize(),
						request.getBytesSoFar(), localFile(request).getPath() });
			}
		}
		return cursor;
	}

	ShadowRequest getRequest(long id) {
		return Shadow.extract(requests.get((int) id - 1));
	}

	static File localFile(ShadowRequest request) {
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// For a URL ending in /files/update.apk, this is update.apk in the public Downloads
		// folder.
		return new File(downloads, request.getUri().getLastPathSegment());
	}
}
