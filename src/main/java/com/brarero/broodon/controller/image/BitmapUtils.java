/*
 * Decodes an image file at full size; the result is null when decoding fails.
 */
package com.brarero.broodon.controller.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	public static Bitmap fileToBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
