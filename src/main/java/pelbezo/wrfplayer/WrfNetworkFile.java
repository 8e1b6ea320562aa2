/*
 * Presents the network file cache as a sequential media file. A current position is kept here, and
 * each read asks the cache for bytes at that position, then advances by the count the cache leaves
 * in the size array. setLocalFileInterface must supply the cache first; until then seek fails and
 * read returns 0. The typed readers build on read and report through success[0] whether all their
 * bytes arrived.
 */
package pelbezo.wrfplayer;

import pelbezo.common.FormatTransfer;

public class WrfNetworkFile implements IWrfMediaFile
{
	private long m_nPosition = 0;
	private WrfNetFileCache m_pNetFileCache = null;
	
	public void close()
	{
		
	}

	/**
	 * Stores the position even when it fails. Block 0 is always available from memory; any other
	 * position succeeds only if its own block is already marked as downloaded.
	 */
	public boolean seek(long pos)
	{
		m_nPosition = pos;
		
		if(m_pNetFileCache == null)
			return false;
		
		int nStartPosBlock = m_pNetFileCache.getPosBlock(pos);
		if(nStartPosBlock == 0)
			return true;
		
		int nCheckPosBlock = m_pNetFileCache.checkAllBlockOK(nStartPosBlock, nStartPosBlock);
		
		return (nCheckPosBlock == 0);
	}

	public int read(byte[] buffer, int count)
	{
		int nRealRead = 0; 
		
		if(m_pNetFileCache == null)
			return 0;
		
		int[] nSize = {count};
		
		m_pNetFileCache.read(m_nPosition, buffer, nSize);
		m_nPosition += nSize[0];
		nRealRead = nSize[0];
		
		return nRealRead;
	}

	public void setMediaFileType(MediaFileType t)
	{
		
	}

	/**
	 * Converts the four bytes with FormatTransfer and then reverses their order. On a short read
	 * it returns 0 with success[0] false.
	 */
	public int readInt(boolean[] success)
	{
		int ullResult = 0;
        byte[] buf = new byte[4];
        boolean bResult = (read(buf, 4) == 4);
        success[0] = bResult;
        if(success[0] == false)
        {
            return 0;
        }
        ullResult = FormatTransfer.hBytesToInt(buf);
        ullResult = FormatTransfer.reverseInt(ullResult);
        return ullResult;
	}

	public long readUInt(boolean[] success)
	{
		long ullResult = 0;
        byte[] buf = new byte[4];
        boolean bResult = (read(buf, 4) == 4);
        success[0] = bResult;
        if(success[0] == false)
        {
            return ullResult;
        }
        // Same conversion as readInt, but widened to an unsigned value held in a long.
        ullResult = FormatTransfer.reverseUInt(FormatTransfer.hBytesToInt(buf));
        
        return ullResult;
	}

	public short readShort(boolean[] success)
	{
		short ullResult = 0;
        byte[] buf = new byte[2];
        boolean bResult = (read(buf, 2) == 2);
        success[0] = bResult;
        if(success[0] == false)
        {
            return ullResult;
        }
        ullResult = FormatTransfer.hBytesToShort(buf);
        ullResult = FormatTransfer.reverseShort(ullResult);
        return ullResult;
	}

	public byte readByte(boolean[] success)
	{
		byte ullResult = 0;
        byte[] buf = new byte[1];
        boolean bResult = (read(buf, 1) == 1);
        success[0] = bResult;
        if(success[0] == false)
        {
            return ullResult;
        }
        ullResult = buf[0];
        return ullResult;
	}

	/**
	 * Succeeds only for a network file with a cache attached, by seeking to 0.
	 */
	public boolean open()
	{
		if(WrfPlayerCtrlMgr.getInstance().isNetworkFile() == false)
			return false;
		
		return seek(0);
	}

	public void setLocalFileInterface(WrfNetFileCache p)
	{
		m_pNetFileCache = p;
	}

	public long getPosition()
	{
		return m_nPosition;
	}
}
