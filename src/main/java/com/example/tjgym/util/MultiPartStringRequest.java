/*
 * A Volley request that carries form fields and files in two maps, and delivers the response body
 * to the listener as a string. Callers fill the maps with addFileUpload and addStringUpload before
 * the request is queued. MultiPartStack then reads them to build the multipart body.
 */
package com.example.tjgym.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 带文件的表单请求，答复为字符串。要上传的文件和字段由 getFileUploads / getStringUploads 给出，
 * 由 MultiPartStack 以 multipart/form-data 发送。
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {
	private final Listener<String> mListener;
	/**
	 * Both maps are keyed by form field name, so adding the same name twice keeps only the last
	 * value. The getters return these live maps, not copies.
	 */
	private Map<String, File> mFileUploads = new HashMap<String, File>();
	private Map<String, String> mStringUploads = new HashMap<String, String>();

	public MultiPartStringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public void addFileUpload(String param, File file) {
		mFileUploads.put(param, file);
	}

	public void addStringUpload(String param, String content) {
		mStringUploads.put(param, content);
	}

	public Map<String, File> getFileUploads() {
		return mFileUploads;
	}

	public Map<String, String> getStringUploads() {
		return mStringUploads;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset that HttpHeaderParser resolves from the Content-Type
			// header. An unknown charset name falls back to the platform default charset.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
