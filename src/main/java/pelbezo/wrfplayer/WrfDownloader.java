/*
 * Downloads byte ranges of a remote file on a dedicated thread that runs its own Looper. start()
 * blocks until run() has created the Handler, and startDownload() posts one message that runs
 * execute() on that thread. execute() first fetches the total length with a HEAD request, then
 * repeatedly takes the newest queued range, maps it onto cache blocks through WrfNetFileCache and
 * fetches it with a ranged GET in onReceiveContent. Request_Complete reads the response in chunks
 * of at most 1024 bytes into m_dataCache. Whenever a block fills, it writes the block into the
 * ByteBuffer or RandomAccessFile and reports progress. setStartParams must be called before a
 * range is requested, and the volatile m_isRunning flag is the stop signal that every loop checks.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class WrfDownloader extends Thread
{
	private final int ON_START_DOWNLOAD = 1;
	/**
	 * Result codes passed from Request_Complete to onReceiveContent; ON_START_DOWNLOAD shares the
	 * value 1 with DOWN_URL_FINISHED, but it is only compared against Message.what.
	 */
	private final int DOWN_URL_ERROR 	= -1;
	private final int DOWN_URL_DOWNING 	= 0;
	private final int DOWN_URL_FINISHED = 1;
	private final int DOWN_URL_CLOSE 	= 2;
	private final int DOWN_URL_REDIRECT = 3;
	private final int DOWN_URL_PROCESS	= 4;
	/**
	 * Upper bound on a single stream read, separate from m_nNotifyBlockSize, which is the unit
	 * that gets written out and reported.
	 */
	private final int m_nDownloadBlockSize = 1024;	
	/**
	 * Volatile because run() assigns it on the downloader thread while start() and startDownload()
	 * read it on the caller's thread.
	 */
	private volatile Handler m_Handler = null;
	private Looper m_Looper = null;
	
	/**
	 * File offset where m_dataCache[0] belongs; it advances by the flushed byte count after each
	 * write.
	 */
	private long m_nCurrentReadPos = 0;
	/**
	 * Fill level of m_dataCache, ranging from 0 to m_nNotifyBlockSize.
	 */
	private int m_nCurrentCacheReadPos = 0;
	/**
	 * Start of the next block reported to onDownLoadProcess; it moves forward by one notify block
	 * per flush.
	 */
	private long m_nCurrentNotifiedPos = 0;
	/**
	 * Inclusive byte range of the current request, sent as the Range header.
	 */
	private long m_nFromPos = 0;
	private long m_nToPos = 0;
	/**
	 * A value of 0 means the length is unknown, which turns off the range clamping in execute and
	 * Request_Complete.
	 */
	private long m_nFileTotalLen = 0;
	/**
	 * Bytes still expected from the current response; it is reduced only when a block is flushed.
	 */
	private long m_nAvailContentLen = 0;
	private long m_nNotifyBlockSize = 0;
	private String m_strFileURL = null;
	/**
	 * Staging buffer, allocated by the first setStartParams call and reused on later calls.
	 */
	private byte [] m_dataCache =  null;
	private boolean m_bFinished = false;
	private boolean m_bSucceed = false;
	
	public boolean m_bDownloadFlag = false;
	/**
	 * True while execute() is looping, so that stopDownload() blocks on m_stopEvent until
	 * execute() has returned.
	 */
	public volatile boolean m_bNeedWaitStopEvent = false;
	public volatile boolean m_bDownloadEventTimeOut = true;
	private volatile boolean m_isRunning = false;
	
	/**
	 * m_Event wakes the idle wait in execute, m_NotifyEvent releases start(), m_downloadEvent
	 * signals that a range is done, and m_stopEvent signals that execute has exited.
	 */
	public Object m_Event = new Object();
	public Object m_NotifyEvent = new Object();
	public Object m_downloadEvent = new Object();
	public Object m_stopEvent = new Object();
	private java.io.DataInputStream m_dataStream = null;
	private java.net.HttpURLConnection m_urlConnect = null;
	private WrfNetFileCache m_pNetFileCache = null;
	private ByteBuffer m_pData = null;
	private RandomAccessFile m_rafDataFile = null;
	/**
	 * Pending ranges, guarded by locking the list itself; execute uses the last entry.
	 */
	private List<DownloadItem> m_DownloadItemList = new ArrayList<DownloadItem>();
		
	public WrfDownloader() {	
		
	}
	
	@Override
    public void run() {
		// prepare() must run before the Handler is bound to this thread's Looper.
		Looper.prepare();
		m_Looper = Looper.myLooper();
		try
		{
			m_Handler = new Handler(m_Looper)
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == ON_START_DOWNLOAD)
					{
						execute();
					}
				};
			};
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Placed after the try so that the waiting start() is released even if creating the
		// Handler threw.
		VPUtils.doNotify(m_NotifyEvent);
		Looper.loop();
    }
    
    /**
     * Waits for run() to set m_Handler, so a startDownload() call right after start() finds a
     * Handler to post to.
     */
    public synchronized void start()
    {
    	super.start();
    	if (m_Handler == null)
    	{
    		VPUtils.doWaitFor(m_NotifyEvent);
    	}
    }
    
    /**
     * Quitting the Looper ends run(); clearing m_isRunning makes an execute() that is already
     * running leave its loop.
     */
    public void exit()
    {
    	if (m_Looper != null)
    	{
    		m_Handler = null;
	    	m_Looper.quit();
	    	m_isRunning = false;
    	}
    }
    
    /**
     * Does nothing without a Handler or while already running; otherwise marks the network as
     * usable and hands execute() to the downloader thread.
     */
    public void startDownload()
    {
    	if (m_Handler != null)
    	{
    		if (m_isRunning)
    			return;
    		WrfPlayerCtrlMgr.getInstance().m_bIsNetworkOK = true;
    		m_isRunning = true;
    		Message msg = m_Handler.obtainMessage(ON_START_DOWNLOAD, 0, 0, null);
        	m_Handler.sendMessage(msg);
    	}
	}
    
    /**
     * Wakes both waits, then, if execute() is looping, blocks the caller until execute() signals
     * m_stopEvent.
     */
    public void stopDownload()
    {
    	if (m_isRunning)
    	{
    		m_isRunning = false;
    		//notify the download has stoped
			VPUtils.doNotify(m_downloadEvent);
			VPUtils.doNotify(m_Event);
			
			if(m_bNeedWaitStopEvent)
				VPUtils.doWaitFor(m_stopEvent);
			m_bFinished = false;
			m_bSucceed = false;
			
    	}
    }
	
    
    /**
     * The buffer is addressed by absolute file offset cast to int, so it has to span every offset
     * that gets downloaded.
     */
    public boolean setStartParams(String strURLFile, WrfNetFileCache pInstance, ByteBuffer data, int nBlockSize)
    {
    	m_strFileURL = strURLFile;
    	m_pNetFileCache = pInstance;
    	m_pData = data;
    	m_rafDataFile = null;
    	m_nNotifyBlockSize = nBlockSize;
    	if(m_dataCache == null)
    		m_dataCache = new byte[nBlockSize];
		return true;
    }
    
    /**
     * Clears m_pData so that Request_Complete writes into the file instead.
     */
    public boolean setStartParams(String strURLFile, WrfNetFileCache pInstance, RandomAccessFile data, int nBlockSize)
    {
    	m_strFileURL = strURLFile;
    	m_pNetFileCache = pInstance;
    	m_pData = null;
    	m_rafDataFile = data;
    	m_nNotifyBlockSize = nBlockSize;
    	if(m_dataCache == null)
    		m_dataCache = new byte[nBlockSize];
		return true;
    }
    
	/**
	 * Converts the start and size into an inclusive stop, so start 4096 with size 1024 gives 4096
	 * to 5119; it replaces any pending ranges with this one.
	 */
	public boolean startDownload(long dwStartPos, long dwDownloadSize)
	{
		DownloadItem item = new DownloadItem();
		item.dwStartPos = dwStartPos;
		item.dwStopPos = dwStartPos + dwDownloadSize - 1;
		synchronized(m_DownloadItemList)
		{
			m_DownloadItemList.clear();
			m_DownloadItemList.add(item);
			if(m_isRunning == false)
				startDownload();
			return true;
		}
	}
	
	private void execute()
	{
		//getContentLength must be called first
		getLengthFromUrl(true);
		// The length fetched above drives the clamping below, since m_nFileTotalLen is 0 until it
		// is known.
		m_bNeedWaitStopEvent = true;
		while(m_isRunning)
		{
			DownloadItem item = null;
			long dwStartPos = 0;
			long dwStopPos = 0;
			boolean bEmpty = true;
			synchronized(m_DownloadItemList)
			{
				if(m_DownloadItemList.isEmpty() == false)
				{
					bEmpty = false;
					item = m_DownloadItemList.get(m_DownloadItemList.size()-1);
					dwStartPos = item.dwStartPos;
					dwStopPos = item.dwStopPos;
				}
			}
			
			// With nothing queued, it waits up to 500 ms on m_Event, which stopDownload()
			// notifies, and then rechecks m_isRunning.
			if(bEmpty == true)
			{
				if(m_isRunning == true)
					VPUtils.doWaitFor(m_Event, 500);
				continue;
			}
			
			if(m_pNetFileCache != null)
			{
				int nStartBlock 	= m_pNetFileCache.getPosBlock(dwStartPos);
				int nStopBlock 	= m_pNetFileCache.getPosBlock(dwStopPos);

				// While the header block is missing, exactly block 0 is requested; with a block
				// size of 65536 that is 0 to 65535.
				if(nStartBlock == 0 && nStopBlock == 0 && m_pNetFileCache.isHeaderDownloaded() == false)
				{
					m_nFromPos = nStartBlock * m_nNotifyBlockSize;
					m_nToPos = (nStopBlock + 1) * m_nNotifyBlockSize - 1;
				}
				else
				{
					if(nStartBlock == 0 && nStopBlock != 0)
						nStartBlock = 1;
					// The result is used as the first block to fetch; 0, or a block starting past
					// the file end, means the item is dropped and, once the list is empty,
					// m_downloadEvent is signalled.
					int nTemStartBlock = m_pNetFileCache.checkAllBlockOK(nStartBlock,nStopBlock);
					m_nFromPos = nTemStartBlock * m_nNotifyBlockSize;
					if(((nTemStartBlock == 0)||(m_nFromPos > m_nFileTotalLen - 1))&&(m_nFileTotalLen > 0))
					{
						synchronized(m_DownloadItemList)
						{
							if(m_DownloadItemList.isEmpty() == false)
							{
								m_DownloadItemList.remove(item);
							}
							if(m_DownloadItemList.isEmpty() == true)
							{
								VPUtils.doNotify(m_downloadEvent);
								m_bDownloadEventTimeOut = false;
							}
						}
						continue;
					}
					// Example: with block size 65536 and nStopBlock 3 the stop offset is 262143,
					// and for a file of 200000 bytes it is clamped to 199999.
					m_nToPos = (nStopBlock + 1) * m_nNotifyBlockSize - 1;
					if(m_nToPos > (m_nFileTotalLen - 1))
						m_nToPos = m_nFileTotalLen - 1;
				}
				
			}
			// Cleared so that Request_Complete reads instead of reporting FINISHED right away.
			m_bFinished = false;
			onReceiveContent();		
		}
		VPUtils.doNotify(m_stopEvent);
		m_bNeedWaitStopEvent = false;
	}
	
	/**
	 * Performs one ranged GET for m_nFromPos to m_nToPos and returns m_bSucceed.
	 */
	private boolean onReceiveContent()
	{		
		boolean bRet = true;
		if(m_urlConnect != null)
		{
			m_urlConnect.disconnect();
			m_urlConnect = null;
		}
		int nLoop = 0;
		try 
		{			
			URL url = new URL(m_strFileURL);
			
			m_urlConnect = (java.net.HttpURLConnection)url.openConnection();
			m_urlConnect.setConnectTimeout(2000);
			m_urlConnect.setRequestMethod("GET");
			// Inclusive range, so 0 and 65535 produce "bytes=0-65535".
			m_urlConnect.setRequestProperty("Range", "bytes=" + m_nFromPos + "-" + m_nToPos);
			m_urlConnect.setRequestProperty("Connection", "Keep-Alive");
			String strHTTPReferer = "http://defaultref.example";
			if(WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer != null && WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer.isEmpty() == false)
			{
				strHTTPReferer = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
			}
			m_urlConnect.setRequestProperty("Referer", strHTTPReferer);
			
			m_urlConnect.connect();
			if(WrfPlayerCtrlMgr.getInstance().isPrepareOK())
				VPLog.logI("Range:bytes= %d - %d",m_nFromPos,m_nToPos);
			if(m_isRunning == false)
				return true;
			int nStatusCode = m_urlConnect.getResponseCode();
	        // Follows one redirect by hand, forwarding Set-Cookie as Cookie; the Referer header is
	        // not set on the second request.
	        if (nStatusCode == HttpURLConnection.HTTP_MOVED_PERM
	                || nStatusCode == HttpURLConnection.HTTP_MOVED_TEMP
	                || nStatusCode == HttpURLConnection.HTTP_SEE_OTHER) 
	        {		
	        	String strLocation = m_urlConnect.getHeaderField("Location");
	        	String cookies = m_urlConnect.getHeaderField("Set-Cookie");
	        	m_urlConnect.disconnect();
	        	m_urlConnect = (java.net.HttpURLConnection) (new URL(strLocation).openConnection());
	        	m_urlConnect.setRequestProperty("Cookie", cookies);
	        	m_urlConnect.setConnectTimeout(5000);
				m_urlConnect.setRequestMethod("GET");
				m_urlConnect.setRequestProperty("Range", "bytes=" + m_nFromPos + "-" + m_nToPos);
				m_urlConnect.setRequestProperty("Connection", "Keep-Alive");
				m_urlConnect.connect();
				if(m_isRunning == false)
					return true;
				nStatusCode = m_urlConnect.getResponseCode();
	        }
	        
			m_nAvailContentLen = VPUtils.getHttpContentLengthLong(m_urlConnect);
			int nRet = -1;
			if (m_urlConnect.getResponseCode() == 200 || m_urlConnect.getResponseCode() == 206) 
			{
				m_nCurrentReadPos = m_nFromPos;
				m_nCurrentNotifiedPos = m_nFromPos;
				m_dataStream = new java.io.DataInputStream(m_urlConnect.getInputStream());
				nRet = DOWN_URL_DOWNING; 
				// A 200 reply carries the whole file, so the bytes before the range are skipped.
				if (m_urlConnect.getResponseCode() == 200 && m_nFromPos > 0)
				{
					long nSkip = m_nFromPos;
					while (nSkip > 0 && m_isRunning)
					{
						long n = m_dataStream.skip(nSkip);
						if (n <= 0 && m_dataStream.read() < 0)
							break;
						nSkip -= Math.max(n, 1);
					}
					if (nSkip > 0)
						nRet = DOWN_URL_ERROR;
					else
						m_nAvailContentLen -= m_nFromPos;
				}
			}
			// Each response starts filling the buffer from 0, so bytes staged but not flushed for
			// an earlier request are discarded.
			m_nCurrentCacheReadPos = 0;
			while(m_isRunning)
			{
				if (nRet == DOWN_URL_DOWNING)
				{
					nRet = Request_Complete();
				}
				else
					break;
				synchronized(m_DownloadItemList)
				{
					// a newer request is queued: drop the older ones and restart
					if(m_DownloadItemList.size() > 1)
					{
						while(m_DownloadItemList.size()>1)
							m_DownloadItemList.remove(0);
						break;
					}
				}
			}
			if(m_dataStream != null)
			{
				m_dataStream.close();
				m_dataStream = null;
			}
			// The loop can also end on DOWN_URL_DOWNING after a stop or a restart, which leaves
			// both flags as they were; bRet turns false only on an exception.
			if(nRet == DOWN_URL_CLOSE)
			{
				m_bFinished = true;
				m_bSucceed = false;
				return false;
			}
			else if(nRet == DOWN_URL_ERROR)
			{
				m_bFinished = false;
				m_bSucceed = false;
				return false;
			}
			else if(nRet == DOWN_URL_FINISHED)
			{
				m_bFinished = true;
				m_bSucceed = true;
			}
		}
		catch (Exception e) 
		{
			bRet = false;
			e.printStackTrace();
		}
		finally
		{
			if(m_urlConnect != null)
			{
				m_urlConnect.disconnect();
				m_urlConnect = null;
			}
		}
		// An exception before the player is prepared is not treated as a network failure, so
		// execute() retries the same range.
		if(bRet == false  && WrfPlayerCtrlMgr.getInstance().isPrepareOK())
		{
			WrfPlayerCtrlMgr.getInstance().m_bIsNetworkOK = false;
			m_isRunning = false;
		}
		return m_bSucceed;
	}
	
	private int Request_Complete()
    {
        // Returns DOWN_URL_ERROR (-1) when the connection, stream or buffer is missing.
        if (m_urlConnect == null || m_dataStream == null || m_dataCache == null)
        {
            return -1;
        }

        if (m_bFinished)
        {
            return DOWN_URL_FINISHED;
        }
        m_bDownloadFlag = true;
		try
		{
		    long nReadCount = m_nDownloadBlockSize;
	
	        int read = 0;
	
	        //read AvailContentLen Only
	        if (m_nFileTotalLen > 0)
	        {
	        	// The chunk is bounded by the range length, 1024 bytes, the bytes left in the file
	        	// from m_nFromPos, and the response bytes still expected, with a floor of 1 before
	        	// that last bound; for example, 300 bytes still expected gives a chunk of 300.
	        	nReadCount = Math.min(m_nToPos - m_nFromPos + 1, m_nDownloadBlockSize);
	        	nReadCount = Math.min(m_nFileTotalLen - m_nFromPos + 1, nReadCount);
	        	nReadCount = Math.max(nReadCount, 1);
	        	nReadCount = Math.min(nReadCount, m_nAvailContentLen);
	        }
	        				
			// Never reads past the buffer end; with 65000 of 65536 bytes filled, at most 536 are
			// read.
			nReadCount = Math.min(nReadCount, m_nNotifyBlockSize - m_nCurrentCacheReadPos);
			if (nReadCount != 0)
			{
				read = m_dataStream.read(m_dataCache, m_nCurrentCacheReadPos, (int)nReadCount);
			}
			
			if (read > 0)
			{
				m_nCurrentCacheReadPos += read;
			}
			// Returning DOWNING after a stop makes the caller's loop exit on m_isRunning.
			if(m_isRunning == false)
				return DOWN_URL_DOWNING;
			
			m_bDownloadFlag = true;
			if(m_pNetFileCache != null && read != 0)
			{
				// A block is flushed when it is full or when it reaches the file end; the write
				// holds WrfRecordReader.m_ReadSync, which serialises it with any other code that
				// locks that object.
				if((m_nCurrentReadPos + m_nCurrentCacheReadPos >= m_nFileTotalLen) || m_nCurrentCacheReadPos == m_nNotifyBlockSize)
				{
					synchronized(WrfRecordReader.m_ReadSync)
					{
						if(m_pData != null)
						{
							m_pData.position((int)m_nCurrentReadPos);
							m_pData.put(m_dataCache, 0, m_nCurrentCacheReadPos);
						}
						else if(m_rafDataFile != null)
						{
							m_rafDataFile.seek(m_nCurrentReadPos);
							m_rafDataFile.write(m_dataCache, 0, m_nCurrentCacheReadPos);
						}
					}
					if(m_isRunning == false)
					{
						return DOWN_URL_DOWNING;
					}
					m_nCurrentReadPos += m_nCurrentCacheReadPos;
					m_nAvailContentLen -= m_nCurrentCacheReadPos;
		            // Reports one notify block, for example 65536 to 131071; a true result aborts
		            // with DOWN_URL_ERROR.
		            if (m_pNetFileCache.onDownLoadProcess(m_nCurrentNotifiedPos, Math.min(m_nFileTotalLen, m_nCurrentNotifiedPos +
		                                                            m_nNotifyBlockSize - 1)))
		            {
		                return DOWN_URL_ERROR;
		            }
		            m_nCurrentNotifiedPos += m_nNotifyBlockSize;
					m_nCurrentCacheReadPos = 0;
				}
			}
			
	        // The range ends when a flush has counted the expected bytes down to 0, or when a read
	        // returns 0 or -1.
	        if ((read > 0 && 0 == m_nAvailContentLen)
	                || read <= 0)
	        {
	        	VPUtils.doNotify(m_downloadEvent);
				m_bDownloadEventTimeOut = false;
	        	return DOWN_URL_FINISHED;
	        }
		}
		 catch (Exception e)
        {
        	e.printStackTrace();
        	return DOWN_URL_ERROR;
        }
        return DOWN_URL_DOWNING;
    }
	
	/**
	 * Sends a HEAD request; on 301, 302 or 303 it replaces m_strFileURL with Location, so later
	 * GETs use that URL, and repeats once. Any failure sets the length to 0.
	 */
	private long getLengthFromUrl(boolean bFirst)
	{
		boolean bRedirect = false;
		try
		{
			URL url = new URL(m_strFileURL);
			m_urlConnect = (java.net.HttpURLConnection)url.openConnection();
			m_urlConnect.setRequestMethod("HEAD");
			String strHTTPReferer = "http://defaultref.example";
			if(WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer != null && WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer.isEmpty() == false)
			{
				strHTTPReferer = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
			}
			m_urlConnect.setRequestProperty("Referer", strHTTPReferer);
			int code = m_urlConnect.getResponseCode();
	        if (code == HttpURLConnection.HTTP_MOVED_PERM
	                || code == HttpURLConnection.HTTP_MOVED_TEMP
	                || code == HttpURLConnection.HTTP_SEE_OTHER) {
	        	bRedirect = true;
	        	m_strFileURL = m_urlConnect.getHeaderField("Location");
	        }
			m_nFileTotalLen = VPUtils.getHttpContentLengthLong(m_urlConnect);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m_nFileTotalLen = 0;
		}finally
		{	
			if(m_urlConnect != null)
			{
				m_urlConnect.disconnect();
				m_urlConnect = null;
			}
			
		}
		if(bFirst == true && bRedirect)
        	return getLengthFromUrl(false);
		return m_nFileTotalLen;
	}

	/**
	 * execute() calls getLengthFromUrl first, which overwrites a value set here before the
	 * download starts.
	 */
	public void setFileTotalLen(long nFileLen)
	{
		m_nFileTotalLen = nFileLen;
	}
	
	public long getFileTotalLen()
	{
		return m_nFileTotalLen;
	}
	
	public boolean getRunning()
	{
		return m_isRunning;
	}
}
