/*
 * Builds the 22-byte header placed in front of each replayed audio or video packet. initAudio or
 * initVideo fills the bit fields and IDs, and getContent then packs them into m_data with
 * multi-byte values written low byte first. Session and user IDs come from WrfPlayerAVMgr. The
 * audio media type is chosen from the codec, sample rate and channel count in the record file
 * header. Sequence numbers come from static counters shared by every instance; each runs from 1 to
 * 60000 and wraps back to 1, and resetSequence restarts them all.
 */
package pelbezo.wrfplayer.struct;

import java.util.HashMap;
import java.util.Map;

import pelbezo.wrfplayer.WrfPlayerAVMgr;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class PACKETHEADER
{
	//media type begin

    public byte [] m_data = new byte[22];

    public int bitPacketType; // 4
    /**
     * Split across two bytes: its low four bits go in the high nibble of byte 0 and its high four
     * bits in the low nibble of byte 1.
     */
    public int bitMediaType; // 8
    public int bitVideoKeyFrame; // 1
    public int bitAudioKeyFrame; // 1
    public int bit2SegmentFlag; // 1
    public int bitSpeakerUser; // 1
    public int bitMusic; // 1
    public int bitVideoChannelsMinus1; // 2
    public int bitVideoChannel; // 2
    public int bitVideoFlip; // 1
    public int bitReserved;

    public int dwSessionID; // 32
    public int dwForwardID; // 32
    public int dwTimeStamp; // 32
    public int AVInfo;//32
    public short wSequence; // 16

    /**
     * Audio counter; s_SequenceIndex2 numbers shared video packets and s_SequenceIndex3 numbers
     * separate video.
     */
    private static int s_SequenceIndex = 1;
    private static int s_SequenceIndex2 = 1;
    private static int s_SequenceIndex3 = 1;
    private static int s_SequenceIndex_Max = 60000;

    /**
     * Next video sequence per sender, keyed by forward ID, used when the video list is shown so
     * each sender numbers its packets independently.
     */
    private static Map<Integer, Integer> s_UsersVideoPacketSequenceMap = new HashMap<Integer, Integer>();

    public final static int MEETING_AUDIO_PACKET = 1;
    public final static int MEETING_VIDEO_PACKET = 2;
    public final static int PROXY_PACKET = 3;
    public final static int MEETING_COMPUTENETWORKRTT = 4;

	public final static int MEDIA_AUDIO_ILBC	= 1;
	public final static int MEDIA_AUDIO_SPEEX_8	= 2;
	public final static int MEDIA_AUDIO_SPEEX_16	= 3;
	public final static int MEDIA_AUDIO_SPEEX_32	= 4;
	// STEREO media type
	public final static int MEDIA_AUDIO_SPEEX_8_STEREO	= 5;
	public final static int MEDIA_AUDIO_SPEEX_16_STEREO	= 6;
	public final static int MEDIA_AUDIO_SPEEX_32_STEREO	= 7;
	public final static int MEDIA_VIDEO_H265	= 9;
	public final static int MEDIA_VIDEO_IPP	= 10;
	public final static int MEDIA_AUDIO_OPUS_48	= 11;
	public final static int MEDIA_AUDIO_OPUS_48_STEREO	= 12;
	//media type end
	
	public final static int	ID_CODEC_SPEX = 0x53504558;
	public final static int	ID_CODEC_OPUS = 0x4F505553;
	public final static int	ID_CODEC_MP3 = 0x4C4D5033;


    public void initAudio(int dwTimeStamp)
    {
        bitPacketType = 1;
        
        initBitMediaType();
       
        bitVideoKeyFrame = 0;
        bitAudioKeyFrame = 1;
        bit2SegmentFlag = 0;
        bitSpeakerUser = 1;
        bitMusic = 0;
        bitVideoChannelsMinus1 = 0;
        bitVideoChannel = 0;
        bitVideoFlip = 0;
        bitReserved = 0;

        // Audio always carries the IDs from WrfPlayerAVMgr, never a caller-supplied forward ID.
        dwSessionID = WrfPlayerAVMgr.m_iFakeSessionID;
        dwForwardID = WrfPlayerAVMgr.m_iFakeUserID;
        this.dwTimeStamp = dwTimeStamp;
        AVInfo = 0;
        // The counter is read, then incremented, then wrapped. So 60000 is still emitted, the
        // counter becomes 60001 and is reset to 1, giving values 1 to 60000. The short cast makes
        // values above 32767 negative, but getContent still writes the same two low bytes.
        wSequence = (short)s_SequenceIndex++;
        if (s_SequenceIndex > s_SequenceIndex_Max)
        	s_SequenceIndex = 1;
    }

    public void initVideo ( int dwForwardID, int dwTimeStamp, boolean bitVideoKeyFrame, short maxFs, short maxFr, boolean separateVideo, boolean isH265)
    {
        bitPacketType = 2;
        bitMediaType = isH265? MEDIA_VIDEO_H265 : MEDIA_VIDEO_IPP;


        this.bitVideoKeyFrame = bitVideoKeyFrame ? 1 : 0;
        bitAudioKeyFrame = 0;
        bit2SegmentFlag = 0;
        bitSpeakerUser = 1;
        bitMusic = 0;
        bitVideoChannelsMinus1 = 0;
        bitVideoChannel = 0;
        bitVideoFlip = 0;
        bitReserved = 0;

        dwSessionID = WrfPlayerAVMgr.m_iFakeSessionID;
        // Without the video list, all video is attributed to the single ID from WrfPlayerAVMgr;
        // with it, the caller's sender ID is kept.
        if(!WrfPlayerCtrlMgr.getInstance().isShowVideoList()){
        	this.dwForwardID = WrfPlayerAVMgr.m_iFakeUserID;
        } else
        	this.dwForwardID = dwForwardID;
        this.dwTimeStamp = dwTimeStamp;
        // maxFs fills the upper 16 bits and maxFr the lower 16; getContent writes each half low
        // byte first.
        AVInfo = ( maxFs << 16 ) | maxFr;
        if (separateVideo)
        {
        	wSequence = (short)s_SequenceIndex3++;
        }
        else
        {
        	if(!WrfPlayerCtrlMgr.getInstance().isShowVideoList()) {
		        wSequence = (short)s_SequenceIndex2++;
	        } else {
        		Integer sequence = null ;
        		// A sender not yet in the map starts at 1. Its stored next value wraps to 1 once
        		// it passes 60000, matching the static counters.
        		if ( (sequence = s_UsersVideoPacketSequenceMap.get(dwForwardID)) == null )
        			sequence = new Integer(1);

        		wSequence = sequence.shortValue();
        		
        		Integer sequence2 = sequence + 1;
        		s_UsersVideoPacketSequenceMap.put(dwForwardID, sequence2);
        		
        		if ( sequence2 > s_SequenceIndex_Max )
        			s_UsersVideoPacketSequenceMap.put(dwForwardID, 1);
	        }

        }
        // Both wrap checks run whichever branch advanced a counter; a counter that was not
        // advanced is left unchanged.
        if (s_SequenceIndex2 > s_SequenceIndex_Max)
        	s_SequenceIndex2 = 1;
        if (s_SequenceIndex3 > s_SequenceIndex_Max)
        	s_SequenceIndex3 = 1;
    }

    /**
     * Defaults to iLBC. Only Speex at 8, 16 or 32 kHz and Opus at 48 kHz map to other types, and
     * any channel count other than 1 picks the stereo variant. Example: Opus at 48000 Hz with 2
     * channels gives MEDIA_AUDIO_OPUS_48_STEREO (12).
     */
    private void initBitMediaType()
    {
    	WrfRecordFileHeader hdr = WrfPlayerCtrlMgr.getInstance().getRecordFileHeader();
        	
        	bitMediaType = MEDIA_AUDIO_ILBC;
            
            if( hdr.m_uAudioCodec == ID_CODEC_SPEX  &&  hdr.m_uAudioSampleRate == 8000 )
            {
            	if ( hdr.m_uAudioChannels == 1 )
            		bitMediaType = MEDIA_AUDIO_SPEEX_8;
            	else
            		bitMediaType = MEDIA_AUDIO_SPEEX_8_STEREO;
            }
            else if( hdr.m_uAudioCodec == ID_CODEC_SPEX  &&  hdr.m_uAudioSampleRate == 16000 )
            {
            	if ( hdr.m_uAudioChannels == 1 )
            		bitMediaType = MEDIA_AUDIO_SPEEX_16;
            	else
            		bitMediaType = MEDIA_AUDIO_SPEEX_16_STEREO;
            }
            else if( hdr.m_uAudioCodec == ID_CODEC_SPEX  &&  hdr.m_uAudioSampleRate == 32000 )
            {
            	if ( hdr.m_uAudioChannels == 1 )
            		bitMediaType = MEDIA_AUDIO_SPEEX_32;
            	else
            		bitMediaType = MEDIA_AUDIO_SPEEX_32_STEREO;
            }
            else if( hdr.m_uAudioCodec == ID_CODEC_OPUS  &&  hdr.m_uAudioSampleRate == 48000 )
            {
            	if ( hdr.m_uAudioChannels == 1 )
            		bitMediaType = MEDIA_AUDIO_OPUS_48;
            	else
            		bitMediaType = MEDIA_AUDIO_OPUS_48_STEREO;
            }
    }
    
    /**
     * Byte layout: 0-3 hold the type and flag bits, 4-7 the session ID, 8-11 the forward ID, 12-15
     * the timestamp, 16-19 AVInfo and 20-21 the sequence.
     */
    public byte [] getContent()
    {
        // Example: an audio packet (type 1) with media type 12 gives byte 0 = 0xC1, and byte 1 =
        // 0x20 from the audio key-frame bit.
        m_data[0] = (byte)((bitPacketType | ( bitMediaType << 4)) & 0xFF);
        m_data[1] =  (byte)((0
                | ( bitVideoKeyFrame   << 4 )
                | ( bitAudioKeyFrame   << 5 )
                | ( bit2SegmentFlag    << 6 )
                | (( bitMediaType >> 4 )     ) ) & 0xFF);
        m_data[2] =  (byte)((0
                | bitSpeakerUser
                | ( bitMusic                 << 1 )
                | ( bitVideoChannelsMinus1   << 2 )
                | ( bitVideoChannel          << 4 )
                | ( bitVideoFlip             << 6 )
                | ( bitReserved              << 7 ) ) & 0xFF);
        // bitReserved is split: its bit 0 lands in bit 7 of byte 2 and its remaining bits shift
        // down into byte 3.
        m_data[3] =  (byte)(( bitReserved                >> 1 ) & 0xFF);

        m_data[4] =  (byte) (dwSessionID                     & 0xFF);
        m_data[5] =  (byte) ((dwSessionID >> 8)              & 0xFF);
        m_data[6] =  (byte) ((dwSessionID >> 16)             & 0xFF);
        m_data[7] =  (byte) ((dwSessionID >> 24)             & 0xFF);
        m_data[8] =  (byte) (dwForwardID                    & 0xFF);
        m_data[9] =  (byte) ((dwForwardID >> 8)             & 0xFF);
        m_data[10] = (byte) ((dwForwardID >> 16)            & 0xFF);
        m_data[11] = (byte) ((dwForwardID >> 24)            & 0xFF);
        m_data[12] = (byte) (dwTimeStamp                    & 0xFF);
        m_data[13] = (byte) ((dwTimeStamp >> 8)             & 0xFF);
        m_data[14] = (byte) ((dwTimeStamp >> 16)            & 0xFF);
        m_data[15] = (byte) ((dwTimeStamp >> 24)            & 0xFF);

        // The upper half of AVInfo (maxFs) is written first, then the lower half (maxFr), each low
        // byte first: 0x01020304 becomes 02 01 04 03.
        m_data[16] = (byte)((( AVInfo & 0x00FF0000 ) >> 16 )  & 0xFF);
        m_data[17] = (byte)((( AVInfo & 0xFF000000 ) >> 24 )  & 0xFF);
        m_data[18] = (byte)((( AVInfo & 0x000000FF )       )  & 0xFF);
        m_data[19] = (byte)((( AVInfo & 0x0000FF00 ) >> 8  )  & 0xFF);

        m_data[20] = (byte) (wSequence  & 0xFF);
        m_data[21] = (byte) ((wSequence >> 8) & 0xFF);

        return m_data;
    }
    

    /**
     * Restarts audio, shared video and separate video numbering at 1, and drops every per-sender
     * sequence so each sender restarts at 1 too.
     */
    public static void resetSequence()
    {
    	s_SequenceIndex = 1;
 	 	s_SequenceIndex2 = 1;
 	 	s_SequenceIndex3 = 1;

 	 	s_UsersVideoPacketSequenceMap.clear();
    }
}
