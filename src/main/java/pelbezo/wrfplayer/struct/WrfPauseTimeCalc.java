/*
 * Converts between file time, the recording clock that keeps running through pauses, and display
 * time, the timeline with pauses removed and optional trimmed lengths cut from its start and end.
 * Pause/resume pairs must be added in time order, because each entry stores the paused total of
 * all earlier entries, read from the last one. setStartStopTime should run before
 * setHeaderTailTime, because the trimming conversions walk the segments from the start and stop
 * times.
 */
package pelbezo.wrfplayer.struct;

import java.util.ArrayList;
import java.util.List;

public class WrfPauseTimeCalc
{
	class PauseResumeInfo
	{
		int nPauseTime;
		int nResumeTime;
		int nTotalPausedTime;	// total paused time before this pause
	}

	private List<PauseResumeInfo> m_Info = new ArrayList<PauseResumeInfo>();
	private int m_LastInfoPos;
	
	private long m_nStartTime;
	private long m_nStopTime;
	private long m_nOriginalDeletedHeader;
	private long m_nOriginalDeletedTail;
	private long m_nDeletedHeader;
	private long m_nDeletedTail;
	
	public WrfPauseTimeCalc()
	{
		clear();
	}
	
	/**
	 * Example: adding (10,15) and then (30,40) stores totals of 0 and 5; getTotalPausedTime then
	 * returns 5 + 10 = 15.
	 */
	public void setPauseResumeInfo(int pausetime, int resumetime)
	{
		PauseResumeInfo info = new PauseResumeInfo();
		info.nPauseTime = pausetime;
		info.nResumeTime = resumetime;
		info.nTotalPausedTime = 0;
		if ( m_Info.size() > 0 ) {
			info.nTotalPausedTime = m_Info.get(m_Info.size()-1).nTotalPausedTime;
			info.nTotalPausedTime += m_Info.get(m_Info.size()-1).nResumeTime - m_Info.get(m_Info.size()-1).nPauseTime;
		}
		m_Info.add( info );
	}
	
	/**
	 * Returns the paused time accumulated before a file time, including the elapsed part of a
	 * pause that contains it. With pauses (10,15) and (30,40): time 5 gives 0, 12 gives 2, 35
	 * gives 5 + 5 = 10 and 50 gives 15.
	 */
	public int getPausedTime(int time)
	{
		for(int i = 0; i <= m_Info.size() ; ++i ){
			if (isInItem(i, time)) {
				if (i == 0)
					return 0;
				PauseResumeInfo rec = m_Info.get(i - 1);
				if ( time >= rec.nPauseTime && time < rec.nResumeTime )
					return rec.nTotalPausedTime+(time - rec.nPauseTime);
				return rec.nTotalPausedTime+(rec.nResumeTime-rec.nPauseTime);
			}
		}
		return 0;
	}
	
	public void clear()
	{
		m_Info.clear();
		m_LastInfoPos = 0;
		
		m_nStartTime = 0;
		m_nStopTime = 0;
		m_nOriginalDeletedHeader = 0;
		m_nOriginalDeletedTail = 0;
		m_nDeletedHeader = 0;
		m_nDeletedTail = 0;
	}
	
	public int getTotalPausedTime()
	{
		if ( m_Info.isEmpty() ) return 0;
		PauseResumeInfo rec = m_Info.get( m_Info.size()-1 );
		return rec.nTotalPausedTime+(rec.nResumeTime-rec.nPauseTime);
	}
	
	/**
	 * Slot 0 is the time before the first pause. Slot i covers pause i-1 and the recording up to
	 * pause i, and the last slot is open-ended. An empty list puts every time in slot 0.
	 */
	private boolean isInItem(int i, int time)
	{
		if ( i == 0 && m_Info.size() == 0 ) return true;
		if ( i > m_Info.size() ) return false;
		if (i==0 && time < m_Info.get(i).nPauseTime) return true;
		if (i==0) return false;
		PauseResumeInfo rec = m_Info.get(i-1);
		if ( time >= rec.nPauseTime && time < rec.nResumeTime ) return true;
		if ( i >= m_Info.size() ){
			if ( time >= rec.nResumeTime ) return true;
		} else if ( i < m_Info.size() ) {
			PauseResumeInfo invalid = m_Info.get(i);
			if ( time >= rec.nResumeTime && time < invalid.nPauseTime ) return true;
		}
		return false;
	}
	
	public void setStartStopTime(int start, int stop)
	{
		m_nStartTime = start;
		m_nStopTime = stop;
	}
	
	public void setHeaderTailTime(long headertime, long tailtime)
	{
		m_nOriginalDeletedHeader = headertime;
		m_nOriginalDeletedTail = tailtime;
		m_nDeletedHeader = convertDeletedHeader(headertime);
		m_nDeletedTail = convertDeletedTail(tailtime);
	}
	
	// 这个函数是指给文件的开始时间删除一个时间，这个时间在timeline上是应该显示的，但不应该从文件中读出来的，例如起始没有暂停，起始的30秒不想放，可以用这
	public long convertDeletedHeader(long totaltime)
	{
		// With no pauses there is nothing to skip, so display and file lengths are equal.
		if ( m_Info.size() == 0 )
			return totaltime;
		
		long curstart = m_nStartTime;
		long acctime = 0;
		long remaining = totaltime;
		PauseResumeInfo info;
		
		for(int i = 0 ; i < m_Info.size() ; ++i){
			info = m_Info.get(i);
			
			// Example with start 0 and pauses (10,15),(30,40): trimming 20 passes the first
			// 10-unit segment and its 5-unit pause. The remaining 10 fit inside the next 15-unit
			// segment, so 20 + 5 = 25 is returned.
			long segment = info.nPauseTime - curstart;
			if ( segment >= remaining )
				break;
			remaining -= segment;
			curstart = info.nResumeTime;
			acctime += (info.nResumeTime - info.nPauseTime);
		}
		
		return totaltime + acctime;
	}
	
	/**
	 * Mirror of convertDeletedHeader that walks back from the stop time. With stop 60 and the same
	 * pauses, trimming 25 passes the 20-unit segment after (30,40) and its 10-unit pause,
	 * returning 35.
	 */
	public long convertDeletedTail(long totaltime)
	{
		if ( m_Info.size() == 0 )
			return totaltime;
		
		long curstop = m_nStopTime;
		long acctime = 0;
		long remaining = totaltime;
		PauseResumeInfo info;
		
		for(int i = m_Info.size()-1 ; i >= 0 ; --i){
			info = m_Info.get(i);
			
			long segment = curstop - info.nResumeTime;
			if ( segment >= remaining )
				break;
			remaining -= segment;
			curstop = info.nPauseTime;
			acctime += (info.nResumeTime - info.nPauseTime);
		}
		
		return totaltime + acctime;
	}
	//把显示时间转换为文件时间，这里有些特殊情况的考虑，例如段尾可能删除一部分。
	public long getFileTimeFromDisplayTime(long displaytime)
	{
		// The trimmed header is added first so that display 0 maps to the first kept instant. The
		// loop then consumes recorded segments and jumps over each pause. With start 0, no trim
		// and pauses (10,15),(30,40), display 20 maps to file 25.
		long filetime = displaytime + m_nStartTime + m_nOriginalDeletedHeader;
		long totaltime = displaytime + m_nOriginalDeletedHeader;
		long curstart =  m_nStartTime;

		if (m_Info.isEmpty()) return filetime;
		
		for (int i = 0; i < m_Info.size() ; ++i ){
			PauseResumeInfo info = m_Info.get(i);
			
			long segmenttime = info.nPauseTime - curstart;
			// Because of >=, a display time that lands exactly at a segment end maps to the pause
			// instant, not to the resume.
			if ( segmenttime >= totaltime ) {
				filetime = curstart + totaltime;
				return filetime;
			}
				
			curstart = info.nResumeTime;
			totaltime -= segmenttime;
		}
		
		filetime = curstart + totaltime;
		
		return filetime;
	}
	
	/**
	 * Inverse of getFileTimeFromDisplayTime: pausetime sums the recorded segments already passed,
	 * and a file time inside a pause maps to the display instant where that pause began. Returns
	 * -1 for times in the trimmed header or at or past the trimmed end. Example with start 0, stop
	 * 60, the same pauses and no trim: file 35 gives 10 + (30 - 15) = 25, below the end 60 - 15 =
	 * 45.
	 */
	public long getDisplayTimeFromFileTime(long filetime)
	{
		long displaytime = -1;
		long curstart = m_nStartTime;
		long pausetime = 0;
		for(int i=0; i < m_Info.size(); ++i){
			PauseResumeInfo info = m_Info.get(i);
			
			if (filetime < info.nPauseTime) {
				displaytime = pausetime + filetime - curstart;
				break;
			} else if ( filetime < info.nResumeTime ) {
				displaytime = pausetime + info.nPauseTime - curstart;
				break;
			} else if (filetime >= info.nResumeTime) {
				pausetime += info.nPauseTime - curstart;
				curstart = info.nResumeTime;
			}
		}
		
		if(displaytime == -1)
			displaytime = pausetime + filetime - curstart;
		if ( displaytime < m_nOriginalDeletedHeader ) {
			return -1;
		}
		if ( displaytime >= (m_nStopTime - m_nStartTime - getTotalPausedTime() - m_nOriginalDeletedTail) ) {
			return -1;
		}
		
		return displaytime - m_nOriginalDeletedHeader;
	}
}
