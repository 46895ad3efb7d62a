/*
 * Declares how a request gathers named text fields and named files, and exposes each set as a map.
 */
package com.brarero.broodon.util;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
	void addStringUpload(String paramName, String paramValue);
	void addFileUpload(String param, File file);
	Map<String, String> getStringUploads();
	Map<String, File> getFileUploads();
}
