/*
 * Turns a Uri into a file path. A file-scheme Uri gives its path directly. Any other Uri is
 * queried through the content resolver for the image data column, and null comes back when the
 * query fails.
 */
package com.brarero.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把相册返回的 Uri 转成文件路径
 */
public class SelectFileUtil {

	private static final SelectFileUtil instance = new SelectFileUtil();

	public static SelectFileUtil getInstance() {
		return instance;
	}

	public String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read; an empty cursor yields null, and the finally block
			// closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
