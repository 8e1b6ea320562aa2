/*
 * Packs a user ID, a timestamp and four flag bits into a 9-byte record: the two 32-bit values fill
 * bytes 0-7 low byte first, and the flags share byte 8. The constructor marks the entry as a key
 * frame from a speaking user, with user ID 0.
 */
package pelbezo.wrfplayer.struct;

public class USERAUDIOTIMESTAMP
{
	byte [] m_data = new byte[9];
	public int dwUserID;            // +0
	public int dwTimeStamp;         // +4
	
	byte bitAudioKeyFrame;          // +8.0
	byte bitSpeakerUser;            // +8.1
	byte	bitMusic;		// +8.2
	byte bitReserved;               // +8.3

	public USERAUDIOTIMESTAMP(int timestamp) {
		dwUserID = 0;
		dwTimeStamp = timestamp;
		bitAudioKeyFrame = 1;
		bitSpeakerUser = 1;
		bitMusic = 0;
		bitReserved = 0;
	}
	
	public void zero(){
		for(int i = 0 ; i < m_data.length;i++){
			m_data[i] = 0;
		}
	}
	
	public byte [] getContent(){
		m_data[0] =	(byte)dwUserID;
		m_data[1] = (byte)((dwUserID)>>8);
		m_data[2] = (byte)((dwUserID)>>16);
		m_data[3] = (byte)((dwUserID)>>24);
		m_data[4] = (byte)(dwTimeStamp);
		m_data[5] = (byte)((dwTimeStamp)>>8);
		m_data[6] = (byte)((dwTimeStamp)>>16);
		m_data[7] = (byte)((dwTimeStamp>>24));
		// Flags occupy bits 0-3 of byte 8, so each must stay 0 or 1 to avoid spilling into the
		// next flag's bit.
		m_data[8] = (byte)((bitAudioKeyFrame) | (bitSpeakerUser<<1) | (bitMusic<<2) | (bitReserved<<3));
		return m_data;
	}
	
	/**
	 * Any non-zero flag is stored as 1.
	 */
	public void setaudiokeyframeflag(int flag) {
		if (flag != 0) {
			bitAudioKeyFrame = 1;
		} else {
			bitAudioKeyFrame = 0;
		}
	}
	
	public boolean getaudiokeyframeflag() {
		if ( bitAudioKeyFrame != 0 )
			return true;
		else
			return false;
	}
}
