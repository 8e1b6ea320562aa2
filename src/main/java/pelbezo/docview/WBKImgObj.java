/*
 * Archive object that holds a file ID and lazily reads that file's animation count and
 * load-animation setting from an ini file in the cache folder named after the ID.
 */
package pelbezo.docview;

import java.io.IOException;

import pelbezo.common.IniReader;
import pelbezo.common.VPUtils;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

public class WBKImgObj extends ArchiveObj {
	public byte m_bVersion = 1;
	public WGuid  m_wgFileID = new WGuid();
	
	private int			m_nLoadAnim = 0;
	private int			m_nAnimCount = 0;
	private boolean		m_bLoadInfo = false;
	public int getLoadAnim() {
		checkLoadInfo();
		return m_nLoadAnim;
	}
	public int getAnimCount() {
		checkLoadInfo();
		return m_nAnimCount;
	}
	/**
	 * Tries page.ini in the ID's folder first, then <id>.ini; both values default to 0. Only a
	 * successful read sets m_bLoadInfo, so a missing file or a read error is tried again on every
	 * getter call.
	 */
	public void checkLoadInfo() {
		if(!m_bLoadInfo){
			String cacheDir = VPUtils.getBKImgDir();
			String fullPath = String.format("%s%s/page.ini", cacheDir, m_wgFileID.toString());
			
			if(!VPUtils.isFilePathExists(fullPath)) {
				fullPath = String.format("%s%s/%s.ini", cacheDir, m_wgFileID.toString(), m_wgFileID.toString());
			}
			
			if(VPUtils.isFilePathExists(fullPath)) {
				try {
					IniReader iniReader = new IniReader(fullPath);
					m_nAnimCount = iniReader.getIntValue("conf", "anim_count", 0);
					m_nLoadAnim = iniReader.getIntValue("conf", "load_anim", 0);
					m_bLoadInfo = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void decode(VPByteStream stream) throws IOException{
		// The version byte is read only to advance the stream; decodeOldData reads the layout that
		// has no version byte.
		byte bVersion = stream.readByte();
		
		m_wgFileID = stream.readVPGuid();
	}
	
	@Override
	public void encode(VPByteStream stream) throws IOException{
		stream.writeByte(m_bVersion);
		
		stream.writeVPGuid(m_wgFileID);
	}
	
	@Override
	public void decodeOldData(VPByteStream stream) throws IOException{
		m_wgFileID = stream.readVPGuid();
	}
}
