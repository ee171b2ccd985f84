package amk.breakingnews;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Plays the phone's media store: answers the scan_file call that Android makes when the camera is
 * started with a file:// output, and the DATA column (the file path) of a picked image.
 */
public class FakeMediaStore extends ContentProvider {
	/**
	 * Path that every query returns. Set it before the pick result is delivered, or the row holds
	 * null.
	 */
	static String path;

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Answers every method with the same media URI, whatever the argument.
		Bundle b = new Bundle();
		b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
		return b;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// Always one row, whatever the URI, projection or selection.
		c.addRow(new Object[] { path });
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
