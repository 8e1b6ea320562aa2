/*
 * Reads an HTTP response from a socket input stream, which must be set with setInputSocketStream
 * before loadData is called. loadData fills a 2 KB buffer until the blank line that ends the
 * header, then parses the status code, the cookies and the other header fields. It then passes the
 * stream, plus the bytes already read past the header, to a chunked or fixed-length body reader,
 * and that reader writes the body to a file. getBodyInputStream opens that file by its stored
 * path, so it has a body to return only after loadData has read one.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.response;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.common.libutil.http.method.socket.bean.SocketHttpCookie;
import net.quatenex.netstudy.common.libutil.http.method.socket.response.body.SocketHttpBodyChunck;
import net.quatenex.netstudy.common.libutil.http.method.socket.response.body.SocketHttpBodyNormal;

public class SocketHttpResponse {
	private static final String HTTP_HEAD_END = "\r\n\r\n";
	/**
	 * Holds the header, at most 2048 bytes; bytes read past the header end stay here and become
	 * the body's first bytes.
	 */
	private final byte[] data = new byte[1024 * 2];
	private String path;
	private int responseCode;
	private final List<SocketHttpCookie> cookies= new ArrayList<SocketHttpCookie>();
	private final Map<String,String> headerField = new HashMap<String,String>();
	private InputStream inputSocketStream;
	public Map<String,String> getHeader(){
		return headerField;
	}
	/**
	 * path is set only when loadData read a body; after a HEAD request or a 302/204/304 status it
	 * stays null.
	 */
	public InputStream getBodyInputStream() throws FileNotFoundException{
		return new FileInputStream(path);
	}
	public void loadData(String method) throws IOException{
		int length = 0;
		String string = "";
		int endIndex = -1;
		// Each read appends at offset length, and the whole prefix is decoded again, so a
		// terminator split across two reads is still found.
		while(endIndex < 0 && length < data.length){
			int n = inputSocketStream.read(data, length, data.length - length);
			if(n < 0)
				break;
			length += n;
			string = new String(data, 0, length, "utf-8");
			endIndex = string.indexOf(HTTP_HEAD_END);
		}
		// Reached when the stream ended, or the full 2048 bytes held no blank line.
		if(endIndex < 0 )
			throw new IOException("header超过"+data.length+"\r\n内容："+string);
		//header解析
		string = string.substring(0,endIndex);
		System.out.println(string);
		String[] strings = string.split("\r\n");
		String line = strings[0];//第一行为状态行
		// A status line such as "HTTP/1.1 200 OK" splits on spaces, and token 1 gives 200.
		responseCode = Integer.parseInt(line.split(" ")[1]);
		//设置字段
		for (int i = 1; i < strings.length; i++) {line = strings[i];
			String[] keyValue = line.split(": ");
			// Set-Cookie lines go to a list so that several cookies are all kept; for other names,
			// a repeated header overwrites the earlier value.
			if("Set-Cookie".equals(keyValue[0])){
				cookies.add(SocketHttpCookie.parseCookie(keyValue[1]));
			}else{
				headerField.put(keyValue[0], keyValue[1]);
			}
		}
		// These cases carry no body, so nothing more is read from the stream.
		if("HEAD".equals(method))return;
		if(responseCode==302||responseCode==204||responseCode==304)
			return;
		String contentLength = headerField.get("Content-Length");
		// With no Content-Length and no chunked encoding, MAX_VALUE makes the fixed-length reader
		// read until the stream ends.
		if((contentLength==null||contentLength.length()<=0)&&!isChunked())
			contentLength=String.valueOf(Integer.MAX_VALUE);//无长度且非分块,读到连接关闭为止
		// Still empty here only when the body is chunked.
		if(contentLength==null||contentLength.length()<=0){
			SocketHttpBodyChunck chunkBody = new SocketHttpBodyChunck();
			// endIndex + 4 is the first body byte in data, and length is the count of valid bytes
			// in data.
			chunkBody.loadChunk(inputSocketStream, data, endIndex + HTTP_HEAD_END.length(), length);
			path = chunkBody.getPath();
		}else{
			SocketHttpBodyNormal normalBody = new SocketHttpBodyNormal(Integer.parseInt(contentLength));
			normalBody.loadBody(inputSocketStream, data, endIndex + HTTP_HEAD_END.length(), length);
			path = normalBody.getPath();
		}
			
	}
	/**
	 * Header keys are stored as received, so each entry is compared ignoring case.
	 */
	private boolean isChunked(){
		for(Map.Entry<String,String> e:headerField.entrySet()){
			if("Transfer-Encoding".equalsIgnoreCase(e.getKey())&&e.getValue().toLowerCase().contains("chunked"))
				return true;
		}
		return false;
	}
	public int getResponseCode(){
		return responseCode;
	}
	public String getHeaderField(String key){
		return headerField.get(key);
	}
	public List<SocketHttpCookie> getCookies(){
		return cookies;
	}
	public InputStream getInputSocketStream() {
		return inputSocketStream;
	}
	public void setInputSocketStream(InputStream inputSocketStream) {
		this.inputSocketStream = inputSocketStream;
	}
	/**
	 * Prints the hex code of a space, "20".
	 */
	public static void main(String[] args) throws IOException {
		char charAt = " ".charAt(0);
		System.out.println(Integer.toHexString(charAt));
	}
}
