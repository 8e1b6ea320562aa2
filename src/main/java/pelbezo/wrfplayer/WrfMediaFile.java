/*
 * Chooses a reader when open() is called: a WrfNetworkFile when WrfPlayerCtrlMgr reports a network
 * file, otherwise a WrfLocalFile. Reads, seeks, position and type calls are forwarded to that
 * reader, so they need open() first. setLocalFileInterface has to come before open(), because the
 * cache is handed over only when the network reader is created.
 */
package pelbezo.wrfplayer;

public class WrfMediaFile implements IWrfMediaFile 
{	
	private WrfNetFileCache m_pInterface = null;
	private IWrfMediaFile m_pMediaFile = null;

	@Override
	public boolean seek(long nPos) {
		return m_pMediaFile.seek(nPos);
	}

	@Override
	public int read(byte[] data, int count) {
		return m_pMediaFile.read(data, count);
	}

	@Override
	public int readInt(boolean[] bRet) {
		return m_pMediaFile.readInt(bRet);
	}
	

	@Override
	public long readUInt(boolean[] bRet) {
		return m_pMediaFile.readUInt(bRet);
	}
	
	@Override
	public short readShort(boolean[] bRet) {
		return m_pMediaFile.readShort(bRet);
	}
	
	@Override
	public byte readByte(boolean [] bRet) {
		return m_pMediaFile.readByte(bRet);
	}

	@Override
	public void setMediaFileType(MediaFileType type) {
		m_pMediaFile.setMediaFileType(type);
	}

	/**
	 * Only stored here; the next open() passes it to a new WrfNetworkFile.
	 */
	@Override
	public void setLocalFileInterface(WrfNetFileCache pInterface) {
		m_pInterface = pInterface;
	}

	@Override
	public boolean open() {
		// Each call creates a new reader and replaces m_pMediaFile with it.
		if(WrfPlayerCtrlMgr.getInstance().isNetworkFile())
		{
			m_pMediaFile = new WrfNetworkFile();
			m_pMediaFile.setLocalFileInterface(m_pInterface);
		}
		else
		{
			m_pMediaFile = new WrfLocalFile();
		}
		return m_pMediaFile.open();
	}

	@Override
	public void close() {
		if(m_pMediaFile != null)
		{
			m_pMediaFile.close();
			m_pMediaFile = null;
		}
	}

	@Override
    public long getPosition()
    {
        return m_pMediaFile.getPosition();
    }
}
