/*
 * Sends a multipart/form-data POST whose Content-Length is fully known before any byte is written.
 * connect first builds the text parts for the form fields, wraps each file in a FileStreamCreate
 * that knows its own part length, and builds the closing boundary. It sums all these lengths,
 * writes the head, then streams the fields, the files and the closing boundary in that order.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.request.method;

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
	 * Every part delimiter is "--" plus this boundary, and the same value is announced in the
	 * Content-Type header, so the two must change together.
	 */
	private final String boundary="------------cH2ei4Ij5cH2gL6KM7Ef1Ij5ei4gL6";
	private final String POST_CONTENT_TYPE_KEY="Content-Type";
	private final String POST_CONTENT_TYPE_VALUE="multipart/form-data; boundary="+boundary;
	private final URL url;
	private final Map<String,String> headers;
	private final Map<String,String[]> params;
	private final Map<String,File[]> paramsFile;
	private final OutputStream outputSocketStream;
	public SocketHttpRequestPostForm(URL url,Map<String,String> headers,Map<String, String[]> params, Map<String, File[]> paramsFile, OutputStream outputSocketStream) {
		this.url=url;
		this.headers=headers;
		this.params=params;
		this.paramsFile=paramsFile;
		this.outputSocketStream=outputSocketStream;
	}
	public void connect() throws UnsupportedEncodingException,IOException{
		String body = createBeforeFile();
		byte[] beforeFileBody = body.getBytes("utf-8");
		// The total must equal the bytes sent after the head: the field text, plus each file
		// part's getLength, plus the closing text.
		long contentLength=beforeFileBody.length;
		Set<String> keySet =paramsFile.keySet();
		List<FileStreamCreate>  fileList=new ArrayList<>();
		if(keySet.size()>0){
			for(String key :keySet){
				File[] files = paramsFile.get(key);
				if(files!=null&&files.length>0){
					for(File file:files){
						FileStreamCreate create=new FileStreamCreate(key,file);
						fileList.add(create);
						contentLength+=create.getLength();
					}
				}
			}
		}
		body = createAfterFile();
		byte[] afterFileBody = body.getBytes("utf-8");
		contentLength+=afterFileBody.length;
		headers.put(POST_CONTENT_TYPE_KEY,POST_CONTENT_TYPE_VALUE);
		headers.put("Connection","Keep-Alive");
		headers.put("Accept", "*/*");
		headers.put("Content-Length", contentLength+"");
		
		StringBuffer buffer=new StringBuffer();
		buffer.append("POST "+url.toString()+" HTTP/1.1\r\n");
		for(String headerKey:headers.keySet()){
			buffer.append(headerKey+": "+headers.get(headerKey)+"\r\n");
		}
		buffer.append("\r\n");
		outputSocketStream.write(buffer.toString().getBytes("utf-8"));
		outputSocketStream.write(beforeFileBody);
		
		// Files are sent in their fileList order, which is the order in which their lengths were
		// counted.
		if(fileList!=null&&fileList.size()>0){
			for(FileStreamCreate create:fileList){
				create.send(outputSocketStream);
			}
		}
		
		outputSocketStream.write(afterFileBody);
		outputSocketStream.flush();
	}
	public String createBeforeFile(){
		StringBuffer buffer = new StringBuffer();
		Set<String> keySet = params.keySet();
		if(keySet.size()>0){
			for(String key:keySet){
				String[] values = params.get(key);
				if(values!=null&&values.length>0){
					for(String v:values){
						// Each value of a field becomes its own part. For key k and value v this
						// emits "--", the boundary and CRLF, then a Content-Disposition line
						// naming k, an empty line, then v and CRLF. A field with values {"1","2"}
						// yields two parts with the same name.
						buffer.append("--").append(boundary).append("\r\n");
						buffer.append("Content-Disposition: form-data; name=\"")
						.append(key).append("\"").append("\r\n").append("\r\n");
						buffer.append(v).append("\r\n");
					}
				}
			}
		}
		return buffer.toString();
	}
	public String createAfterFile(){
		StringBuilder sb = new StringBuilder();
		// With boundary B, the closing text is "--B--" followed by two CRLF pairs, so its byte
		// length is the boundary length plus 8.
		sb.append("--").append(boundary).append("--").append("\r\n");
		sb.append("\r\n");
		return sb.toString();
	}
	public class FileStreamCreate{
		private final File file;
		private final byte[] beforeFile;
		private final byte[] afterFile;
		private final long fileLength;
		/**
		 * Builds the part header and the trailing CRLF up front, so the part length (header bytes
		 * plus CRLF plus File.length()) is known before the file is opened.
		 */
		public FileStreamCreate(String fieldName,File file) throws UnsupportedEncodingException{
			this.file=file;
			StringBuffer buffer=new StringBuffer();
			buffer.append("--").append(boundary).append("\r\n");
			buffer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(file.getName());
			buffer.append("\"\r\n");
			buffer.append("Content-Type:application/octet-stream\r\n");
			buffer.append("\r\n");
			this.beforeFile = buffer.toString().getBytes("utf-8");
			this.afterFile="\r\n".getBytes("utf-8");
			this.fileLength=beforeFile.length+afterFile.length+file.length();
		}

		public void send(OutputStream outputSocketStream) throws UnsupportedEncodingException,IOException{
			outputSocketStream.write(beforeFile);
			FileInputStream inputStream=null;
			try{
				inputStream = new FileInputStream(file);
				byte[] bytes=new byte[2048];
				int readCount=0;
				// Copies the file in chunks of up to 2048 bytes until read signals end of stream;
				// the file stream is closed in finally whether or not writing fails.
				while((readCount=inputStream.read(bytes))>0){
					outputSocketStream.write(bytes,0,readCount);
				}
				outputSocketStream.write(afterFile);
			}catch (IOException e) {
				throw e;
			}finally {
				if(inputStream!=null){
					try{
						inputStream.close();
					}catch(Exception e){}
				}
			}
		}
		public long getLength(){
			return fileLength;
		}
	}
}
