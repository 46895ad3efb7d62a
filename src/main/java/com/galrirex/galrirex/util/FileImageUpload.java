/*
 * Posts the params and one file under the form field "file" through HttpRequester. It returns the
 * response string, or null after logging any exception.
 */
package com.galrirex.galrirex.util;

import com.brarero.broodon.util.FormFile;
import com.brarero.broodon.util.HttpRequester;

import java.io.File;
import java.util.Map;

/**
 * 上传图片文件（multipart）和表单字段
 */
public class FileImageUpload {

	public String uploadFile(File file, String requestUrl, Map<String, String> params) {
		try {
			return HttpRequester.post(requestUrl, params,
					new FormFile[]{new FormFile(file.getName(), file, "file", "application/octet-stream")});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
