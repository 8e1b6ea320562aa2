/*
 * Holds a page's current animation step and the last step taken from decode or from a move that is
 * not local-only. It is serialized as a version byte plus the current step. The goTo methods move
 * the step and then notify the document's view.
 */
package pelbezo.docview;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class WPageAnimObj extends ArchiveObj {
	public int	 m_nCurrAnim 			= 0;
	public int   m_nLastNetCurrentAnim	= 0;
	
	public byte m_bVersion = 1;
	
	public void resetAnim(){
		m_nCurrAnim = m_nLastNetCurrentAnim;
	}
	
	@Override
	public void decode(VPByteStream stream) throws IOException{
		byte bVersion = stream.readByte();
		m_nCurrAnim = stream.readInt();
		m_nLastNetCurrentAnim = m_nCurrAnim;
	}
	
	
	@Override
	public void encode(VPByteStream stream) throws IOException{
		stream.writeByte(m_bVersion);
		
		stream.writeInt(m_nCurrAnim);
	}
	
	/**
	 * 兼容旧版本协议
	 */
	@Override
	public void decodeOldData(VPByteStream stream) throws IOException{
		m_nCurrAnim = stream.readInt();
		m_nLastNetCurrentAnim = m_nCurrAnim;
	}
	
	public void goToPreAnim(RemoteDocument rmtDoc, int nPage, int nAnim, boolean bForce, boolean bLocalOnly) {
		// nAnim -1000 means "use the current step". Both values clamp at 0, so going back from 0
		// stays at 0. With bLocalOnly, m_nLastNetCurrentAnim is kept, and resetAnim can restore it
		// later.
		if(nAnim == -1000){
			//传入的是默认值的时候，使用当前页动画
			nAnim = m_nCurrAnim;
		}
		
		m_nCurrAnim--;
		if(m_nCurrAnim < 0){
			m_nCurrAnim = 0;
		}
		if(!bLocalOnly){
			nAnim--;
			if(nAnim < 0){
				nAnim = 0;
			}
			m_nLastNetCurrentAnim = nAnim;
		}
			
		if ((rmtDoc != null) && (rmtDoc.m_pDocView != null)) {
			rmtDoc.m_pDocView.onGoToPreAnim(rmtDoc, nPage, bForce);
		}
	}
	
	public void goToNextAnim(RemoteDocument rmtDoc, int nPage, int nAnim, boolean bForce, boolean bLocalOnly) {
		if(nAnim == -1000){
			//传入的是默认值的时候，使用当前页动画
			nAnim = m_nCurrAnim;
		}
		
		// Unlike goToPreAnim, this method applies no upper limit.
		m_nCurrAnim++;

		if(!bLocalOnly){
			nAnim++;
			m_nLastNetCurrentAnim = nAnim;
		}
		
		if ((rmtDoc != null) && (rmtDoc.m_pDocView != null)) {
			rmtDoc.m_pDocView.onGoToNextAnim(rmtDoc, nPage, bForce);
		}
	}

}
