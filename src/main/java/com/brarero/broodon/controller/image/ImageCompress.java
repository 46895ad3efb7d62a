/*
 * Shrinks a photo by a power-of-two sample factor and writes it as an 80-quality JPEG into the
 * cache directory, returning that file or, if writing fails, the original file.
 */
package com.brarero.broodon.controller.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把照片缩小（长边不超过 MAX_SIZE）并压缩成 JPEG，用于上传
 */
public class ImageCompress {

	private static final int MAX_SIZE = 800;

	public static File scal(Uri uri, Context context) {
		String path = uri.getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longer side divided by it is at most 800: 3000 x 2000 gives
		// 3000, 1500, then 750, so the sample is 4 and the result about 750 x 500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// The name comes from the source file name, so compressing the same photo again overwrites
		// the earlier result.
		File out = new File(context.getCacheDir(), "scaled_" + new File(path).getName());
		try {
			FileOutputStream stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return new File(path);
		}
		return out;
	}
}
