/*
 * Mirrors a remote media file into a local data file plus an index file that holds one byte per 10
 * KB block, where 1 means the block is stored; block 0 is kept only in memory. open() starts two
 * downloaders and fetches block 0 into memory through downloadCoreData, which also learns the
 * total length. Only then does createMapping size the local files. The downloaders report finished
 * byte ranges to onDownLoadProcess, which marks whole blocks in the index. checkAllBlockOK reads
 * that index to find the first missing block, and downloadData, startAutoDownload and read use it
 * before fetching or serving bytes. Index access synchronizes on the index file object.
 */
package pelbezo.wrfplayer;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.iMeetingApp;

public class WrfNetFileCache
{
	/**
	 * Block size in bytes. getPosBlock divides by the same 10240 written as a literal, so the two
	 * must change together.
	 */
	public final static int g_nBlockSize = 10 * 1024;
	
	private String m_strFileURL = null;
	private Boolean m_bOpen = false;
	private String m_strLocalDataFileCache = null;
	private String m_strLocalInfoFileCache = null;
	private WrfDownloader m_NormalDataDownloader = null;
	private WrfDownloader m_ElementDownloader = null;

	/* 头文件数据直接保存在内存, 不缓存到文件中 */
	private ByteBuffer m_FileHeaderPtr = ByteBuffer.allocate(g_nBlockSize);	    /*头文件数据*/
	/**
	 * Set only in onDownLoadProcess, when a reported range trims down to block 0 alone. Until it
	 * is true, downloadData refuses and checkAllBlockOK reports nothing missing.
	 */
	private boolean m_bFileHeaderDownloaded = false;							/*头文件是否下载完成*/
	private long m_nFileTotalLength = 0;										/*缓存文件总长度*/
	/**
	 * File length divided by the block size, which makes it the index of the last block; the index
	 * file holds one byte more than this.
	 */
	private int m_nTotalBlockNumber = 0;										/*总block*/
	
	/*用于记录当前Element已经下载到的位置*/
	private int m_nElementAutoDownloadBlock = 0;
	private int m_nElementEndBlock = 0;
	
	/*记录每个block的状态， 0=没有下载成功，1=下载成功*/
	private RandomAccessFile m_rafLocalInfoFile = null;				/*索引文件*/
	private RandomAccessFile m_rafLocalDataFile = null;				/*数据文件*/
	
	/**
	 * Recreates both downloader threads before the network-file check, so they exist even when
	 * open fails. The header download must finish before createMapping, because the local files
	 * are sized from the length that download reports. Any failure leaves m_bOpen false, so a
	 * later call repeats the whole sequence.
	 */
	public boolean open()
	{
		if(m_bOpen) return true;
		
		VPLog.logI("start");

		if(m_NormalDataDownloader != null)
		{
			m_NormalDataDownloader.exit();
			m_NormalDataDownloader = null;
		}
		m_NormalDataDownloader = new WrfDownloader();
		m_NormalDataDownloader.start();
		
		if(m_ElementDownloader != null)
		{
			m_ElementDownloader.exit();
			m_ElementDownloader = null;
		}
		m_ElementDownloader = new WrfDownloader();
		m_ElementDownloader.start();
		
		if(!WrfPlayerCtrlMgr.getInstance().isNetworkFile())
		{
			VPLog.logI("Open failed ,PlayCtrlMgr.getInstance().isNetworkFile() is false");
			return false;
		}
		
		m_strFileURL = WrfPlayerCtrlMgr.getInstance().m_strMediaFile;
		
		/*每个文件名称用MD5字符串进行命名*/
		String strMD5FileName = MD5.stringMD5(m_strFileURL).toLowerCase();
		/*保存文件名称到播放控制器*/
		WrfPlayerCtrlMgr.getInstance().setLocalFileCache(strMD5FileName);
		
		// Both cache files are named by the MD5 of the URL and differ only in the .wtf (data) and
		// .wif (index) suffix.
		m_strLocalDataFileCache = WrfPlayerCtrlMgr.getWPLocalCacheDir();
		m_strLocalDataFileCache = m_strLocalDataFileCache + strMD5FileName;
		m_strLocalDataFileCache = m_strLocalDataFileCache + ".wtf";

        m_strLocalInfoFileCache = WrfPlayerCtrlMgr.getWPLocalCacheDir();
		m_strLocalInfoFileCache = m_strLocalInfoFileCache + strMD5FileName;
		m_strLocalInfoFileCache = m_strLocalInfoFileCache + ".wif";
		
		/* 清除临时文件, 保留当前文件的缓存 */
		if(VPUtils.isTVDevice())
		{
			iMeetingApp.getInstance().cleanTmpFilesOnTV();
		}
		// The current URL's two cache files are excluded, so an earlier partial download of the
		// same file survives the cleanup.
		Set<String> excepFiles = new HashSet<String>();
		excepFiles.add(m_strLocalDataFileCache);
		excepFiles.add(m_strLocalInfoFileCache);
		iMeetingApp.getInstance().cleanTmpFilesExcept("WPLocalCache", excepFiles);
		
		/*下载Header部分的数据到内存*/
		if(!downloadCoreData())
			return false;
		
		/*建立本地缓存文件*/
		if(!createMapping())
			return false;
				
		m_bOpen = true;
		
		VPLog.logI("done");
		return true;
	}
	
	/*下载header数据到内存*/
	private boolean downloadCoreData()
	{
		VPLog.logI("start");
		
		boolean bDownloadDone = false;
		// Here the downloader writes the first block into the in-memory header buffer, not into
		// the data file.
		m_NormalDataDownloader.setStartParams(m_strFileURL, this, m_FileHeaderPtr, g_nBlockSize);

		// Up to five attempts. The timeout flag is raised before each 5 s wait. If it is still
		// raised and no data was flagged as arrived, the attempt fails; if data did arrive, the
		// data flag is cleared and the wait repeats. A downloader that is no longer running ends
		// everything with false.
		for (int nTryTime = 0; nTryTime < 5; nTryTime++) 
		{
			m_NormalDataDownloader.startDownload(0, g_nBlockSize);
			while(true)
			{
				m_NormalDataDownloader.m_bDownloadEventTimeOut = true;
				VPUtils.doWaitFor(m_NormalDataDownloader.m_downloadEvent, 5 * 1000);
				if( m_NormalDataDownloader.getRunning() !=  true)
				{
					return false;
				}
				
				if(!m_NormalDataDownloader.m_bDownloadEventTimeOut)
				{
					m_nFileTotalLength = m_NormalDataDownloader.getFileTotalLen();
					bDownloadDone = true;
					//下载完成
					break;
				}
				else if(!m_NormalDataDownloader.m_bDownloadFlag)
				{
					bDownloadDone = false;					
					break;
				}
				
				//超时期间仍有数据到达, 继续等待
				m_NormalDataDownloader.m_bDownloadFlag = false;
			}
			if(bDownloadDone)
			{
				break;
			}
			VPLog.logI(" nTryTime=%d", nTryTime);
		}
		
		// The length is read even after failed attempts, and a length of zero or less forces
		// failure. Example: 25000 bytes gives 2 as the last block index.
		m_nFileTotalLength = m_NormalDataDownloader.getFileTotalLen();
		m_ElementDownloader.setFileTotalLen(m_nFileTotalLength);
		m_nTotalBlockNumber = getPosBlock(m_nFileTotalLength);
		
		if(m_nFileTotalLength <= 0)
			bDownloadDone = false;
		
		if(m_NormalDataDownloader == null)
			return false;
		
		if(!bDownloadDone)
			m_NormalDataDownloader.stopDownload();
		
		VPLog.logI("bDownloadDone is %b", bDownloadDone);
		return bDownloadDone;
	}
	
	
	/**
	 * Marks only the blocks the reported byte range covers completely, then returns true when the
	 * up to 10 blocks after it are already marked or none remain. The header case is tested before
	 * the index-file null check because block 0 is downloaded before createMapping opens that
	 * file.
	 */
	public boolean onDownLoadProcess(long nFileStartPos, long nFileEndPos)
	{	
		//记录缓存信息, nStartPos, nEndPos 是字节偏移位置
		int nStartPosBlock = getPosBlock(nFileStartPos);
		int nEndPosBlock   = getPosBlock(nFileEndPos);
		
		//检查前后各1个Block，以确保不会遗漏
		int nCheckStartPosBlock =  getPosBlock((nFileStartPos - 1));
		// Example: start 15000 and 14999 both lie in block 1, so block 1 is only partly covered
		// and is skipped. Start 10240 sits in block 1 while 10239 sits in block 0, so block 1 is
		// kept.
		int nCheckEndPosBlock   =  getPosBlock((nFileEndPos + 1));
		
		/*保证不会出现下载一半的Block, 即当前读取的Block已经读取成功*/
		if((nFileStartPos > 0) && (nStartPosBlock == nCheckStartPosBlock))
			nStartPosBlock++;
		
		// Same test at the end: 20000 and 20001 share block 1, so the end drops to block 0, unless
		// the end equals the file length, where the last block may be short.
		if((nEndPosBlock == nCheckEndPosBlock) && (nFileEndPos != m_nFileTotalLength))
			nEndPosBlock--;
		
		// A range trimmed to block 0 alone means the header download has finished.
		if(nStartPosBlock == 0 && nEndPosBlock == 0)
		{
			m_bFileHeaderDownloaded = true;
			return false;
		}
		
		byte[] buffer = null;
		int nStep = 0;
		boolean bResult = false;
		int nAutoDownloadBlock = 0;
		
		try 
		{
			if(m_rafLocalInfoFile == null)
				return bResult;
			
			nStep = nEndPosBlock - nStartPosBlock + 1;
			if(nStep > 0)
			{
				buffer = new byte[nStep];
				
				/*将这些block标记为下载成功*/
				for(int i = 0; i < nStep; i++)
					buffer[i] = 1;
				
				synchronized(m_rafLocalInfoFile)
				{
					// The index holds one byte per block, so the block number is also the file
					// offset.
					m_rafLocalInfoFile.seek(nStartPosBlock);
					m_rafLocalInfoFile.write(buffer);
				}
			}
			bResult = true;
		} 
		catch (Exception e) 
		{
			ThrowableExtension.printStackTrace(e);
			bResult = false;
			return  bResult;
		}
		
		//检查后续最多10个block是否都已下载
		try
		{
			// Example: with last block 40 and end block 35, only 5 blocks are checked. At or past
			// the last block nothing is checked and the result is true.
			nAutoDownloadBlock = Math.min(10, (m_nTotalBlockNumber - nEndPosBlock));
			if(nAutoDownloadBlock > 0)
			{
				buffer = new byte[nAutoDownloadBlock];
				bResult = true;
				synchronized(m_rafLocalInfoFile)
				{
					m_rafLocalInfoFile.seek(nEndPosBlock + 1);
					m_rafLocalInfoFile.read(buffer);
				}
				for(int i = 0; i < nAutoDownloadBlock; i++)
				{
					if(buffer[i] == 0)
					{
						bResult = false;
						break;
					}
				}
			}
			else
				bResult = true;
		} 
		catch (Exception e) 
		{
			ThrowableExtension.printStackTrace(e);
			return bResult;
		}
		
		return bResult; 
	}
	
	/**
	 * Example: byte 25000 falls in block 2 (25000 / 10240).
	 */
	public int getPosBlock(long nPos)
	{
		/* 以文件byte位置除以block大小, 得到所在的block */
		
		int nResult = 0;
		nResult = (int) (nPos / (10 * 1024));
		return nResult;
	}

	/**
	 * A cached data file whose length differs from the server length is deleted along with its
	 * index. A data or index file found without its partner is deleted too, so only a matching
	 * pair keeps blocks marked earlier. The index gets length / 10240 + 1 bytes, so the last,
	 * possibly short block has an entry.
	 */
	private boolean createMapping()
	{
		// 第一级检测， 文件映射是否存在
		if(m_rafLocalDataFile != null)
			return true;
		
		try
		{
			File localFile = null;
			File localInfoFile = null;
			localFile = new File(m_strLocalDataFileCache);
			localInfoFile = new File(m_strLocalInfoFileCache);
			
			if(localFile.exists())
			{	
				//确保删除历史垃圾数据， 确保断点续传
				FileInputStream inputFile = new FileInputStream(localFile);
				int length = inputFile.available();
				inputFile.close();
				
				if(length != m_nFileTotalLength)
				{
					// 文件有新版本出现
					localFile.delete();
					localFile = new File(m_strLocalInfoFileCache);
					if(localFile.exists())
						localFile.delete();
				}
				VPLog.logI("delete %s", m_strLocalDataFileCache);
			}
			
			//如果文件还存在，但是索引文件不存在，只能下载新的数据了
			if(localFile.exists() && !localInfoFile.exists())
			{
				localFile.delete();
			}
			
			//如果数据文件不存在，但是索引文件还存在，也只能下载新的了。
			if(!localFile.exists() && localInfoFile.exists())
			{
				localInfoFile.delete();
			}
			
			m_rafLocalInfoFile = new RandomAccessFile(m_strLocalInfoFileCache, "rw");
			m_rafLocalInfoFile.setLength(m_nFileTotalLength / g_nBlockSize + 1);
			
			m_rafLocalDataFile = new RandomAccessFile(m_strLocalDataFileCache, "rw");
			// The data file is sized to the full length up front, so blocks can be written at
			// their own offsets and read() can clamp to it.
			m_rafLocalDataFile.setLength(m_nFileTotalLength);
			
			VPLog.log("create file map");
			return true;
		}
		catch(Exception ex)
		{
			VPLog.log("create file map fail");
			return false;			
		}
	}
	
	/**
	 * Only the element type starts a download. It runs on the separate element downloader, from
	 * the first missing block in the range through the range's end block, and this method returns
	 * without waiting. Nothing starts when checkAllBlockOK finds no gap.
	 */
	public void startAutoDownload(IWrfMediaFile.MediaFileType nFileType, long nStartPos, long nSize)
	{
		int nDownloadBlock;
		int nStartPosCheck; 
		int nStartPosBlock;
		int nEndPosBlock;
		
		nStartPosBlock = getPosBlock(nStartPos);
		nEndPosBlock = getPosBlock(nStartPos + nSize);
		
		nStartPosCheck = nStartPosBlock;
		if(nStartPosBlock == 0 && nEndPosBlock != 0)
			nStartPosCheck = 1;
		
		nDownloadBlock = checkAllBlockOK(nStartPosCheck, nEndPosBlock);
		if(nDownloadBlock == 0)
			return ;
		
		/*之前这一步未下载下来的block默认是没有下载成功的*/
		if(nFileType == IWrfMediaFile.MediaFileType.MT_Element)
		{
			m_nElementAutoDownloadBlock = nDownloadBlock;
			m_nElementEndBlock = nEndPosBlock;
			
			m_ElementDownloader.setStartParams(m_strFileURL, this, m_rafLocalDataFile, g_nBlockSize);
			// Example: first missing block 3 and end block 7 give a start of 30720 and a second
			// argument of 51199, that is, five blocks of bytes minus one.
			m_ElementDownloader.startDownload((long) nDownloadBlock * g_nBlockSize, ((nEndPosBlock - nDownloadBlock + 1) * (long) g_nBlockSize) - 1);
		}		
	}
	
	/**
	 * Calls the private overload up to nTryTimes times, at least once, and stops at the first
	 * success.
	 */
	public boolean downloadData(long nStartPos, long nSize, int nTryTimes)
	{
		boolean bResult = false;
		
		int nRealTryTimes = nTryTimes;
		if(nTryTimes <= 0)
			nRealTryTimes = 1;
		for(int i = 0; i < nRealTryTimes; i++)
		{
			bResult = downloadData(nStartPos, nSize);
			if(bResult)
				break;
			VPLog.logW(" download error nTryTimes=%d", i);
		}
		
		if(!bResult)
			VPLog.logE(" download error ");
		
		return bResult;
	}
	
	/**
	 * Blocking fetch of a byte range into the data file on the normal downloader. It refuses until
	 * the header flag is set and returns true at once when checkAllBlockOK finds every block
	 * already marked.
	 */
	private boolean downloadData(long nStartPos, long nSize)
	{
		boolean bResult = true;
		
		if(!m_bFileHeaderDownloaded)
			return false; //文件头尚未下载下来哟
		
		m_NormalDataDownloader.setStartParams(m_strFileURL, this, m_rafLocalDataFile, g_nBlockSize);
		
		long nRemain = 0;
		
		//跳过头部分数据
		if(nStartPos < g_nBlockSize)
		{
			nRemain = Math.min(nSize, g_nBlockSize - nStartPos);
			nStartPos += nRemain;
			nSize -= nRemain;
		}
		
		int nStartPosBlock =  getPosBlock(nStartPos);
		int nEndPosBlock = getPosBlock(nStartPos + nSize);
		
		int nDownloadBlock = checkAllBlockOK(nStartPosBlock, nEndPosBlock);
		if(nDownloadBlock == 0)
			return bResult;
		
		m_NormalDataDownloader.startDownload((long) nDownloadBlock * g_nBlockSize, ((nEndPosBlock - nDownloadBlock + 1 ) * (long) g_nBlockSize) - 1);
		
		// close() sets the downloader field to null, so it is rechecked after every wait.
		// Otherwise the wait logic matches downloadCoreData.
		while(m_NormalDataDownloader != null)
		{
			m_NormalDataDownloader.m_bDownloadEventTimeOut = true;
			VPUtils.doWaitFor(m_NormalDataDownloader.m_downloadEvent, 5 * 1000);
			if( m_NormalDataDownloader == null)
			{
				return false;
			}
			if( m_NormalDataDownloader.getRunning() !=  true)
			{
				return false;
			}
			
			if(!m_NormalDataDownloader.m_bDownloadEventTimeOut)
			{
				break;
			}
			else if(!m_NormalDataDownloader.m_bDownloadFlag)
			{
				bResult = false;
				break;
			}
			m_NormalDataDownloader.m_bDownloadFlag = false;
		}
		
		if(m_NormalDataDownloader == null)
			return false;
		
		if(!bResult)
			m_NormalDataDownloader.stopDownload();
		
		return bResult;
	}
	
	public void stopNormalDownLoad()
	{
		if(m_NormalDataDownloader != null)
			m_NormalDataDownloader.stopDownload();
	}
	
	/**
	 * Returns the first block between the bounds whose index byte is 0. It returns 0 when all are
	 * marked, the header is not yet in, the index is not open or the read throws. Block 0 is never
	 * checked, so 0 means there is no block to fetch. The count is capped at the last block;
	 * example: last block 2, start 1, end 5 reads 2 bytes.
	 */
	public int checkAllBlockOK(int nStartBlock, int nEndBlock)
	{
		byte[] buffer = null;
		int nTotal = 0;
		int nStep = 0;
		int i = 0;
		
		// 确保文件头部分已经下载完毕
		if(!m_bFileHeaderDownloaded)
			return 0;
		
		//确保数据文件已经映射成功
		if(m_rafLocalInfoFile == null)
			return 0;
		
		//确保起始位置从非头文件部分开始
		if(nStartBlock == 0 && m_bFileHeaderDownloaded)
			nStartBlock++;
		
		nStep = nEndBlock - nStartBlock + 1;
		nTotal = m_nTotalBlockNumber - nStartBlock;
		nStep = Math.min(nTotal + 1, nStep);
		if(nStep > 0)
		{
			try{
				buffer = new byte[nStep];
				
				synchronized(m_rafLocalInfoFile)
				{
					m_rafLocalInfoFile.seek(nStartBlock);
					m_rafLocalInfoFile.read(buffer);
				}
				for(i = 0; i < nStep; i++)
				{
					if(buffer[i] == 0)
						return nStartBlock + i;
				}
				
			}catch(IOException ex)
			{
				ThrowableExtension.printStackTrace(ex);
			}
		}
		return 0;
	}
	
	/**
	 * Fills the buffer from the in-memory header for bytes below 10240 and from the data file for
	 * the rest. It returns false without reading the file part when a needed block is missing. On
	 * a short file read, size[0] is set to the count actually copied and false is returned.
	 */
	public boolean read(long nPos, byte[] buffer, int[] size)
	{
		int nRealRead = size[0];
		int nTotalRead = 0;
		int nHead = 0;
		int nStartPosBlock, nEndPosBlock;
		
		if(nPos < g_nBlockSize)
		{
			nHead = (int) Math.min(size[0], g_nBlockSize - nPos);
			nRealRead = size[0] - nHead;
			m_FileHeaderPtr.position((int)nPos);
			m_FileHeaderPtr.get(buffer, 0, nHead);
			m_FileHeaderPtr.position((int)nPos);
		}
		
		nPos += nHead;
		nStartPosBlock = getPosBlock(nPos);
		nEndPosBlock = getPosBlock(nPos + nRealRead);
		
		//确保数据全部读取完成了
		if(checkAllBlockOK(nStartPosBlock, nEndPosBlock) != 0)
			return false;
		
		try{
			m_rafLocalDataFile.seek(nPos);
			// Clamps to the data file length, which equals the remote length, so a read past the
			// end comes back short.
			nRealRead = (int) Math.min(nRealRead, m_rafLocalDataFile.length() - nPos);
			m_rafLocalDataFile.read(buffer, nHead, nRealRead);
		}catch(Exception ex)
		{
			ThrowableExtension.printStackTrace(ex);
		}
		
		nTotalRead = nRealRead + nHead;
		if(nTotalRead != size[0])
		{
			size[0] = nTotalRead;
			return false;
		}
		
		return true;
	}
	
	public void retryDownload()
	{
		if(m_ElementDownloader != null)
			m_ElementDownloader.startDownload();
	}
	
	public void unMapping()
	{
		try
		{
			if(m_rafLocalInfoFile != null)
			{
				m_rafLocalInfoFile.close();
				m_rafLocalInfoFile = null;
			}
			
			if(m_rafLocalDataFile != null)
			{
				m_rafLocalDataFile.close();
				m_rafLocalDataFile = null;
			}
			
		}catch(Exception ex)
		{
			ThrowableExtension.printStackTrace(ex);
		}
	}

    public boolean isHeaderDownloaded()
    {
        return m_bFileHeaderDownloaded;
    }
    
    /**
     * Stops and exits the normal downloader, then the element downloader, logging how long each
     * took. Only after both are gone does it close the cache files. Returns false when not open.
     */
    public boolean close()
    {
    	if(!m_bOpen)
    		return false;
    	
    	int nStart = VPUtils.getTickCount();
    	
    	if(m_NormalDataDownloader != null)
    	{
    		m_NormalDataDownloader.stopDownload();
    		m_NormalDataDownloader.exit();
    		m_NormalDataDownloader = null;
    	}
    	
    	int nNormalDownloader = VPUtils.getTickCount();
    	
    	if(m_ElementDownloader != null)
    	{
    		m_ElementDownloader.stopDownload();
    		m_ElementDownloader.exit();
    		m_ElementDownloader = null;
    	}
    	
    	int nElementDownloader = VPUtils.getTickCount();
    	
    	VPLog.logI("NormalDataDownloader stop time is %d", nNormalDownloader - nStart);
    	VPLog.logI("ElementDownloader stop time is %d", nElementDownloader - nNormalDownloader);
    	
    	unMapping();
    	
    	m_bOpen = false;
    	
    	return true;
    }
    
    public long getFileTotalLen()
    {
    	return m_nFileTotalLength;
    }
    
    /**
     * Same value as the last block index computed in downloadCoreData.
     */
    public int getTotalBlockNum()
    {
    	return (int)(m_nFileTotalLength / g_nBlockSize);
    }

}
