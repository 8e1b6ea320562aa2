/*
 * Holds one record: its time, a one-byte event type and a content buffer, plus a seek flag and a
 * reference count that starts at 1 and grows through addRef. Copying duplicates the first
 * m_dwContentLength bytes into a new array and leaves the seek flag and reference count untouched.
 */
package pelbezo.wrfplayer.struct;

import java.util.concurrent.atomic.AtomicInteger;

public class WrfRecordElement
{
	//WrfRecordElement相当于一个buffer，将各种元素放到content中
	public byte [] m_pContent; 
	public long	m_uTime = 0;  //long,绝对时间，段开始时间的
	public byte	m_uEvent = 0;  //1字节，事件类型
	public long	m_dwContentLength = 0;//大小，这个结构里content的长度
	private boolean	m_bSeek = false;//是否seek
	private AtomicInteger m_iRef = new AtomicInteger(1);//引用计数，使用时addRef
	public WrfRecordElement()
	{
	}
	public WrfRecordElement(WrfRecordElement copy)
	{
		copy(copy);
	}
	public void copy(WrfRecordElement copy)
	{
		m_uTime = copy.m_uTime;
		m_uEvent = copy.m_uEvent;
		m_dwContentLength = copy.m_dwContentLength;
		m_pContent = new byte[(int)m_dwContentLength];
		System.arraycopy(copy.m_pContent, 0, m_pContent, 0, (int)m_dwContentLength);
	}
	
	public byte [] getContent(){
		return m_pContent;
	}
	
	public long getContentLength(){
		return m_dwContentLength;
	}

	public boolean isSeek() {
		return m_bSeek;
	}

	public void setSeek(boolean m_bSeek) {
		this.m_bSeek = m_bSeek;
	}
	
	public int getEvent(){
		// The mask makes event bytes above 127 read as 128-255 instead of negative values.
		return m_uEvent&0x000000FF;
	}
	
	public long getRecordTime(){
		return 0|m_uTime&0x00000000FFFFFFFF;
	}
	
	public void addRef() {
		m_iRef.incrementAndGet();
	}
}
