/*
 * Writes a body of known length to a new file. loadBody first writes the buffered bytes
 * data[start..end), where end is exclusive. It then reads the stream in 2 KB pieces until
 * contentLength bytes are stored or the stream ends, and then closes the file.
 */
package net.quatenex.netstudy.common.libutil.http.method.socket.response.body;

import java.io.IOException;
import java.io.InputStream;

import net.quatenex.netstudy.common.libutil.http.method.socket.util.SocketHttpFileUtil;

public class SocketHttpBodyNormal {
	private final int contentLength ;
	private final String path;
	private final SocketHttpFileUtil file;
	public SocketHttpBodyNormal(int contentLength) throws IOException {
		super();
		this.contentLength = contentLength;
		this.path = SocketHttpFileUtil.createPath();
		this.file = new SocketHttpFileUtil(path);
	}
	public void loadBody(InputStream inputSocketStream,byte[] data,int start,int end) throws IOException{
		int index = end-start, length = index;
		if(index > 0){
			file.write(data, start, index);
		}
		// For example, with contentLength 100 and 30 bytes buffered, reading continues until the
		// total reaches 100.
		if(contentLength > length){
			data = new byte[1024*2];
			int len ;
			while((len = inputSocketStream.read(data) )>0){
				file.write(data, 0, len);
				length += len;
				if(length >= contentLength)
					break;
			}
		}
		file.close();
	}

	public String getPath() {
		return path;
	}
}
