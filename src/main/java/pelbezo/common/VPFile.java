package pelbezo.common;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read-only file with its own position. Every read seeks there first, so seek() never touches the
 * file and cannot fail.
 */
public class VPFile
{
	private long m_nPosition = 0;
	private java.io.RandomAccessFile m_rafFile = null;
	
    /** 
     * Sets the position used by the next read.
     */       
    public boolean seek(long nLocation){    
    	m_nPosition = nLocation;
    	
    	return true;
    }  
    /** 
     * Reads up to len bytes from the current position into the start of buffer
     * and returns the number of bytes actually read.
     */  
    public int read(byte[] buffer, int len)
    {       	
    	int nReadBytes = 0;
    	try {
    		m_rafFile.seek(m_nPosition);
    		nReadBytes = m_rafFile.read(buffer, 0, len);
    		// End of file (-1) is reported as 0 bytes, so the position never moves back. Any
    		// exception, including no open file, also gives 0.
    		if (nReadBytes < 0) {
    			nReadBytes = 0;
    		}
    		m_nPosition += nReadBytes;
    	}catch (Exception e) {
    		e.printStackTrace();
		}
 		
 		return nReadBytes;   	    	    	
    }
    /** 
     * Reads a 4-byte int; bOK[0] tells whether all bytes were read.
     */  
    public int readInt(boolean[] bOK)
    {
    	int nRet;
    	byte[] buf = new byte[4];
    	int nReadBytes;
    	
    	nReadBytes = read(buf, 4);
    	// A short read still advances the position by the bytes it got.
    	bOK[0] = nReadBytes == 4;
    	if (!bOK[0])
    	{
    		return 0;
    	}
    	
    	nRet = FormatTransfer.hBytesToInt(buf);
    	// The byte order of the result depends on both calls together; readShort uses the same
    	// pair.
    	nRet = FormatTransfer.reverseInt(nRet);
    	
    	return nRet;	    	    	    	
    }
    /** 
     * Reads a 2-byte short; bOK[0] tells whether all bytes were read.
     */  
    public short readShort(boolean[] bOK)
    {
    	short nRet;
    	byte[] buf = new byte[2];
    	int nReadBytes;
    	
    	nReadBytes = read(buf, 2);
    	bOK[0] = nReadBytes == 2;
    	if (!bOK[0])
    	{
    		return 0;
    	}
    	
    	nRet = FormatTransfer.hBytesToShort(buf);
    	nRet = FormatTransfer.reverseShort(nRet);
    	
    	return nRet;
    }
    /** 
     * Reads a single byte; bOK[0] tells whether it was read.
     */  
    public byte readByte(boolean[] bOK)
    {
    	byte[] buf = new byte[1];
    	int nReadBytes;
    	
    	nReadBytes = read(buf, 1);
    	bOK[0] = nReadBytes == 1;
    	if (!bOK[0])
    	{
    		return 0;
    	}
    	
    	return buf[0];
    }

    public void close()
    {
    	try {
    		if(m_rafFile != null){
    			m_rafFile.close();
    		}
    	}catch (IOException e) {
    		e.printStackTrace();
		}
    	
    	m_rafFile = null;
    }
    	
    public boolean open(String strPath)
    {
    	try {
    		if(m_rafFile != null)
    		{
    			m_rafFile.close();
    			m_rafFile = null;    			
    		}
    		
    		// The previous handle is closed first. The position is not reset, so seek before
    		// reading a newly opened file.
    		m_rafFile = new java.io.RandomAccessFile(strPath, "r");    		
    	}catch (Exception e) {
    		return false;
		}

    	return true;
    }
    public long getPosition()
    {
    	return m_nPosition;
    }
    public long getLength()
    {
    	long nRet = 0;
    	
    	try {
    		if(m_rafFile != null)
    		{
    			nRet = m_rafFile.length();    			
    		}  
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	    	
    	// Returns 0 when no file is open or the length cannot be read.
    	return nRet;
    }
}
