/*
 * Keeps a local copy of a remote shared desktop, built from byte packets that recvData dispatches
 * on a leading short message id. Screen packets are decoded (zlib raw pixels or JPEG) into
 * m_ScreenCacheBmp, copied into the static s_MemBitmap that the view reads through getMemBitmap,
 * and the matching view area is invalidated. A start packet aimed at this user shows the VNC or
 * video container by share method and resets state. It also starts a one-second timer whose
 * handler sends a refresh request every sixth tick; stop, reconnect and leave undo this. The two
 * screen bitmaps are only allocated by the resolution-change command, and outgoing requests need
 * setSendData and init(int) to have been called.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.zlib;
import pelbezo.desktopshare.DSDefine;
import pelbezo.desktopshare.SynDeskShareView;
import pelbezo.desktopshare.struct.BITMAP;
import pelbezo.desktopshare.struct.REGION;
import pelbezo.desktopshare.struct.RGNDATAHEADER;
import pelbezo.desktopshare.struct.rfbPixelFormat;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.netobj.NetObjSendData;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

public class DesktopShareMgr {
	public static final int SCREEN_SIZE = 12290560;
	
	public int m_nRoomID = 0;
	public int m_nUserID = 0;
	public long m_nWebUserID = 0;
	protected NetObjSendData m_pSendData = null;
	public int m_dwSharedUserId = 0;
	public int m_dwRecvUserId = 0;//桌面分享接收者
	/**
	 * 1 shows the VNC container, 2 the video container; reset to 0 when sharing ends.
	 */
	public int m_wShareMethod = 0;//桌面分享接收方式
	private RelativeLayout m_DSViewVNCContainer = null;
	private RelativeLayout m_DSViewVideoContainer = null;
	private SynDeskShareView m_DSViewVNC = null;
	private VideoViewSingleVideoLayout m_DSViewVideo = null;
	/**
	 * Set true only when a start packet is meant for this user; the timer handler sends refresh
	 * requests only while it holds.
	 */
	private Boolean m_bDesktopSharing = false;
	private Timer m_Timer = new Timer();
	/**
	 * Counts timer ticks since the last timer-driven refresh request.
	 */
	private long m_dwTimeCount = 0;
	public static boolean m_bPrepareOK = false;
	public int m_nScreenWidth = 0;
	public int m_nScreenHeight = 0;
	TimerTask m_Task = null;
	
	private Bitmap m_ScreenCacheBmp = null;// VNC图片(接收到的数据crop到这里)
	/**
	 * Both regions are created anew by init() and refilled by the background and mask rect
	 * packets.
	 */
	public REGION m_BackGroundRgn = null;
	public REGION m_ContentRgn = null;
	public REGION m_MaskRgn = null;
	private Paint m_BackGroundPaint;
	private Paint m_ContentPaint;
	private Paint m_MaskPaint;
	/**
	 * Static, so the view can read the composited screen through getMemBitmap; clearData and
	 * resolutionChange recycle it.
	 */
	public static Bitmap s_MemBitmap = null;

	public Bitmap m_CursorMaskBmp = null;
	public Bitmap m_CursorColorBmp = null;
	public int m_CursorSize_w = 0;
	public int m_CursorSize_h = 0;
	public Point m_CursorHotspot = null;
	public Point m_CurrentCursorPos = null;
	public int m_bIsColorCursor = 0;
	/**
	 * Reused for every cursor packet; a packet with a zero-length mask or color blob leaves the
	 * previous values in place.
	 */
	private BITMAP m_MaskBITMAP = new BITMAP();
	private BITMAP m_ColorBITMAP = new BITMAP();
	public boolean m_isUserShapeCursor = false;
	public Rect m_lastCursorRect = null;
	
	/**
	 * Created eagerly; callers share this one instance through getInstance.
	 */
	private static DesktopShareMgr _instance = new DesktopShareMgr();
	/**
	 * Runs on the thread whose Looper was current when this instance was built, so the refresh
	 * request is sent from there rather than from the Timer thread. The counter goes 0 to 5 over
	 * five ticks and the sixth tick, seeing 5, sends a request and resets it, so with a one-second
	 * period a request goes out about every six seconds.
	 */
	Handler m_Handler = new Handler()
	{
		@Override    
        public void handleMessage(Message msg) {    
           switch(msg.what){    
           case 1: 
           		if(m_bDesktopSharing){
	           		if(m_dwTimeCount >= 5){
	           			requestScreenRect();
	           			m_dwTimeCount = 0;
	           		}else {
	           			m_dwTimeCount ++;
	           		}
           		}
           	break;    
            default:    
            break;    
          }    
         super.handleMessage(msg);    
        }     
		};
	/**
	 * Sets up fixed fill colors for the background and mask regions, and cursor points that
	 * setRemoteCursorData and onRecVCursorPos write into or replace.
	 */
	public DesktopShareMgr(){
		m_nUserID = 0;
		m_nRoomID = 0;
		m_nWebUserID = 0;
		m_pSendData = null;

		m_BackGroundPaint= new Paint();
		m_BackGroundPaint.setColor(Color.rgb(100, 100, 200));
		m_ContentPaint = new Paint();
		m_ContentPaint.setColor(Color.rgb(200, 200, 200));
		m_MaskPaint = new Paint();
		m_MaskPaint.setColor(Color.rgb(200, 200, 100));
		
		m_CursorHotspot = new Point();
		m_CurrentCursorPos = new Point();
	}
	
	public void recvData(byte[] data) {
		doRecvData(data);
	}
	
	public static DesktopShareMgr getInstance(){
		return _instance;
	}
	
	/**
	 * A packet needs at least the two bytes of the message id; shorter ones and unknown ids are
	 * dropped, and an IOException ends handling silently.
	 */
	private final void doRecvData(byte[] data) {
		if (data.length < 2) {
			return;
		}
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		VPByteStream stream = new VPByteStreamImpl(byteInput);
		try {
			int nMsgID = stream.readShort();
			switch (nMsgID) {
			case 0x09:// DIAGRAM_STARTED
				onRecVShareStarted(stream);
				break;
			case 0x05:// DIAGRAM_STOPED
				onRecVShareStop();
				break;
			case 0x0A:// DIAGRAM_BGRECTS
				onRecVShareBgRects(stream);
				break;
			case 0x0B:// DIAGRAM_MASKRECTS
				onRecVShareMaskRects(stream);
				break;
			case 0x03:// DIAGRAM_SRN
				// Each received screen update is followed at once by a new request, so updates
				// keep arriving as a request/reply chain; the timer only adds periodic requests.
				onRecvScreenRect(stream);
				requestScreenRect();
				break;
			case 0x06:// DIAGRAM_RSSN
				requestScreenRect();
				break;
			case 0x0D:// DIAGRAM_CMDS
				onRecVCommands(stream);
				break;
			case 0x11://DIAGRAM_CURSOR
				onRecVCursorData(stream);
				break;
			case 0x12://DIAGRAM_CURPOS
				onRecVCursorPos(stream);
				break;
			case 0x08:// DIAGRAM_CLRS
				onRecVColors(stream);
				break;

			default:
				break;
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Layout is four int bounds, one depth byte, an int payload length, then the payload. The
	 * length is checked against the bytes left before allocating, so a bad length drops the packet
	 * instead of allocating or over-reading.
	 */
	private void onRecvScreenRect(VPByteStream stream) {
		try {
			int nLeft = stream.readInt();
			int nTop = stream.readInt();
			int nRight = stream.readInt();
			int nBottom = stream.readInt();
			int nColorDepth = stream.readByte();// 1: 8 bit, 2: 16 bit, 3: 24 bit
			int nDataLen = stream.readInt();
			if (nDataLen < 0 || nDataLen > stream.available()) {
				return;
			}

			byte[] byteData = new byte[nDataLen];
			stream.readFully(byteData);
			recvedScreenRect(nLeft, nTop, nRight, nBottom, nColorDepth, byteData, nDataLen);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Whatever the packet carries is ignored; the reply is message 0x0f with this user's id and
	 * the byte 2.
	 */
	private void onRecVColors(VPByteStream stream){
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		VPByteStream byteStream = new VPByteStreamImpl(byteOut);
		try{
			byteStream.writeShort(0x0f);
			byteStream.writeInt(m_nUserID);
			byteStream.writeByte(2);
			sendMsg(byteOut.toByteArray());
		}catch(IOException e){}
	}
	
	/**
	 * Layout is sharer id, receiver id and an optional unsigned short method that defaults to 1
	 * when fewer than two bytes remain. Packets where this user is the sharer are ignored, and
	 * receiver 0 means every participant.
	 */
	private void onRecVShareStarted(VPByteStream stream){
		try{
			m_dwSharedUserId = stream.readInt();
			m_dwRecvUserId = stream.readInt();
			m_wShareMethod = 1;
			if(stream.available() >= 2){
				m_wShareMethod = stream.readUnsignedShort();
			}
			if(m_dwSharedUserId == m_nUserID){
				// 其他端
				return;
			}
			if(m_dwRecvUserId == 0 || m_dwRecvUserId == m_nUserID){
				if(m_DSViewVNCContainer != null){
					if(m_wShareMethod == 1){
						m_DSViewVNCContainer.setVisibility(View.VISIBLE);
					}else{
						m_DSViewVNCContainer.setVisibility(View.GONE);
					}
				}
				if(m_DSViewVideoContainer != null){
					if(m_wShareMethod == 2){
						m_DSViewVideoContainer.setVisibility(View.VISIBLE);
					}else{
						m_DSViewVideoContainer.setVisibility(View.GONE);
					}
				}
				m_bDesktopSharing = true;
				iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(true);
				iMeetingApp.getInstance().getIMainActivity().onDesktopSharePrepareOK(false);
				// init() runs after the activity is told sharing started, so the old bitmaps and
				// regions are cleared before the timer can trigger new requests.
				init();
				startDSTimer();
				if(m_wShareMethod == 2)
				{
					// Removing any pending run first means repeated start packets leave only one
					// delayed video open, one second after the last start.
					m_checkOpenDSVideoHandler.removeCallbacks(m_checkOpenDSVideoRunnable);
					m_checkOpenDSVideoHandler.postDelayed(m_checkOpenDSVideoRunnable, 1000);
				}
			}
		}catch(Exception e){}
	}
	
	public void leaveMeeting()
	{
		// Must run before m_wShareMethod and m_dwSharedUserId are reset, since checkCloseDSVideo
		// returns early unless the method is 2 and uses the sharer id.
		checkCloseDSVideo(0);
		m_dwSharedUserId = 0;
		m_dwRecvUserId = 0;
		m_wShareMethod = 0;
		m_bDesktopSharing = false;
		clearData();
		stopDSTimer();
	}
	
	/**
	 * Same order as leaveMeeting, plus telling the activity that sharing stopped.
	 */
	private void onRecVShareStop()
	{
		checkCloseDSVideo(0);
		m_dwSharedUserId = 0;
		m_dwRecvUserId = 0;
		m_wShareMethod = 0;
		m_bDesktopSharing = false;
		iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(false);
		clearData();
		stopDSTimer();
	}
	
	/**
	 * A reconnect is treated as the share having stopped, so the next start packet rebuilds
	 * everything.
	 */
	public void onReconnect(){
		onRecVShareStop();
	}
	
	private void onRecVShareBgRects(VPByteStream stream){
		this.getShareRects(m_BackGroundRgn, stream);
	}

	private void onRecVShareMaskRects(VPByteStream stream){
		this.getShareRects(m_MaskRgn, stream);
	}
	
	/**
	 * Layout is sender id, an int that is skipped, target id, sub-command, two int parameters, a
	 * parameter length and the parameter bytes. Only target 0 or this user's id is handled, and a
	 * length beyond the remaining bytes drops the command.
	 */
	private void onRecVCommands(VPByteStream stream){
		try{
			int nID = stream.readInt();
			stream.readInt();
			int nTargetID = stream.readInt();
			int nSubCmdID = stream.readInt();
			int nParam1 = stream.readInt();
			int nParam2 = stream.readInt();
			int nParamLen = stream.readInt();
			
			if((nTargetID == 0) ||(nTargetID == m_nUserID)){
				if(nParamLen < 0 || nParamLen > stream.available()){
					return;
				}
				byte[] p = new byte[nParamLen];
				stream.readFully(p, 0, nParamLen);
				onASCommand(nID, nSubCmdID, nParam1, nParam2, p);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * The cursor rect is read before the new position is stored and again afterwards, and both are
	 * invalidated so the area at the previous position is redrawn as well as the new one. Which
	 * rect is used depends on m_isUserShapeCursor.
	 */
	private void onRecVCursorPos(VPByteStream stream){
		Point pt = new Point();
		try{
			if(m_isUserShapeCursor){
				m_lastCursorRect = m_DSViewVNC.getCursorRect();
			}
			else{
				m_lastCursorRect = m_DSViewVNC.getRoundCursorRect();
			}
			pt.x = stream.readInt();
			pt.y = stream.readInt();
			setRemoteCursorPos(pt);
			if(m_lastCursorRect != null){
				m_DSViewVNC.invalidate(m_lastCursorRect);
			}
			
			Rect rect = null;
			if(m_isUserShapeCursor){
				rect = m_DSViewVNC.getCursorRect();
			}
			else{
				rect = m_DSViewVNC.getRoundCursorRect();
			}
			m_DSViewVNC.invalidate(rect);
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * The first int is the declared uncompressed size, capped at 1048576 (1024 × 1024) bytes;
	 * everything after it is taken as compressed data. The declared size is only checked and is
	 * not passed to zlib.decompress; a null result drops the packet.
	 */
	private void onRecVCursorData(VPByteStream stream){
		try{
			int nUncompressedDataSize = stream.readInt();
			int nDataLen = stream.available();
			if(nUncompressedDataSize > 1048576){
				return;
			}
			byte[] temp = new byte[nDataLen];
			stream.readFully(temp, 0, nDataLen);
			byte uncompressBuffer[] = zlib.decompress(temp, nDataLen);
			if(uncompressBuffer != null){
				setRemoteCursorData(uncompressBuffer); 
			}
		}catch(IOException io){
			ThrowableExtension.printStackTrace(io);
		}
	}
	
	private void setRemoteCursorPos(Point pt){
		m_CurrentCursorPos = pt;
	}
	
	/**
	 * Layout is a skipped int, the RGNDATAHEADER fields, a bounding rect, then nCount rects of
	 * four ints each. The region is emptied first, so after a read error it keeps only the rects
	 * read so far. A zero count or an error returns false and skips the invalidate.
	 */
	private boolean getShareRects(REGION rgn, VPByteStream stream){
		boolean bRet = true;
		rgn.init();
		RGNDATAHEADER rgnHeader = new RGNDATAHEADER();
		try{
			stream.readInt();
			rgnHeader.dwSize = stream.readInt();
			rgnHeader.iType = stream.readInt();
			rgnHeader.nCount = stream.readInt();
			rgnHeader.nRgnSize = stream.readInt();
			rgnHeader.rect.left = stream.readInt();
			rgnHeader.rect.top = stream.readInt();
			rgnHeader.rect.right = stream.readInt();
			rgnHeader.rect.bottom = stream.readInt();
			
			for(int i = 0; i < rgnHeader.nCount; i++){
				Rect rc = new Rect();
				rc.left = stream.readInt();
				rc.top = stream.readInt();
				rc.right = stream.readInt();
				rc.bottom = stream.readInt();
				rgn.addRect(rc);
			}

			if(rgnHeader.nCount == 0)
			{
				bRet = false;
			}

			if(bRet)
				m_DSViewVNC.invalidate(rgnHeader.rect.left, rgnHeader.rect.top, rgnHeader.rect.right, rgnHeader.rect.bottom);
		}catch(Exception e){ 
			bRet = false;
			ThrowableExtension.printStackTrace(e);
		}
		
		return bRet;
	}
	

	/**
	 * Sub-commands 1 and 2 are dropped here; the rest go to the four-argument overload, without
	 * the sender id.
	 */
	private void onASCommand(int userID, int subCmdID, int param1, int param2, byte[] p) {
		switch (subCmdID) {
		case 1:
		case 2:
			break;
		default:
			onASCommand(subCmdID, param1, param2, p);
			break;
		}
	}

	private void onASCommand(int subCmdID, int param1, int param2, byte[] p) {
		switch (subCmdID) {
		case 1:
			break;
		case 3:
			// The new screen size is packed into param2: width from DSDefine.LOWORD, height from
			// DSDefine.HIWORD.
			resolutionChange(DSDefine.LOWORD(param2), DSDefine.HIWORD(param2));
			break;
		default:
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////
	private void recvedScreenRect(int nLeft, int nTop, int nRight, int nBottom,
			int nColorDepth, byte[] data, int nLen) {
		// Depth byte 1, 2 or 3 selects the 8-, 16- or 24-bit DSDefine format; any other value
		// drops the whole screen packet.
		rfbPixelFormat format = null;
		if (nColorDepth == 1) {// 8 bit
			format = DSDefine.vnc8bitWBFormat;
		} else if (nColorDepth == 2) {// 16 bit
			format = DSDefine.vnc16bitFormat;
		} else if (nColorDepth == 3) {// 24 bit
			format = DSDefine.vnc24bitFormat;
		} else {
			return;
		}
		showScreenRect(format, nLeft, nTop, nRight, nBottom, data, nLen);
	}

	/**
	 * The payload holds a rect count, then per rect four int bounds, an encoding byte (1 zlib raw
	 * pixels, 2 JPEG), a data length and the data. A length beyond the remaining bytes stops the
	 * loop. The outer bounds are invalidated even if a rect failed.
	 */
	private void showScreenRect(rfbPixelFormat format, int nLeft, int nTop,
			int nRight, int nBottom, byte[] data, int nLen) {
		Boolean bHave;
		bHave = false;
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data, 0, nLen);
		VPByteStream byteStream = new VPByteStreamImpl(byteInput);
		try {
			int nRectNum = byteStream.readInt();
			for (int i = 0; i < nRectNum; i++) {
				int nLeft_i = byteStream.readInt();
				int nTop_i = byteStream.readInt();
				int nRight_i = byteStream.readInt();
				int nBottom_i = byteStream.readInt();
				byte nEncoding_i = byteStream.readByte();
				int nBitmapLen_i = byteStream.readInt();
				if (nBitmapLen_i < 0 || nBitmapLen_i > byteStream.available()) {
					break;
				}
				if(nEncoding_i == 1)//zlib
				{
					byte[] srcData_i = new byte[nBitmapLen_i];
					byteStream.readFully(srcData_i, 0, nBitmapLen_i);
					
					byte decompressBuffer[] = zlib.decompress(srcData_i, nBitmapLen_i);
					// This tests the compressed length; a null decompress result is rejected
					// inside showOneRect.
					if(nBitmapLen_i != 0)
					{
						showOneRect(format, nLeft_i, nTop_i, nRight_i, nBottom_i, decompressBuffer);
					}
				}
				else if(nEncoding_i == 2)//jpeg
				{
					byte[] srcData_i = new byte[nBitmapLen_i];
					byteStream.readFully(srcData_i, 0, nBitmapLen_i);
					
					Bitmap bmap = BitmapFactory.decodeByteArray(srcData_i, 0,
							srcData_i.length); 
					showOneRectJpeg(nLeft_i, nTop_i, nRight_i, nBottom_i, bmap);
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		m_DSViewVNC.invalidate(nLeft, nTop, nRight, nBottom);
	}
	
	/**
	 * Layout is width, height, hotspot x and y, a color flag, then a length-prefixed mask blob and
	 * a length-prefixed color blob. The previous Android cursor bitmaps are recycled before the
	 * blobs are checked, so a rejected length leaves no cursor bitmaps.
	 */
	private void setRemoteCursorData(byte[] data){
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		VPByteStream stream = new VPByteStreamImpl(byteInput);
		try{
			if(m_isUserShapeCursor){
				m_lastCursorRect = m_DSViewVNC.getCursorRect();
			}
			else{
				m_lastCursorRect = m_DSViewVNC.getRoundCursorRect();
			}
			m_CursorSize_w = stream.readInt();
			m_CursorSize_h = stream.readInt();
			m_CursorHotspot.x = stream.readInt();
			m_CursorHotspot.y = stream.readInt();
			m_bIsColorCursor = stream.readInt();
			
			if(m_CursorMaskBmp != null)
			{
				m_CursorMaskBmp.recycle();
				m_CursorMaskBmp = null;
			}
			if(m_CursorColorBmp != null)
			{
				m_CursorColorBmp.recycle();
				m_CursorColorBmp = null;
			}
			
			int bitMaskLen = stream.readInt();
			if(bitMaskLen < 0 || bitMaskLen > stream.available()){
				return;
			}
			byte[] bitmapMask = new byte[bitMaskLen];
			stream.readFully(bitmapMask, 0, bitMaskLen);
			
			int colorMaskLen = stream.readInt();
			if(colorMaskLen < 0 || colorMaskLen > stream.available()){
				return;
			}
			byte[] bitmapColor = new byte[colorMaskLen];
			stream.readFully(bitmapColor, 0, colorMaskLen);
			
			// Each blob starts with a 24-byte header (five ints and two shorts); all bytes after
			// it become the pixel buffer, so a 152-byte blob gives a 128-byte buffer.
			if(bitMaskLen != 0){
				ByteArrayInputStream byteInputMask = new ByteArrayInputStream(bitmapMask);
				VPByteStream streamMask = new VPByteStreamImpl(byteInputMask);
				m_MaskBITMAP.bmType = streamMask.readInt();
				m_MaskBITMAP.bmWidth = streamMask.readInt();
				m_MaskBITMAP.bmHeight = streamMask.readInt();
				m_MaskBITMAP.bmWidthBytes = streamMask.readInt();
				m_MaskBITMAP.bmPlanes = streamMask.readShort();
				m_MaskBITMAP.bmBitsPixel = streamMask.readShort();
				m_MaskBITMAP.bmBits = streamMask.readInt();
				int remainLen = streamMask.available();
				m_MaskBITMAP.bmBitsBuffer = new byte[remainLen];
				streamMask.readFully(m_MaskBITMAP.bmBitsBuffer, 0, remainLen);
			}
			
			if(colorMaskLen != 0){
				ByteArrayInputStream byteInputColor = new ByteArrayInputStream(bitmapColor);
				VPByteStream streamColor = new VPByteStreamImpl(byteInputColor);
				m_ColorBITMAP.bmType = streamColor.readInt();
				m_ColorBITMAP.bmWidth = streamColor.readInt();
				m_ColorBITMAP.bmHeight = streamColor.readInt();
				m_ColorBITMAP.bmWidthBytes = streamColor.readInt();
				m_ColorBITMAP.bmPlanes = streamColor.readShort();
				m_ColorBITMAP.bmBitsPixel = streamColor.readShort();
				m_ColorBITMAP.bmBits = streamColor.readInt();
				int remainLen = streamColor.available();
				m_ColorBITMAP.bmBitsBuffer = new byte[remainLen];
				streamColor.readFully(m_ColorBITMAP.bmBitsBuffer, 0, remainLen);
			}
			
			Rect rect = null;
			if(m_isUserShapeCursor){
				rect = m_DSViewVNC.getCursorRect();
			}
			else{
				rect = m_DSViewVNC.getRoundCursorRect();
			}
			if(m_lastCursorRect != null){
				m_DSViewVNC.invalidate(m_lastCursorRect);
			}
			
			m_DSViewVNC.invalidate(rect);
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * Message 0x06 with this user's id, the same id that, when received, makes this side request
	 * too.
	 */
	private void requestScreenRect() {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		VPByteStream byteStream = new VPByteStreamImpl(byteOut);
		try {
			byteStream.writeShort(0x06);
			byteStream.writeInt(m_nUserID);
			sendMsg(byteOut.toByteArray());
		} catch (IOException e) {
		}
	}

	/**
	 * Width and height are cut to short and capped at 2560 by 1600. The data must hold width ×
	 * height × bytes per pixel, so a 100 by 50 rect at 16 bits needs 10000 bytes. Pixels are
	 * stored row by row with no padding, at offset (y × width + x) × bytes per pixel.
	 */
	private void showOneRect(rfbPixelFormat format, int nLeft, int nTop,
			int nRight, int nBottom, byte[] data) {
		if (data == null) {
			return;
		}

		short nWidth = (short) (nRight - nLeft);
		short nHeight = (short) (nBottom - nTop);

		if(nWidth > 2560 || nHeight > 1600)
		{
			return;
		}
		int nBytesPerPixel = format.bitsPerPixel / 8;
		if (nWidth <= 0 || nHeight <= 0
				|| data.length < nWidth * nHeight * nBytesPerPixel) {
			return;
		}
		// 准备数据
		int[] pixData = new int[nHeight * nWidth];

		for (short y = 0; y < nHeight; ++y) {
			for (short x = 0; x < nWidth; ++x) {
				int offsetData = y * nWidth * (format.bitsPerPixel / 8)
						+ x * (format.bitsPerPixel / 8);

				if (format.bitsPerPixel == 24) {
					// 3bytes
					int s = 0;
					// A 24-bit pixel is built from three bytes: the first two form the low word
					// and the third is paired with zero as the high word.
					short loworld = DSDefine.MAKEWORD(data[offsetData],
							data[offsetData + 1]);
					offsetData += 2;
					s = DSDefine.MAKELONG(loworld,
							DSDefine.MAKEWORD(data[offsetData], (byte) 0));
					pixData[y * nWidth + x] = getRGBFromBuffer(format, s);
				} else if (format.bitsPerPixel == 16) {
					// 2bytes
					pixData[y * nWidth + x] = getRGBFromBuffer(format,
							DSDefine.MAKEWORD(data[offsetData + 1], data[offsetData]));
				} else {
					int s = 0;
					s = s | data[offsetData];
					pixData[y * nWidth + x] = getRGBFromBuffer(format, s);
				}
			}
		}

		// Android draw on screen
		Bitmap bmp = Bitmap.createBitmap(nWidth, nHeight,
				Bitmap.Config.RGB_565);
		bmp.setPixels(pixData, 0, nWidth, 0, 0, nWidth,
				nHeight);

		// The decoded bitmap is copied into the screen cache at the rect's position and then into
		// s_MemBitmap, so the view only sees finished rects.
		Rect rectSrc = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
		Rect rectDst = new Rect(nLeft, nTop, nRight, nBottom);
		DSDefine.onDrawBmpToBmp(m_ScreenCacheBmp, rectDst, bmp, rectSrc);

		updateMemBitmap(nLeft, nTop, nRight, nBottom);
		m_DSViewVNC.invalidate(nLeft, nTop, nRight, nBottom);
	}
	
	
	/**
	 * Only this JPEG path tells the activity the share is ready to show. A rect covering the full
	 * known screen size invalidates the whole view. The decoded bitmap is recycled last, after its
	 * pixels have been copied into the cache.
	 */
	private void showOneRectJpeg(int nLeft, int nTop, int nRight, int nBottom,Bitmap bmap) {
		if (bmap == null) {
			return;
		}

		iMeetingApp.getInstance().getIMainActivity().onDesktopSharePrepareOK(true);
		short nWidth = (short) (nRight - nLeft);
		short nHeight = (short) (nBottom - nTop);

		if(nWidth > 2560 || nHeight > 1600)
		{
			return;
		}
		
		Rect rectSrc0 = new Rect(0, 0, bmap.getWidth(), bmap.getHeight());
		Rect rectDst0 = new Rect(nLeft, nTop, nRight, nBottom);
		DSDefine.onDrawBmpToBmp(m_ScreenCacheBmp, rectDst0, bmap, rectSrc0);
		updateMemBitmap(nLeft, nTop, nRight, nBottom);
		if(nLeft == 0 && nTop ==0 && nRight == m_nScreenWidth && nBottom == m_nScreenHeight)
		{
			m_DSViewVNC.invalidate();
		}
		else
		{
			m_DSViewVNC.invalidate(nLeft, nTop, nRight, nBottom);
		}
		bmap.recycle();
	}

	/**
	 * Each channel is taken with its shift and max mask and scaled to 0–255 as value × 255 / max;
	 * with a max of 31, a raw 16 becomes 4080 / 31 = 131. The 8-bit, depth-8 case passes blue and
	 * red in swapped order. Depth 0 gives a grey with the raw value in all three channels. Any
	 * other format yields black.
	 */
	int getRGBFromBuffer(rfbPixelFormat format, int pixbuf) {
		int result = 0;
		if (format.bitsPerPixel == 24 && format.depth == 24) {
			short r, g, b;

			// get values from pixel buffer
			r = (short) ((pixbuf >> format.redShift) & format.redMax);
			g = (short) ((pixbuf >> format.greenShift) & format.greenMax);
			b = (short) ((pixbuf >> format.blueShift) & format.blueMax);

			result = DSDefine.RGB((short) (r * 0xFF / format.redMax),
					(short) (g * 0xFF / format.greenMax),
					(short) (b * 0xFF / format.blueMax));
		} else if (format.bitsPerPixel == 16 && format.depth == 16) {
			short r, g, b;

			// get values from pixel buffer
			r = (short) ((pixbuf >> format.redShift) & format.redMax);
			g = (short) ((pixbuf >> format.greenShift) & format.greenMax);
			b = (short) ((pixbuf >> format.blueShift) & format.blueMax);
			
			result = DSDefine.RGB((short) (r * 0xFF / format.redMax),
					(short) (g * 0xFF / format.greenMax),
					(short) (b * 0xFF / format.blueMax));
			
		} else if (format.bitsPerPixel == 8 && format.depth == 8) {
			short r, g, b;

			// get values from pixel buffer
			r = (short) ((pixbuf >> format.redShift) & format.redMax);
			g = (short) ((pixbuf >> format.greenShift) & format.greenMax);
			b = (short) ((pixbuf >> format.blueShift) & format.blueMax);

			int r1 = r * 0xFF / format.redMax;
			int g1 = g * 0xFF / format.greenMax;
			int b1 = b * 0xFF / format.blueMax;

			result = DSDefine.RGB((short) b1, (short) g1, (short) r1);
		} else if (format.bitsPerPixel == 8 && format.depth == 0) {
			int r, g, b;
			r = pixbuf;
			g = pixbuf;
			b = pixbuf;
			result = DSDefine.RGB((short) r, (short) g, (short) b);
		} else {
			result = DSDefine.RGB((short) 0, (short) 0, (short) 0);
		}

		return result;
	}
	
	/**
	 * Returns false without sending when MeetingMgr has no instance; otherwise m_pSendData must
	 * already have been set by setSendData.
	 */
	private boolean sendMsg(byte[] pData) {
		if (MeetingMgr.getInstance() == null)
			return false;
		return m_pSendData.sendData(pData, 2);
	}
	
	public final void setSendData(NetObjSendData pSendData) {
		this.m_pSendData = pSendData;
	}
	
	/**
	 * This id filters start, command and target checks and tags every outgoing request, so it must
	 * be set before packets arrive.
	 */
	public void init(int id){
		this.m_nUserID = id;
	}
	
	/**
	 * Screen size stays 0 until a resolution command arrives; that size decides whether a JPEG
	 * rect counts as full screen.
	 */
	private void init(){
		clearData();
		if(m_DSViewVNC != null)
		{
			m_DSViewVNC.init();
		}
		m_nScreenWidth = 0;
		m_nScreenHeight = 0;
		m_BackGroundRgn = new REGION();
		m_MaskRgn = new REGION();
		m_CursorSize_w = 0;
		m_CursorSize_h = 0;
		m_bIsColorCursor = 0;
		m_bPrepareOK = false;
		m_lastCursorRect = null;
	}

	/**
	 * Because s_MemBitmap is static, getMemBitmap returns null after this until the next
	 * resolution change.
	 */
	private void clearData() {
		if(m_ScreenCacheBmp != null)
		{
			m_ScreenCacheBmp.recycle();
			m_ScreenCacheBmp = null;
		}
		if(s_MemBitmap != null)
		{
			s_MemBitmap.recycle();
			s_MemBitmap = null;
		}
		if(m_CursorMaskBmp != null)
		{
			m_CursorMaskBmp.recycle();
			m_CursorMaskBmp = null;
		}
		if(m_CursorColorBmp != null)
		{
			m_CursorColorBmp.recycle();
			m_CursorColorBmp = null;
		}
		m_bPrepareOK = false;
		
	}

	/**
	 * Both bitmaps are ARGB_8888 at the new size, so 1920 by 1080 takes 1920 × 1080 × 4 =
	 * 8,294,400 bytes each.
	 */
	private void resolutionChange(int nWidth, int nHeight) {
		if(m_ScreenCacheBmp != null)
		{
			m_ScreenCacheBmp.recycle();
			m_ScreenCacheBmp = null;
		}
		if(s_MemBitmap != null)
		{
			s_MemBitmap.recycle();
			s_MemBitmap = null;
		}
		
		m_ScreenCacheBmp = Bitmap.createBitmap(nWidth, nHeight,
				Bitmap.Config.ARGB_8888);
		s_MemBitmap = Bitmap.createBitmap(nWidth, nHeight,
				Bitmap.Config.ARGB_8888);
		
		m_nScreenWidth = nWidth;
		m_nScreenHeight = nHeight;
	}
	
	/**
	 * Source and destination rects are the same, so the cache area is copied unmoved into the
	 * composited bitmap.
	 */
	public void updateMemBitmap(int left, int top, int right, int bottom){
		Rect rect = new Rect(left, top, right, bottom);
		DSDefine.onDrawBmpToBmp(s_MemBitmap, rect, m_ScreenCacheBmp, rect);
	}
	
	/**
	 * Fills the background region's rects onto s_MemBitmap over whatever screen pixels are already
	 * there.
	 */
	public void drawBgRegion(){
		drawRegion(m_BackGroundRgn, m_BackGroundPaint);
	}
	
	public void drawMaskRegion(){
		drawRegion(m_MaskRgn, m_MaskPaint);
	}
	
	/**
	 * A null region, a null paint or an empty rect list draws nothing.
	 */
	private void drawRegion(REGION region, Paint paint){
		if(region == null)
			return;
		if(paint == null)
			return;
		int nCount = region.rectList.size();
		if(nCount == 0)
			return;
		Canvas canvas = new Canvas(s_MemBitmap);
		for(int i=0; i<nCount; i++)
		{
			Rect r = region.rectList.get(i);
			canvas.drawRect(r, paint);
		}
	}
	
	public static Bitmap getMemBitmap(){
		return s_MemBitmap;
	}

	/**
	 * The containers are checked for null before use, but the cursor, region and screen handlers
	 * call dsviewvnc directly, so it should be set before those packets arrive.
	 */
	public void setDSViewWindows(RelativeLayout vnc,RelativeLayout video, 
			SynDeskShareView dsviewvnc,VideoViewSingleVideoLayout dsviewVideo){
		m_DSViewVNCContainer = vnc;
		m_DSViewVideoContainer = video;
		m_DSViewVNC = dsviewvnc;
		m_DSViewVideo = dsviewVideo;
	}
	
	/**
	 * Used by the share-start path so a pending delayed open can be removed before a new one is
	 * posted.
	 */
	Handler m_checkOpenDSVideoHandler = new Handler();
	Runnable m_checkOpenDSVideoRunnable = new Runnable() {
		@Override
		public void run()
		{
			checkOpenDSVideo(0);
		}
	};
	
	/**
	 * A new Timer is built on each start because a cancelled java.util.Timer cannot schedule
	 * again. The task runs on the timer thread and only posts message 1, first after one second
	 * and then every second.
	 */
	public void startDSTimer(){
		stopDSTimer();
		m_Task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				m_Handler.sendMessage(message);
			}
		};
		m_Timer = new Timer();
		if(m_Task != null && m_Timer != null)
        	m_Timer.schedule(m_Task, 1000 , 1000);
	}

	public void stopDSTimer(){
		if(m_Timer != null){
			m_Timer.cancel();
			m_Timer = null;
		}
		if(m_Task != null){
			m_Task.cancel();
			m_Task = null;
		}
	}

	public boolean isDesktopSharing(){
		return m_bDesktopSharing;
	}

	
	
	/**
	 * Each call uses a new Handler on the calling thread, so these delayed opens cannot be
	 * cancelled the way the start-path one is.
	 */
	public void checkOpenDSVideoPost() { 
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() { 
				checkOpenDSVideo(0);
			} 
		}, 500); 
	} 
	

	/**
	 * Works only for share method 2; userId 0 means the current sharer and any other id than the
	 * sharer is ignored. The video opens only when UserStatusMgr reports status 2 for the sharer,
	 * and closing first makes a repeated call replace the view's video.
	 */
	public void checkOpenDSVideo(int userId){
		if(m_wShareMethod != 2)
		{
			return;
		}

		int open_user_id = userId;
		if(open_user_id == 0)
			open_user_id = m_dwSharedUserId;

		if(open_user_id != m_dwSharedUserId)
		{
			return;
		}
          
		if(m_dwSharedUserId != 0 && UserStatusMgr.getInstance().hasUserStatus(m_dwSharedUserId, 2))
		{
			if(m_DSViewVideo != null)
	 		{
	 			m_DSViewVideo.closeUserVideo();
	 			m_DSViewVideo.showUserVideo(m_dwSharedUserId);
	 			String strName = String.format("%s", UserMgr.getInstance().getUserNickNameByUserID(m_dwSharedUserId));
	 			m_DSViewVideo.setVideoUserName(strName);
	 		}
		}
	}
	
	/**
	 * Only for share method 2 and the current sharer (0 means the sharer); the room video and the
	 * view are both closed only when the video view is set.
	 */
	public void checkCloseDSVideo(int userId){
		if(m_wShareMethod != 2)
		{
			return;
		}

		int close_user_id = userId;
		if(close_user_id == 0)
			close_user_id = m_dwSharedUserId;

		if(close_user_id == m_dwSharedUserId)
		{
	 		if(m_DSViewVideo != null)
	 		{
	 			MeetingMgr.getInstance().m_Room.closeVideo(m_dwSharedUserId);
	 			m_DSViewVideo.closeUserVideo();
	 		}
		}
	}

}
