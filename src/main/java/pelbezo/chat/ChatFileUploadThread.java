/*
 * Uploads chat pictures to the server's ChatPicture folder one at a time on a separate looper
 * thread, and reports each result to the handler passed to the constructor. uploadImg only posts
 * once run has created the worker handler. Every upload reads the same local file, chattemp.jpg in
 * the chat image folder, and stores it on the server under the name given.
 */
package pelbezo.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

import pelbezo.common.VPLog;
import pelbezo.imeeting.WebDAVServerMgr;

public class ChatFileUploadThread extends Thread
{
	public static final int UPLOAD_IMG_OK = 1;												// 发送图片成功
	public static final int UPLOAD_IMG_FAIL = 2;											// 发送图片失败
	/**
	 * Has the value 1, the same as UPLOAD_IMG_OK, so the success reply, which reuses this code,
	 * reads as UPLOAD_IMG_OK to the receiver.
	 */
	private static final int CF_UPLOAD_IMG = 1;												// 发送图片操作类型
	private Handler m_upLoadFileHandler= null;
	private Looper m_Looper =null;
	private Handler m_CallBackHandler = null;
	private static final String ChatPicDir ="ChatPicture/";	
	
	public ChatFileUploadThread(Handler handler)
	{
		m_CallBackHandler=handler;
	}
	
	public void run() 
	{
		Looper.prepare();					
		m_Looper = Looper.myLooper();
		m_upLoadFileHandler = new Handler(m_Looper){

			/*
			 * 处理OP类型的消息
			 */
			@Override
			public void handleMessage(Message msg) 
			{			
				if(msg.what == CF_UPLOAD_IMG)
				{
					onPushPhoto(msg);
					
				}							
			}
		};
		Looper.loop();		
	}
	
	public void exit()
	{
		if( m_Looper != null )
		{
			m_upLoadFileHandler = null;
			m_Looper.quit();
		}
	}
	
	public void uploadImg(String strFile)
	{
		Message msg = null;
		if( m_upLoadFileHandler != null )
		{
			// strFile is only the remote name; the uploaded content comes from chattemp.jpg.
			msg = m_upLoadFileHandler.obtainMessage(CF_UPLOAD_IMG, 0, 0, strFile);
			m_upLoadFileHandler.sendMessage(msg);
		}
	}
	
	private void onPushPhoto(Message msg)
	{	
		Message msgback = null;
		String name = ChatMgr.getChatImgDir() + "chattemp.jpg";	
		String strFileName = (String)msg.obj;
		File file = new File(name);
		boolean bSuc = false;
		// A null or empty name, or a missing temp file, skips the upload and is reported as
		// failure.
		if(strFileName != null && !strFileName.isEmpty() && file.exists())
		{
			bSuc = WebDAVServerMgr.getInstance().pushFileToNet(file, ChatPicDir+strFileName);
		}
		if(bSuc == true)
		{
			if( m_upLoadFileHandler != null && m_CallBackHandler != null)
			{																		
				// The message is obtained from the worker's handler, but sendMessage targets it at
				// the handler it is sent through, here the callback handler.
				msgback = m_upLoadFileHandler.obtainMessage(CF_UPLOAD_IMG, 0, 0, null);
				m_CallBackHandler.sendMessage(msgback);
			}
			else
			{
				if(m_upLoadFileHandler == null) 
				{
					VPLog.logW(" m_upLoadFileHandler=null");
				}
				if(m_CallBackHandler == null)
				{
					VPLog.logW(" m_CallBackHandler=null");
				}
			}
			// The temp file is deleted only after a successful upload and stays in place after a
			// failure.
			if(file.exists())
			{
				file.delete();
			}
		}
		else
		{
			VPLog.log("upload chat image failed");
			if(m_upLoadFileHandler != null && m_CallBackHandler != null)
			{																		
				msgback = m_upLoadFileHandler.obtainMessage(UPLOAD_IMG_FAIL, 0, 0, null);
				m_CallBackHandler.sendMessage(msgback);
			}
			else
			{
				if(m_upLoadFileHandler == null) 
				{
					VPLog.logW(" m_upLoadFileHandler=null");
				}
				if(m_CallBackHandler == null)
				{
					VPLog.logW(" m_CallBackHandler=null");
				}
			}
		}
	}

}
