/*
 * Reads a file on disk through RandomAccessFile, keeping its own logical position, which seek sets
 * without touching the file. Each read first moves the file to that position and then advances it
 * by the bytes actually read. The typed readers pull 4, 2 or 1 bytes through read, report through
 * bRet[0] whether all of them arrived, and convert them with FormatTransfer. Both open overloads
 * close any file already open before opening another.
 */
package pelbezo.wrfplayer;

import java.io.IOException;
import java.io.RandomAccessFile;

import pelbezo.common.FormatTransfer;

public class WrfLocalFile implements IWrfMediaFile {
	private long m_nPosition = 0;
	private RandomAccessFile m_rafFile = null;
	
	/**
	 * Stores the position without checking it; a position past the end makes read return 0.
	 */
	public boolean seek(long pos)
	{
		m_nPosition = pos;
		return true;
	}
	
	//return the number of bytes actually read
	public int read(byte[] data, int count) {
		int nRead = 0;
		try
		{
			// The position advances by the number of bytes actually read.
			m_rafFile.seek(m_nPosition);
			// RandomAccessFile returns -1 at end of file; it is clamped to 0 so the position never
			// moves backwards. Before open, the null file throws an exception that is caught here,
			// and read returns 0.
			nRead = Math.max(m_rafFile.read(data, 0, count), 0);
			m_nPosition += nRead;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return nRead;
	}

	/**
	 * A short read, such as 3 bytes at the file end, sets bRet[0] false and returns 0, yet the
	 * position has already advanced.
	 */
	public int readInt(boolean [] bRet) {
		int nRet = 0;
		byte[] bTemp = new byte[4];
		int nCount = read(bTemp, 4);
		bRet[0] = (nCount == 4)?true:false;
		if(bRet[0] == false)
            return nRet;
		nRet = FormatTransfer.hBytesToInt(bTemp);
		nRet = FormatTransfer.reverseInt(nRet);
		return nRet;
	}
	/**
	 * Returned as a long so that an unsigned 32-bit value fits.
	 */
	public long readUInt(boolean [] bRet) {
		long nRet = 0;
		byte[] bTemp = new byte[4];
		int nCount = read(bTemp, 4);
		bRet[0] = (nCount == 4)?true:false;
		if(bRet[0] == false)
            return nRet;
		int nTemp = FormatTransfer.hBytesToInt(bTemp);
		nRet = FormatTransfer.reverseUInt(nTemp);
		return nRet;
	}
	
	public short readShort(boolean[] bRet)
	{
		short sRet = 0;
		byte[] bTemp = new byte[2];
		int nCount = read(bTemp, 2);
		bRet[0] = (nCount == 2)?true:false;
		if(bRet[0] == false)
            return sRet;
		sRet = FormatTransfer.hBytesToShort(bTemp);
		sRet = FormatTransfer.reverseShort(sRet);
		return sRet;
	}
	
	public byte readByte(boolean [] bRet) {
		byte bRetByte = 0;
		byte[] bTemp = new byte[1];
		int nCount = read(bTemp, 1);
		bRet[0] = (nCount == 1)?true:false;
		if(bRet[0] == false)
            return bRetByte;
		bRetByte = bTemp[0];
		return bRetByte;
	}
	
	public boolean open()
	{
		try
		{
			if(m_rafFile != null)
			{
				m_rafFile.close();
				m_rafFile = null;
			}
			m_rafFile = new RandomAccessFile(WrfPlayerCtrlMgr.getInstance().m_strMediaFile,"r");
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}
	
	public void close()
	{
		try {
			if(m_rafFile != null)
				m_rafFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_rafFile = null;
	}
	
	public boolean open(String strPath)
	{
		try
		{
			if(m_rafFile != null)
			{
				m_rafFile.close();
				m_rafFile = null;
			}
			m_rafFile = new RandomAccessFile(strPath,"r");
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}

	public long getPosition() {
		return m_nPosition;
	}

	@Override
	public void setLocalFileInterface(WrfNetFileCache pInterface) {
		
	}

	@Override
	public void setMediaFileType(MediaFileType type) {
		
	}

}
