/*
 * Builds image-server URLs from stored image paths and assigns placeholder drawables to Volley
 * image views. The URL helpers split a path at its last slash and return "" for empty input.
 */
package com.brarero.broodon.util;

import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.brarero.broodon.talk.CircleNetworkImageView;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;

public class ImageUtil {
	
	public static String getImageThumb(String large) {
		if(CommonUtil.isEmpty(large)) return "";
		// Example: "a/b/pic.jpg" gives "a/b/" and "pic.jpg", so the URL ends
		// "image_handler/a/b/thumb_pic.jpg". With no slash, lastIndexOf is -1 and the whole path
		// becomes the name.
		String small = large.substring(0, large.lastIndexOf("/") + 1);
		String subLarge = large.substring(large.lastIndexOf("/") + 1, large.length());
		
		return "http://203.0.113.10:8088/image_handler/"+small+"thumb_"+subLarge;
	}
	
	public static String getImageVideoThumb(String large) {
		if(CommonUtil.isEmpty(large)) return "";
		// The file name is replaced, so "a/b/clip.mp4" maps to "a/b/videoThumb.jpg".
		String small = large.substring(0, large.lastIndexOf("/") + 1);
		
		String subLarge = "videoThumb.jpg";
		
		return "http://203.0.113.10:8088/image_handler/"+small+subLarge;
	}
	
	

	public static ImageLoader.ImageListener defoult(int sex, ImageView imageView) {
		ImageLoader.ImageListener imageListener = null;
		// sex + "" is never empty, so only sex == 1 picks the branch.
		if(CommonUtil.isEmpty(sex + "") || sex == 1) {
			imageListener = ImageLoader.getImageListener(imageView, R.drawable.list_thumbnail_loading_gray,
					R.drawable.list_thumbnail_loading_gray);
		}
		else {
			imageListener = ImageLoader.getImageListener(imageView, R.drawable.list_thumbnail_loading_gray,
					R.drawable.list_thumbnail_loading_gray);
		}

		return imageListener;
	}

	public static void setDefaultErrorImage(Integer sex, CircleNetworkImageView imageView) {
		// The null check comes first, so a null sex reaches the else branch instead of failing on
		// unboxing.
		if(sex != null && sex == 0) {
			imageView.setDefaultImageResId(R.drawable.list_thumbnail_loading_gray);
			imageView.setErrorImageResId(R.drawable.list_thumbnail_loading_gray);
		}
		else {
			imageView.setDefaultImageResId(R.drawable.list_thumbnail_loading_gray);
			imageView.setErrorImageResId(R.drawable.list_thumbnail_loading_gray);
		}
	}
}
