/*
 * Decodes an HTTP chunked body and writes the chunk payloads to a local file. It starts from the
 * bytes already buffered after the headers and then reads the stream. Each pass parses one
 * hexadecimal size line ending in CRLF and copies that many bytes from the buffer or the stream.
 * It then checks the next seven bytes against the final CRLF 0 CRLF CRLF sequence. When more
 * chunks follow, the buffer, offset and length for the next pass are kept in the nextData fields,
 * and loadChunk repeats until a pass returns false.
 */
package net.quatenex.netstudy.common.util.http.method.socket.response.body;

import java.io.IOException;
import java.io.InputStream;

import net.quatenex.netstudy.common.util.http.method.socket.util.SocketHttpFileUtil;

public class SocketHttpBodyChunck
{
    /**
     * Seven bytes: the CRLF after the last chunk's data, the zero-size line and the empty trailer
     * line, compared in one go after each chunk.
     */
    private static final String END_TAG = "\r\n0\r\n\r\n";
    /**
     * 块号。<br>
     * 以chunkLength递归的次数为标准
     */
    private int chunkNum = 0;
    /** 本地存储的位置 */
    private final String path;
    /** 保存至本地的文件 */
    private final SocketHttpFileUtil file;
    /** 下一块待解析的数据缓存 */
    private byte[] nextData;
    /** 下一块有效数据的下标 */
    private int nextDataOff;
    /** 下一块有效数据的长度 */
    private int nextDataLength;

    /**
     * 构造方法
     * @throws IOException 
     */
    public SocketHttpBodyChunck()
        throws IOException
    {
        // Each instance gets a new path from SocketHttpFileUtil.createPath and a writer for it
        // before any data arrives.
        path = SocketHttpFileUtil.createPath();
        file = new SocketHttpFileUtil(path);
    }

    /**
     * 加载body数据,逐块进行,直到得到最后一块结束.
     * @param is
     * @param data
     * @param dataOff 有效数据的下标
     * @param dataLength 有效数据的长度
     */
    public void loadChunk(InputStream is, byte[] data, int dataOff, int dataLength)
        throws IOException
    {
        // The first pass uses the caller's buffer. Later passes use what loadNextChunk stored,
        // which may be a fresh 2048-byte array or the seven-byte end-tag array.
        nextData = data;
        nextDataOff = dataOff;
        nextDataLength = dataLength;
        while (loadNextChunk(is, nextData, nextDataOff, nextDataLength))
        {
            // 继续读取下一块
        }
    }

    /**
     * 加载一块body数据.
     * @return 还有后续块需要读取时返回true,下一块的数据位置保存在nextData,nextDataOff,nextDataLength中
     */
    private boolean loadNextChunk(InputStream is, byte[] data, int dataOff, int dataLength)
        throws IOException
    {
        // Counted only for the completion message.
        chunkNum++ ;
        // 解析到的chunk长度的字节数量
        int compareIndex = 0;
        boolean chunckLengthEndGet = false;
        // body块长度最长十二位字节,够用了.占满怎么处理～～归零时在递归值归零,这里跟数组下标对应
        byte[] chunckLengthBytes = new byte[12];
        // 首先从data中寻找.
        // 可能没有必要的
        Byte preByte = null;
        // 还有有效数据便进行查找
        if (dataOff > 0 && dataOff < dataLength)
        {
            // 首先这个必须保存.上一个字节
            preByte = data[dataOff];
            // The first buffered byte is stored before the loop so that preByte can be compared
            // with the following byte; the stored size bytes include the CR but not the LF.
            chunckLengthBytes[compareIndex] = preByte;
            dataOff++ ;
            compareIndex++ ;
            // 代码相似,可不合并为一个方法
            for (int i = dataOff; i < dataLength; i++ )
            {
                // 找到标志
                if (preByte == 13 && data[i] == 10)
                {
                    // 标记下一回读取的位置.
                    dataOff = i + 1;
                    // 找到
                    chunckLengthEndGet = true;
                    // 并且是从data中找到的..
                    break;
                }
                // For "1a\r\n" the loop stores '1', 'a' and CR, stops on the LF with compareIndex
                // 3, and leaves dataOff just past the LF; a size line longer than 12 bytes throws.
                if (compareIndex >= chunckLengthBytes.length)
                {
                    // 解析长度解析异常2
                    throw new IOException("解析长度解析异常2");
                }
                // 记录是上一个值
                preByte = data[i];
                // 保存
                chunckLengthBytes[compareIndex] = data[i];
                // 记录进度
                compareIndex++ ;
                // 这一个的下标
                dataOff++ ;
            }
        }

        // 1.前面的data根本找不到结束边界
        // 2.chunckLengthBytes已有数据,看前面有没有结束边界
        // 3.从流中新获取,用于寻找结束的边界
        if (! chunckLengthEndGet)
        {
            // 一般情况下不可能这样,传输块只有前后数据
            // 分块传输后里面数据格式是这样的：
            // 7(\r\n)
            // MozillaLog
            // 0(\r\n)
            // (\r\n)
            byte[] oneByte = new byte[1];
            // Nothing was buffered and the stream is already at its end, so there is no further
            // chunk; otherwise this read supplies the first size byte, which is stored just below.
            if (compareIndex == 0 && is.read(oneByte) < 0)
            {
                // 流内部没有更多数据了
                return false;
            }
            if (compareIndex >= chunckLengthBytes.length)
            {
                // 解析长度解析异常2
                throw new IOException("解析长度解析异常2");
            }
            if (compareIndex == 0)
            {
                // 记录上一个值.
                preByte = oneByte[0];
                // 保存
                chunckLengthBytes[compareIndex] = preByte;
                // 记录进度
                compareIndex++ ;
            }

            // 寻找读取chunk长度的终止符
            while (is.read(oneByte) > 0)
            {
                // 找到标志
                if (preByte == 13 && oneByte[0] == 10)
                {
                    // 找到
                    chunckLengthEndGet = true;
                    // 结束
                    break;
                }
                // 解析的长度不可能大于存储长度的数组
                if (compareIndex >= chunckLengthBytes.length)
                {
                    // 解析长度解析异常2
                    throw new IOException("解析长度解析异常2");
                }
                // 记录是上一个值
                preByte = oneByte[0];
                // 保存.
                chunckLengthBytes[compareIndex] = oneByte[0];
                // 记录进度
                compareIndex++ ;
            }
        }

        // 找到长度终止符,继续寻找这一块内容如何
        if (chunckLengthEndGet)
        {
            // 读取这一块的内容的长度
            int chunkLength;
            try
            {
                // Drops the trailing CR: with stored bytes '1', 'a', CR and compareIndex 3, the
                // first 2 are parsed as hex and give 26. A size of 0 skips the data step, and the
                // method returns false.
                chunkLength = Integer.parseInt(new String(chunckLengthBytes, 0, compareIndex - 1, "utf-8"), 16);
            }
            catch (NumberFormatException e)
            {
                throw new IOException("解析长度解析异常2");
            }
            // 确认读取长度有效,如果读到0,这儿就是结束了,不用读取了
            if (0 < chunkLength)
            {
                // data有数据
                int savedChunkLength = 0;
                // 这一块是否已完全从data中保存
                boolean chunkInData = false;
                // Bytes in the buffer after the size line are used first. If the whole chunk fits,
                // it is written and dataOff moves past it. If not, the buffer's remainder is
                // written and the rest comes from the stream: with 100 bytes left and a 300-byte
                // chunk, 100 are written here and 200 are read below.
                if (dataOff > 0 && dataOff < dataLength)
                {
                    // 读取的长度小于剩下的数据长度,直接保存
                    if (chunkLength <= dataLength - dataOff)
                    {
                        // 写入数据
                        file.write(data, dataOff, chunkLength);
                        // 记录data的位置,还有数据
                        dataOff = dataOff + chunkLength;
                        chunkInData = true;
                    }
                    else
                    {
                        // 一个字节都不能少,但是也不能多,最后补\r\n
                        // 已经保存台diao的数据长度就是dataLength-dataOff
                        savedChunkLength = dataLength - dataOff;
                        // 读取已有的数据
                        file.write(data, dataOff, savedChunkLength);
                    }
                }
                if (! chunkInData)
                {
                    // 没有剩余缓存数据或者数据未读完
                    // 未保存的数据长度
                    int notSavedChunkLength = chunkLength - savedChunkLength;
                    // A new array replaces the buffer, so later offsets refer to it. Whole reads
                    // are written while the chunk still needs at least that many bytes. When a
                    // read is longer than what is still needed, only the needed count is written,
                    // and dataOff marks where the trailing CRLF starts.
                    data = new byte[2048];
                    // 遇到0时.notSavedChunkLength为0.不再读取数据
                    if (0 < notSavedChunkLength)
                    {
                        // 流内读取动作
                        while ((dataLength = is.read(data)) > 0)
                        {
                            // 未保存的数据长度notSavedChunkLength,小于读取的数据长度dataLength,
                            // 说明有一部分是这次块的后续数据内容.
                            if (notSavedChunkLength < dataLength)
                            {
                                // 写入数据.不是长度是结束边界
                                file.write(data, 0, notSavedChunkLength);
                                // 这次的读取一定是不能中断在开始的位置,当前这块还有数据
                                // savedChunkLength为0
                                dataOff = notSavedChunkLength;
                                // 跳出读取循环
                                break;
                            }
                            // 剩下的数据全部保存
                            file.write(data, 0, dataLength);
                            // 计算这次自然没读完,记录了多少
                            notSavedChunkLength -= dataLength;
                            // 无缓存等待下次读取
                            dataOff = dataLength;
                        }
                    }
                }
                // 下面看两个回车是否齐全
                // 代码的相似性
                int notUsedDataLength = dataLength - dataOff;
                // 不可能会有大于7的,不过这个判断应该不可能会执行的.
                // 结束.gzip格式下,不一定是以\r\n0\r\n\r\n结束
                byte[] endTagArray = new byte[7];
                // More than seven unused bytes: the next size line is taken from the same buffer
                // after skipping the two CRLF bytes, and a final zero-size line is then caught by
                // the size parse in the next pass.
                if (notUsedDataLength > 7)
                {
                    nextData = data;
                    nextDataOff = dataOff + 2;
                    nextDataLength = dataLength;
                    return true;
                }
                else
                {
                    // endTagArray存放结束符,也存放下一次的读取长度
                    // endByteArrayIndex是endTagArray下标控制
                    int endByteArrayIndex = 0;
                    // 字节是7的话,干脆以下这些都省掉吧
                    for (int i = dataOff; i < dataLength; i++ )
                    {
                        endTagArray[endByteArrayIndex] = data[i];
                        endByteArrayIndex++ ;
                    }

                    // Fewer than 7 unused bytes: read exactly the missing count so that 7 bytes
                    // can be compared. The stream ending before that is treated as an error.
                    if (notUsedDataLength < 7)
                    {
                        // endByteArrayIndex的有效值与剩下的数据长度相等.
                        // 如果小于7,神马回事
                        // 读取差值
                        byte[] endTestBytes = new byte[7 - notUsedDataLength];
                        int l = 0;
                        int r;
                        // Reads exactly the missing count, looping because one read may return
                        // fewer bytes; with 3 unused bytes, 4 more are read. A stream that ends
                        // early throws below.
                        while (l < endTestBytes.length && (r = is.read(endTestBytes, l, endTestBytes.length - l)) > 0)
                        {
                            l += r;
                        }
                        if (l < endTestBytes.length)
                        {
                            // 异常（不是结束符，但是又没有数据）
                            throw new IOException("异常（不是结束符，但是又没有数据）");
                        }
                        // 补充结束符不够的地方
                        for (int i = 0; i < endTestBytes.length; i++ )
                        {
                            endTagArray[endByteArrayIndex] = endTestBytes[i];
                            endByteArrayIndex++ ;
                        }
                    }
                    // 2,其实这不应该是个2，只是用来减去\r\n罢了
                    // 但是现在就是这种情况,你可以设置超过这个数的
                    // endTagArray一定是包含\r\n0\r\n\r\n
                    // 这的判断也算是脆弱.
                    String endTag = new String(endTagArray);
                    if (END_TAG.equals(endTag))
                    {
                        file.close();
                        // 到彼岸了~~
                        System.out.println(">>>>>>>>>>>>>>>>>" + chunkNum + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
                    }
                    else
                    {
                        // 剩下的数据构成的结束符没有达到\r\n0\r\n\r\n.即去了\r\n并且有效长度为5
                        nextData = endTagArray;
                        // Not the end: bytes 2 to 6 of endTagArray begin the next size line after
                        // the chunk's CRLF, so the next pass parses from this small array and
                        // reads the rest of the line from the stream.
                        nextDataOff = 2;
                        nextDataLength = endTagArray.length;
                        return true;
                    }
                }
            }
        }
        // Reached after a zero-size chunk, a matched end sequence, or a stream that ended before
        // the size line was complete.
        return false;
    }

    public String getPath()
    {
        return path;
    }

    public static void main(String[] args)
        throws IOException
    {
        System.out.println(Integer.parseInt(new String(new byte[] {
            49, 49, 51
        }, 0, 2, "utf-8"), 16));
    }
}
