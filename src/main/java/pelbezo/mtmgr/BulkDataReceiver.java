/*
 * Reassembles a bulk transfer sent as several packets into one little-endian buffer headed by the
 * re-encoded control record. A packet with start position 0 resets and sizes the buffer; later
 * packets are appended in arrival order, not at their start position.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BulkDataReceiver {
	private ByteBuffer m_DataBuffer;
	private int m_BufferLen;
	
    public BulkDataReceiver()
    {
    	m_DataBuffer = null;
    	m_BufferLen = 0;
    }
    
    public boolean pushSinglePacket(ByteBuffer bb) {
        // skip the opcode
        bb.getShort();
        
        BULKCONTROLDATA bulkControl = new BULKCONTROLDATA();
        bulkControl.decode(bb);
        
        if(bulkControl.dwStartPos == 0) {
        	m_DataBuffer = null;
        	
        	// Rejects negative sizes and any size whose sum with SIZE would overflow an int;
        	// dwTotalBytes 1000 allocates 1000 + SIZE bytes.
        	if (bulkControl.dwTotalBytes < 0 || bulkControl.dwTotalBytes > Integer.MAX_VALUE - BULKCONTROLDATA.SIZE) {
        		m_BufferLen = 0;
        		return false;
        	}
        	
        	m_BufferLen = bulkControl.dwTotalBytes;
        	
        	m_DataBuffer = ByteBuffer.allocate(bulkControl.dwTotalBytes+BULKCONTROLDATA.SIZE);
        	m_DataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        	m_DataBuffer.put(bulkControl.encode());
        }
    	
    	try {
    		// Any exception from the copy, such as more payload than room left, is printed and the
    		// call still returns true.
    		m_DataBuffer.put(bb);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
      
        return true;
    }
    
    public ByteBuffer getWholePacket()
    {
        // Complete only when header plus every payload byte has been written; the buffer is then
        // flipped so the caller reads from its start.
        if (m_DataBuffer != null && m_DataBuffer.position() == m_BufferLen+BULKCONTROLDATA.SIZE) {
        	m_DataBuffer.flip();
    		return m_DataBuffer;
        }
    	return null;
    }

}
