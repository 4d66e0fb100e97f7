/*
 * Contract for collecting named file parts and named text parts of a multipart upload, and for
 * reading them back as maps.
 */
package com.example.tjgym.util;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
	
	public void addFileUpload(String param, File file);
	
	public void addStringUpload(String param, String content);
	
	public Map<String, File> getFileUploads();
	
	public Map<String, String> getStringUploads();

}
