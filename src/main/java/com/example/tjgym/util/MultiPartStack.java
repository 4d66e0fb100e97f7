/*
 * A Volley network stack that sends each MultiPartRequest as a POST multipart/form-data body over
 * HttpURLConnection and wraps the reply in Volley's HttpResponse. Any other request goes to
 * HurlStack unchanged. The body holds every string field first, then every file. Each part opens
 * with the boundary line, and the body ends with the closing boundary. The request's headers are
 * merged with the additional headers before the multipart Content-Type is set.
 */
package com.example.tjgym.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley 的网络栈：MultiPartRequest 请求用 HttpURLConnection 以 multipart/form-data 发送
 * （先字段后文件），其他请求和 HurlStack 一样处理。
 */
public class MultiPartStack extends HurlStack {
	private static final String LINE_END = "\r\n";

	@Override
	public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		// Only requests that implement MultiPartRequest take the custom path, so plain Volley
		// requests keep the stock behaviour.
		if (!(request instanceof MultiPartRequest)) {
			return super.executeRequest(request, additionalHeaders);
		}
		MultiPartRequest multiPart = (MultiPartRequest) request;
		// The boundary includes the current millisecond clock, so it changes from one request to
		// the next. It is not checked against the field or file contents.
		String boundary = "----VolleyBoundary" + System.currentTimeMillis();

		HttpURLConnection connection = createConnection(new URL(request.getUrl()));
		connection.setConnectTimeout(request.getTimeoutMs());
		connection.setReadTimeout(request.getTimeoutMs());
		connection.setUseCaches(false);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		// POST is always used, whatever method the request was built with.
		connection.setRequestMethod("POST");
		Map<String, String> headers = new HashMap<String, String>();
		headers.putAll(request.getHeaders());
		// additionalHeaders are put in second, so on a duplicate key they replace the request's
		// own value.
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		// This is set after the header loop, so it overrides any Content-Type coming from either
		// header map.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> field : multiPart.getStringUploads().entrySet()) {
			write(out, "--" + boundary + LINE_END);
			write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END + LINE_END);
			write(out, field.getValue() + LINE_END);
		}
		for (Map.Entry<String, File> upload : multiPart.getFileUploads().entrySet()) {
			File file = upload.getValue();
			write(out, "--" + boundary + LINE_END);
			write(out, "Content-Disposition: form-data; name=\"" + upload.getKey() + "\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			write(out, LINE_END);
		}
		// The closing delimiter has a trailing "--" to mark the end of the body. Closing the
		// stream finishes the upload before the response is read.
		write(out, "--" + boundary + "--" + LINE_END);
		out.close();

		int responseCode = connection.getResponseCode();
		// HttpURLConnection returns -1 when the reply is not valid HTTP, and that case is turned
		// into an IOException.
		if (responseCode == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		List<Header> responseHeaders = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
			// The status line appears in getHeaderFields under a null key. It is skipped so that
			// only named headers reach Volley.
			if (entry.getKey() != null) {
				for (String value : entry.getValue()) {
					responseHeaders.add(new Header(entry.getKey(), value));
				}
			}
		}
		InputStream body;
		try {
			// For error status codes getInputStream throws, so the body is read from the error
			// stream instead. That stream may be null, which leaves an empty body.
			body = connection.getInputStream();
		} catch (IOException e) {
			body = connection.getErrorStream();
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (body != null) {
			copy(body, data);
			body.close();
		}
		connection.disconnect();
		// The whole response body is buffered in memory before it is returned.
		return new HttpResponse(responseCode, responseHeaders, data.toByteArray());
	}

	/**
	 * Every text part is encoded as UTF-8, including field names, values and file names.
	 */
	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	/**
	 * Copies in 4096-byte chunks until end of stream. Neither stream is closed here; callers close
	 * them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
