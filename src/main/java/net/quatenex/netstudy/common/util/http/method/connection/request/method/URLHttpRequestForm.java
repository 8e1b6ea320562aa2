/*
 * Sends a multipart/form-data POST: text fields first, then one part per file, then the closing
 * boundary. connect builds every non-file byte and each FileStreamCreate before connecting, which
 * gives an exact Content-Length. It then writes those same bytes in the same order, so the
 * declared length and the bytes written must match. File contents are streamed from disk in 2 KB
 * chunks rather than loaded into memory.
 */
package net.quatenex.netstudy.common.util.http.method.connection.request.method;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * POST方式请求时的文件和字符串输出流输出实现
 * 
 */
public class URLHttpRequestForm {

	private HttpURLConnection conn;
	
	private OutputStream outputSocketStream;
	
	/**
	 * The one boundary value is used in the Content-Type header and in every part delimiter.
	 */
	private final String boundary = "------------cH2ei4Ij5cH2gL6KM7Ef1Ij5ei4gL6";
	private final String POST_CONTENT_TYPE_KEY = "Content-Type";
	private final String POST_CONTENT_TYPE_VALUE = "multipart/form-data; boundary="+boundary;
	
	private final Map<String, String[]> params;
	private final Map<String, File[]> paramsFile;
	
	public URLHttpRequestForm(HttpURLConnection conn,Map<String, String[]> params,Map<String, File[]> paramsFile){
		this.conn = conn;
		this.params = params;
		this.paramsFile = paramsFile;
	}
	
	/**
	 * 创建连接
	 * @return
	 * @throws Exception
	 */
	public OutputStream connect() throws IOException{
		// 计算请求Body头内容
		byte[] beforeFile = createBeforeFile().getBytes("utf-8");
		// Lengths count UTF-8 bytes, not characters; a field value of "中" adds 3.
		long contentLength = beforeFile.length;

		// 计算文件内容和文件描述的长度
		Set<String> keys;
		keys = paramsFile.keySet();

		List<FileStreamCreate> fileStreamCreates = new ArrayList<FileStreamCreate>();
		if (keys.size() > 0) {
			for (String key : keys) {
				File[] files = paramsFile.get(key);
				if (files != null && files.length > 0) {
					for (File file : files) {
						// Each file in an array becomes its own part under the same key.
						FileStreamCreate fileStreamCreate = new FileStreamCreate(key, file);
						fileStreamCreates.add(fileStreamCreate);
						// 文件内容的长度
						contentLength += fileStreamCreate.getLength();
					}
				}
			}
		}

		// 后置内容的长度
		byte[] afterFile = createAfterFile().getBytes("utf-8");
		contentLength += afterFile.length;

		// 设置请求连接属性
		conn.setConnectTimeout(30 * 1000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty(POST_CONTENT_TYPE_KEY, POST_CONTENT_TYPE_VALUE);
		conn.setRequestProperty("Accept", "*/*");
		conn.setRequestProperty("Content-Length", contentLength + "");

		// Every header must be set before connect; HttpURLConnection rejects setRequestProperty
		// once connected.
		conn.connect();

		// The caller receives this stream back and closes it later.
		outputSocketStream = conn.getOutputStream();
		// 写入描述信息
		outputSocketStream.write(beforeFile);

		// 写入文件内容
		if (fileStreamCreates != null && fileStreamCreates.size() > 0) {
			for (FileStreamCreate fileStreamCreate : fileStreamCreates) {
				fileStreamCreate.send(outputSocketStream);
			}
		}
		// 写入结尾
		outputSocketStream.write(afterFile);
		// 吸收数据
		outputSocketStream.flush();
		
		return outputSocketStream;
	}
	
	/**
	 * 创建post内容
	 * 
	 * @return post内容
	 */
	public String createBeforeFile() {
		// Each value becomes one part of the form "--boundary CRLF Content-Disposition: form-data;
		// name=\"k\" CRLF CRLF value CRLF". A key with {"a","b"} yields two parts, and null or
		// empty arrays yield none.
		StringBuffer contentBuffer = new StringBuffer();

		Set<String> keys;
		keys = params.keySet();

		if (keys.size() > 0) {
			for (String key : keys) {
				String[] contents = params.get(key);
				if (contents != null && contents.length > 0) {
					for (String content : contents) {
						contentBuffer.append("--" + boundary + "\r\n");
						contentBuffer
								.append("Content-Disposition: form-data; name=\""
										+ key + "\"\r\n\r\n");

						contentBuffer.append(content + "\r\n");
					}
				}
			}
		}
		return contentBuffer.toString();
	}

	/**
	 * 创建post结尾
	 * 
	 * @return
	 */
	public String createAfterFile() {
		// The closing delimiter is followed by one extra CRLF, and connect counts both in the
		// length.
		String end = "--" + boundary + "--\r\n";
		end += "\r\n";
		return end;
	}

	/**
	 * Precomputes the header and trailer of one file part so its full length is known before
	 * anything is sent.
	 */
	public class FileStreamCreate {
		/**
		 * 开始数据
		 */
		private final byte[] beforeFile;
		/**
		 * 结束数据
		 */
		private final byte[] afterFile;
		/**
		 * 文件数据
		 */
		private final File file;
		
		/**
		 * 文件长度
		 */
		private final long fileLength;

		public FileStreamCreate(String key, File file)
				throws UnsupportedEncodingException {
			this.file = file;
			
			StringBuffer contentBuffer = new StringBuffer();
			contentBuffer.append("--" + boundary + "\r\n");
			contentBuffer
					.append("Content-Disposition: form-data; name=\""
							+ key
							+ "\"; filename=\""
							+ file.getName()
							+ "\"\r\n");
			contentBuffer
					.append("Content-Type:application/octet-stream\r\n");
			contentBuffer.append("\r\n");
			
			beforeFile = contentBuffer.toString().getBytes("utf-8");
			
			afterFile = "\r\n".getBytes("utf-8");
			
			// Example: a header of H bytes, the 2-byte CRLF trailer and a 1000-byte file give H +
			// 1002.
			fileLength = beforeFile.length + afterFile.length + file.length();
		}

		public void send(OutputStream outputSocketStream)
				throws UnsupportedEncodingException, IOException {

			// 发送头
			outputSocketStream.write(beforeFile);

			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);

				byte[] data = new byte[2048];
				int i = -1;
				// read returns -1 at end of file, which ends the loop; each chunk writes only the
				// i bytes actually read.
				while ((i = fileInputStream.read(data)) > 0) {
					outputSocketStream.write(data, 0, i);
				}

				// 发送尾部
				outputSocketStream.write(afterFile);

			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (Exception e) {
					}
				}
			}
		}

		public long getLength() {
			return fileLength;
		}
		
	}
}
