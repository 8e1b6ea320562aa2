/*
 * Reads one HTTP response from a socket input stream. It buffers the status line and headers in a
 * 2048-byte array, then parses the status code, the header map and the Set-Cookie values. It
 * passes the buffer bytes left after the headers, together with the stream, to a body loader that
 * saves the body to a local file. The stream must be set with setInputSocketStream before loadData
 * runs, and getBodyInputStream works only after loadData stored a file path. The loader is chosen
 * from the request method, the status code, Content-Length and Transfer-Encoding, checked in that
 * order.
 */
package net.quatenex.netstudy.common.util.http.method.socket.response;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.common.util.http.method.socket.bean.SocketHttpCookie;
import net.quatenex.netstudy.common.util.http.method.socket.response.body.SocketHttpBodyChunck;
import net.quatenex.netstudy.common.util.http.method.socket.response.body.SocketHttpBodyNormal;

public class SocketHttpResponse
{
    /**
     * Blank line that ends the header block; its 4-byte length is added to the header length to
     * find where body bytes start in the buffer.
     */
    private static final String HTTP_HEAD_END = "\r\n\r\n";
    /** 数据缓存,用于保存数据 */
    private final byte[] data = new byte[2048];
    private final List<SocketHttpCookie> cookies = new ArrayList<SocketHttpCookie>();
    private final Map<String, String> headerField = new HashMap<String, String>();
    private InputStream inputSocketStream;
    private int responseCode;
    /** 下载至本地的文件 */
    private String path;

    public Map<String, String> getHeader()
    {
        return headerField;
    }

    /**
     * Opens a new stream on the saved body file on each call, and the caller closes it. path is
     * set only when loadData saved a body, so HEAD, 302, 204 and 304 responses have no file.
     */
    public InputStream getBodyInputStream()
        throws FileNotFoundException
    {
        return new FileInputStream(path);
    }

    public void loadData(String method)
        throws IOException
    {
        // 截取响应头,分割响应头和响应体
        // 读取响应头返回响应码和头信息,且得到已读取到body处的位置,使用dataOff和dataLength来控制
        // dataLength
        // 表示data数组有效数据的长度.由于有可能body没有一次性读完,又没有响应头记录一共有多少数据需要读取,我们认为
        // 响应中一定给出了具体的响应体的长度,分块传输就分块一块块读,非分块传输就一次性读以为是体的格式一定会提供一个固定的大小来获取,然后保存到本地.能省下不少内存。
        int dataLength = inputSocketStream.read(data);
        if (dataLength <= 0) throw new IOException("没有读取到响应数据");
        // 响应头可能分多次到达,读到头尾标识或缓冲区满为止
        int read;
        // Keeps reading into the free tail of the buffer until the terminator appears, the 2048
        // bytes are full, or the stream returns no more data; a header block larger than the
        // buffer fails just below.
        while (new String(data, 0, dataLength, "utf-8").indexOf(HTTP_HEAD_END) < 0 && dataLength < data.length
            && (read = inputSocketStream.read(data, dataLength, data.length - dataLength)) > 0)
        {
            dataLength += read;
        }
        // 存储头信息的数据下标控制
        int headerLength = 0;
        // 把头信息转为字符串
        String str = new String(data, 0, dataLength, "utf-8");
        // 获取头尾标识
        int index = str.indexOf(HTTP_HEAD_END);
        // 没找到头尾标识
        if (index < 0) throw new IOException("header超过" + data.length + "\r\n内容：" + str);
        // 头信息字符串有效长度
        headerLength += index;
        // 截取有效头信息
        str = str.substring(0, headerLength);
        System.out.println(str);
        // 分割有效头信息
        String[] headers = str.split("\r\n");
        // 获得响应码
        String[] statusLine = headers[0].split(" ");
        // The status line is split on spaces, so "HTTP/1.1 200 OK" yields code 200 from the second
        // token; a line without a space is rejected.
        if (statusLine.length < 2) throw new IOException("响应行格式错误：" + headers[0]);
        try
        {
            responseCode = Integer.parseInt(statusLine[1]);
        }
        catch (NumberFormatException e)
        {
            throw new IOException("响应码格式错误：" + headers[0]);
        }
        // 读取除响应码外的其他头信息,保存
        for (int i = 1; i < headers.length; i++)
        {
            // 分割头信息
            String[] kv = headers[i].split(": ");
            if (kv.length < 2)
            {
                continue;
            }
            // 头信息缓存的cookie
            if ("Set-Cookie".equals(kv[0]))
            {
                // Set-Cookie is matched with exact case; every such value goes to the cookie list,
                // so repeats are all kept, while other repeated headers keep their last value.
                cookies.add(SocketHttpCookie.parseCookie(kv[1]));
            }
            else
            {
                headerField.put(kv[0], kv[1]);
            }
        }

        // 首部请求、302跳转、204或304响应,不需要获得body,直接返回
        if ("HEAD".equals(method) || responseCode == 302 || responseCode == 204 || responseCode == 304)
        {
            return;
        }

        // Content-Length is looked up with exact case and takes priority over Transfer-Encoding,
        // so a response carrying both is read as a fixed-length body.
        String length = headerField.get("Content-Length");
        // 非分块传输,直接保存为文件,且文件大小是固定给出的
        if (length != null && length.length() > 0)
        {
            int contentLength;
            try
            {
                contentLength = Integer.parseInt(length);
            }
            catch (NumberFormatException e)
            {
                throw new IOException("Content-Length格式错误：" + length);
            }
            if (contentLength < 0) throw new IOException("Content-Length格式错误：" + length);
            // The body starts at headerLength plus 4 in the buffer. For a 150-character header
            // block the first body byte is at index 154, and everything up to dataLength is
            // already body data.
            SocketHttpBodyNormal httpBody = new SocketHttpBodyNormal(contentLength);
            // 加载数据
            // headerLength+"\r\n\r\n".length
            httpBody.loadBody(inputSocketStream, data, headerLength + HTTP_HEAD_END.length(), dataLength);
            path = httpBody.getPath();
            return;
        }

        // 非分块传输且没有长度,数据以连接关闭为结束
        if (!isChunked())
        {
            // Integer.MAX_VALUE works as a length that is never reached, so the loader reads until
            // the stream ends.
            SocketHttpBodyNormal httpBody = new SocketHttpBodyNormal(Integer.MAX_VALUE);
            httpBody.loadBody(inputSocketStream, data, headerLength + HTTP_HEAD_END.length(), dataLength);
            path = httpBody.getPath();
            return;
        }

        // 分块传输获取数据
        SocketHttpBodyChunck httpBody = new SocketHttpBodyChunck();
        // 加载分块数据
        // headerLength+"\r\n\r\n".length
        httpBody.loadChunk(inputSocketStream, data, headerLength + HTTP_HEAD_END.length(), dataLength);
        // A response without a usable Content-Length and with chunked Transfer-Encoding is decoded as chunked.
        path = httpBody.getPath();
    }

    /**
     * Matches the header name ignoring case and looks for "chunked" anywhere in the lowercased
     * value, so "gzip, chunked" also counts.
     */
    private boolean isChunked()
    {
        for (Map.Entry<String, String> e : headerField.entrySet())
        {
            if ("Transfer-Encoding".equalsIgnoreCase(e.getKey()) && e.getValue().toLowerCase().contains("chunked")) return true;
        }
        return false;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public String getHeaderField(String key)
    {
        return headerField.get(key);
    }

    public List<SocketHttpCookie> getCookies()
    {
        return cookies;
    }

    public InputStream getInputSocketStream()
    {
        return inputSocketStream;
    }

    public void setInputSocketStream(InputStream inputSocketStream)
    {
        this.inputSocketStream = inputSocketStream;
    }

    public static void main(String[] args)
        throws IOException
    {
        System.out.println(Integer.toHexString(" ".charAt(0)));
    }
}
