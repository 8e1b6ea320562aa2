/*
 * Decodes a chunked HTTP body into a new file. Each pass of loadChunk's loop handles one chunk. It
 * reads the hex size line, first from unread buffer bytes between start and length and then byte
 * by byte from the stream. It copies that many bytes from the buffer, then from the stream, into
 * the file. It then checks the bytes after the chunk against END_TAG. The method returns at end of
 * stream, at a size of zero or less, or after the end tag is matched, and only that last case
 * closes the file.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.response.body;

import java.io.IOException;
import java.io.InputStream;

import net.quatenex.netstudy.common.libutil.http.method.socket.util.SocketHttpFileUtil;

public class SocketHttpBodyChunck {
	/**
	 * CRLF that ends the last data chunk, then the zero-size line, then the empty line that closes
	 * the body.
	 */
	private static final String END_TAG = "\r\n0\r\n\r\n";
	private int chunkNum = 0;
	private final String path;
	private final SocketHttpFileUtil file;
	public SocketHttpBodyChunck() throws IOException{
		this.path = SocketHttpFileUtil.createPath();
		this.file = new SocketHttpFileUtil(path);
	}
	
	public void loadChunk(InputStream inputSocketStream,byte[] data,int start,int length) throws IOException{
		for(;;){
			chunkNum ++;
			int type = 0;
			int index = 0;
			// Gets the size line including its trailing '\r'; more than 12 bytes throws.
			byte[] bytes = new byte[12];// 块长度行缓冲（最大12字节）
			Byte b = null;
			//解析长度
			if(start > 0 && start < length){//起始在最后 查询之后的内容
				b = data[start];
				bytes[0] = b;
				index ++;
				start++;
				for (int j = start; j < length; j++) {
					if(b == '\r'&&data[j]=='\n'){
						start = j+1;
						type = 1;//长度读到正文末尾
						break;
					}
					if(index >= (bytes.length)){//数据超过最大长度
						throw new IOException("解析长度解析异常2");
					}
					b = data[j];
					bytes[index] = data[j];
					index++;
					start = j+1;
				}
			}
			if(type == 0){
				// If the buffer ran out before "\r\n", the rest of the line is read one byte at a
				// time, so no chunk data is taken from the stream here.
				byte[] temp = new byte[1];// 去下一个的时候 循环判定是否有\r\n 不要多读 否则影响下面处理
				boolean readFirst = index == 0;
				if(readFirst && inputSocketStream.read(temp) < 0){
					return;
				}
				if(index >= (bytes.length)){//数据超过最大长度
					throw new IOException("解析长度解析异常2");
				}
				if(readFirst){
					b = temp[0];
					bytes[index] = b;
					index++;
				}
				while(inputSocketStream.read(temp) > 0){
					if(b == '\r'&&temp[0]=='\n'){
						type = 1;//长度读到正文末尾
						break;
					}
					if(index >= (bytes.length)){//数据超过最大长度
						throw new IOException("解析长度解析异常2");
					}
					b = temp[0];
					bytes[index] = temp[0];
					index++;
				}
			}
			// The stream ended before the size line's terminator.
			if(type == 0){
				return;
			}
			// index - 1 drops the trailing '\r', so "1a\r" becomes "1a", which parses to 26.
			String string = new String(bytes,0,index - 1,"utf-8");
			int length2;
			try{
				length2 = Integer.parseInt(string, 16);
			}catch(NumberFormatException e){
				throw new IOException("解析长度解析异常1");
			}
			if(length2 <= 0){
				return;
			}else{
				//截取len数据 存入文件
				int reamin = length2; int len = 0;
				boolean inData = false;
				// Copies as much of the chunk as the buffer holds. For example, a size of 26 with
				// 40 bytes buffered writes all 26 and advances start by 26.
				if(start > 0 && start < length){//起始在最后 查询之后的内容
					int count = length -start;
					if(length2 < count){
						file.write(data,start,length2);
						start += length2;
						inData = true;//本块数据全部在缓冲区内
					}else{
						file.write(data,start,count);
						start += count;
						len = count;
					}
				}
				// The rest of the chunk comes from the stream into a fresh buffer; a read that
				// passes the chunk's end writes only reamin bytes.
				if(!inData){
					reamin -= len;
					data = new byte[1024*2];
					if(reamin > 0){
						int len2 = 0;
						int last = start;
						while((len2 = inputSocketStream.read(data) ) > 0){
							if(reamin < len2){
								file.write(data,0,reamin);
								break;
							}
							file.write(data,0,len2);
							reamin -=len2;
							last = len2;
						}
						// 读完本块后，start指向缓冲区中剩余内容的起点
						start = len2 > 0 ? reamin : last;
						length = len2;
					}
				}
			}
			// remain2 counts the bytes left after the chunk data.
			int remain2 = length - start;
			if(remain2 < 0){
				throw new IOException("异常（不是结束符，但是又没有数据）");
			}
			byte[] lastBytes = new byte[END_TAG.length()];
			// More than 7 bytes left means another chunk follows, so the CRLF after the data is
			// skipped and the next size line is parsed from the buffer.
			if(remain2 > lastBytes.length){
				start++;start++;
				continue;
			}else{
				int index2 = 0;
				for(int i = start; i < length; i ++ ){
					lastBytes[index2] = data[i];
					index2++;
				}
				if(remain2 < lastBytes.length){
					byte[] drop = new byte[lastBytes.length - remain2];
					int len = 0;
					int r;
					// Loops because read may return fewer bytes than requested; this tops
					// lastBytes up to exactly 7 bytes.
					while(len < drop.length && (r = inputSocketStream.read(drop, len, drop.length - len)) > 0){
						len += r;
					}
					if(len < drop.length){
						throw new IOException("异常（不是结束符，但是又没有数据）");
					}
					for (int i = 0; i < drop.length; i++) {
						lastBytes[index2] = drop[i];
						index2++;
					}
				}
				if(END_TAG.equals(new String(lastBytes))){
					file.close();
					System.out.println(">>>>>>>>>>>>>>>>>"+chunkNum+"<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
					return;
				}else{
					// Not the end tag, so the 7 bytes become the buffer and start = 2 skips the
					// CRLF, leaving the next size line to be parsed from them.
					start = 2;
					data = lastBytes;
					length = lastBytes.length;
					continue;
				}
			}
		}

	}
	public String getPath() {
		return path;
	}
	/**
	 * Parses the first two bytes, "11", as hex, which prints 17.
	 */
	public static void main(String[] args) throws IOException {
		byte[] b = new byte[3];
		b[0] = '1';b[1] = '1';b[2] = '3';
		String string = new String(b, 0, 2, "utf-8");
		System.out.println(Integer.parseInt(string, 16));
	}
}
