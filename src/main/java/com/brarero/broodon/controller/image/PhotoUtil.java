/*
 * Returns a file Uri for a new JPEG in the public Pictures directory, named from the current time
 * in milliseconds; the file itself is not created here.
 */
package com.brarero.broodon.controller.image;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照保存的图片文件
 */
public class PhotoUtil {

	public static Uri createImageFile() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}
}
