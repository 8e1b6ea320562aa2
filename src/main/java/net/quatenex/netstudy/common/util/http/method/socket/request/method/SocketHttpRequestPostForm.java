/*
 * Sends a multipart/form-data POST in which each text parameter value and each file becomes its
 * own part, followed by a closing boundary. `connect` first builds the text parts and one
 * `FileStreamCreate` per file, and adds up their byte lengths into Content-Length. It then writes
 * the headers and the parts in that same order, so the declared length matches what is streamed.
 * File contents are never held in memory: only each part's prefix and suffix are prebuilt, and the
 * file is read while sending.
 */
package net.quatenex.netstudy.common.util.http.method.socket.request.method;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocketHttpRequestPostForm {

	/**
	 * The same fixed boundary is used in the Content-Type header and in every part delimiter,
	 * where it is prefixed with "--".
	 */
	private final String boundary = "------------cH2ei4Ij5cH2gL6KM7Ef1Ij5ei4gL6";

	private final String POST_CONTENT_TYPE_KEY = "Content-Type";

	private final String POST_CONTENT_TYPE_VALUE = "multipart/form-data; boundary="
			+ boundary;

	private final URL url;

	private final Map<String, String> headers;

	private final Map<String, String[]> params;

	private final Map<String, File[]> paramsFile;

	private final OutputStream outputSocketStream;

	public SocketHttpRequestPostForm(URL url, Map<String, String> headers,
			Map<String, String[]> params, Map<String, File[]> paramsFile,
			OutputStream outputSocketStream) {
		this.url = url;
		this.headers = headers;
		this.params = params;
		this.paramsFile = paramsFile;
		this.outputSocketStream = outputSocketStream;
	}

	public void connect() throws UnsupportedEncodingException, IOException {
		byte[] beforeFile = createBeforeFile().getBytes("utf-8");

		// Lengths are counted in encoded bytes, not characters, which matters for non-ASCII
		// parameter values.
		long contentLength = beforeFile.length;
		Set<String> keys = this.paramsFile.keySet();
		List<FileStreamCreate> fileStreamCreates = new ArrayList<FileStreamCreate>();
		if (keys.size() > 0) {
			for (String key : keys) {
				File[] files = this.paramsFile.get(key);
				if (files != null && files.length > 0) {
					for (File file : files) {
						FileStreamCreate fileStreamCreate = new FileStreamCreate(
								key, file);
						fileStreamCreates.add(fileStreamCreate);
						// Each file's length is read when its `FileStreamCreate` is built. The
						// file must keep that size until it is sent, or the declared
						// Content-Length will not match.
						contentLength = contentLength
								+ fileStreamCreate.getLength();
					}
				}
			}
		}

		byte[] afterFile = createAfterFile().getBytes("utf-8");

		contentLength = contentLength + afterFile.length;

		this.headers.put(POST_CONTENT_TYPE_KEY, POST_CONTENT_TYPE_VALUE);
		this.headers.put("Connection", "Keep-Alive");
		this.headers.put("Accept", "*/*");
		// The header is set only after every part is measured, because it must be known before
		// anything is written.
		this.headers.put("Content-Length", "" + contentLength);

		StringBuffer sb = new StringBuffer();
		sb.append("POST " + this.url.toString() + " HTTP/1.1" + "\r\n");
		for (String key : this.headers.keySet()) {
			sb.append(key + ": " + this.headers.get(key) + "\r\n");
		}
		sb.append("\r\n");
		this.outputSocketStream.write(sb.toString().getBytes("utf-8"));
		this.outputSocketStream.write(beforeFile);
		if (fileStreamCreates != null && fileStreamCreates.size() > 0) {
			for (FileStreamCreate fileStreamCreate : fileStreamCreates) {
				fileStreamCreate.send(this.outputSocketStream);
			}
		}
		this.outputSocketStream.write(afterFile);
		this.outputSocketStream.flush();
	}

	public String createBeforeFile() {
		StringBuffer contentBuffer = new StringBuffer();
		Set<String> keys = this.params.keySet();
		if (keys.size() > 0) {
			for (String key : keys) {
				String[] contents = this.params.get(key);
				if (contents != null && contents.length > 0) {
					for (String content : contents) {
						// A key with two values yields two parts with the same name. For name "a"
						// and value "1", the part is "--" + boundary + CRLF, then
						// `Content-Disposition: form-data; name="a"`, a blank line, and "1" +
						// CRLF.
						contentBuffer.append("--" + boundary + "\r\n");
						contentBuffer.append("Content-Disposition: form-data; name=\""
								+ key + "\"" + "\r\n\r\n");
						contentBuffer.append(content + "\r\n");
					}
				}
			}
		}
		return contentBuffer.toString();
	}

	public String createAfterFile() {
		// The terminator "--" + boundary + "--" is followed by an extra CRLF, and both are counted
		// in Content-Length.
		String end = "--" + boundary + "--" + "\r\n";
		return end + "\r\n";
	}

	/**
	 * This is an inner class so that it can use the enclosing instance's boundary.
	 */
	public class FileStreamCreate {
		private final File file;

		private final byte[] beforeFile;

		private final byte[] afterFile;

		private final long fileLength;

		public FileStreamCreate(String key, File file)
				throws UnsupportedEncodingException {
			this.file = file;
			StringBuffer contentBuffer = new StringBuffer();
			contentBuffer.append("--" + boundary + "\r\n");
			contentBuffer
					.append("Content-Disposition: form-data; name=\"" + key
							+ "\"; filename=\"" + file.getName() + "\"\r\n");
			contentBuffer.append("Content-Type:application/octet-stream\r\n");
			contentBuffer.append("\r\n");
			this.beforeFile = contentBuffer.toString().getBytes("utf-8");
			this.afterFile = "\r\n".getBytes("utf-8");
			// The part length is prefix bytes plus CRLF plus file size. For example, a 100-byte
			// prefix, a 2-byte suffix and a 1000-byte file give 1102.
			this.fileLength = beforeFile.length + afterFile.length
					+ file.length();
		}

		public void send(OutputStream outputSocketStream)
				throws UnsupportedEncodingException, IOException {
			outputSocketStream.write(this.beforeFile);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(this.file);
				byte[] data = new byte[2048];
				int len = 0;
				// `read` returns -1 at end of file, which ends the loop. Each chunk is written
				// with its actual length, so a final partial buffer adds no stale bytes.
				while ((len = fis.read(data)) > 0) {
					outputSocketStream.write(data, 0, len);
				}
				outputSocketStream.write(this.afterFile);
			} catch (IOException e) {
				// The error is passed to the caller, while the finally block still closes the
				// file. Errors while closing are ignored.
				throw e;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}

		public long getLength() {
			return this.fileLength;
		}
	}
}
