/*
 * Downloads chat images, voice messages and the chat filter file from the WebDAV server on a
 * separate looper thread, and reports each result to the handler given to the constructor. Callers
 * post requests through getImg, getVmg or getChatFilter. These only take effect after run has
 * created m_Handler; requests made before that are dropped without notice. On the worker thread,
 * handleMessage sends each request by operation code to a per-type method. That method calls
 * getFileFromNet and replies with the same what, arg1 and obj, with arg2 set to 1 on success and 0
 * on failure.
 */
package pelbezo.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.aflx.sardine.Sardine;
import de.aflx.sardine.SardineFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pelbezo.common.VPLog;
import pelbezo.imeeting.WebDAVServerMgr;

public class ChatFileThread extends Thread 
{
	private final String ChatPicPath="ChatPicture/";
	private final String ChatVmgPath="VoiceMsg/";
	private final String ChatFilterPath="ChatFilter/";
	/**
	 * Created inside run on the worker thread, so it stays null until the thread has started and
	 * prepared its looper.
	 */
	private Handler m_Handler = null;
	private Looper m_Looper = null;
	/**
	 * Receives the replies; arg2 carries 1 for success and 0 for failure.
	 */
	private Handler m_WebDavHandler = null;
	
	/**
	 * Operation codes used as the what of both requests and replies.
	 */
	public static final int OP_GET_IMG 	= 1;
	public static final int OP_PUSH_IMG = 2; 
	public static final int OP_GET_VMG 	= 3;
	public static final int OP_PUSH_VMG = 4;
	public static final int OP_GET_CHAT_FILTER=5;
	public ChatFileThread(Handler handler)
	{
		m_WebDavHandler = handler;
	}
	
	@Override
    public void run() 
	{
		Looper.prepare();					
		m_Looper = Looper.myLooper();
		m_Handler = new Handler(m_Looper)
		{
			@Override
			public void handleMessage(Message msg) 
			{			
				switch(msg.what)
				{
				case OP_GET_VMG:
					onGetVmg(msg);
					break;
				case OP_GET_IMG:
					onGetImg(msg);
					break;
				case OP_GET_CHAT_FILTER:
					onGetChatFilter(msg);
					break;
				default:
					break;
				}									
			}			
		};
		Looper.loop();		
		
	}
	public void exit()
	{
		if( m_Looper != null )
		{
			// Clearing the handler first turns later getImg, getVmg and getChatFilter calls into
			// no-ops instead of posting to a looper that has quit.
			m_Handler = null;
			m_Looper.quit();
		}
	}
	public void getImg(String strFilePath,int nID)
	{
		Message msg = null;		
		if( m_Handler != null )
		{
			// arg1 carries the caller's ID back unchanged in the reply; obj is the bare file name,
			// which is appended to both the server folder and the local folder.
			msg = m_Handler.obtainMessage(OP_GET_IMG, nID, 0, strFilePath);
			m_Handler.sendMessage(msg);
		}
	}
	
	public void getVmg(String strFilePath,int nID)
	{
		Message msg = null;		
		if( m_Handler != null )
		{
			msg = m_Handler.obtainMessage(OP_GET_VMG, nID, 0, strFilePath);
			m_Handler.sendMessage(msg);
		}
	}
	public void getChatFilter(String strFilePath)
	{
		Message msg = null;		
		if( m_Handler != null )
		{
			msg = m_Handler.obtainMessage(OP_GET_CHAT_FILTER, 0, 0, strFilePath);
			m_Handler.sendMessage(msg);
		}
	}
	private void onGetImg(Message msg)
	{
		boolean bSuc = false;
		Message msgback = null;
		try 
		{
			bSuc = getFileFromNet(msg);
		} 
		catch (IOException e) 
		{
			VPLog.logW(e.toString());
			e.printStackTrace();
		}

		// A thrown IOException leaves bSuc false, so it is reported as a failure reply.
		if(bSuc == true && m_WebDavHandler != null)
		{
			msgback = m_WebDavHandler.obtainMessage(OP_GET_IMG, msg.arg1,1,msg.obj);
			m_WebDavHandler.sendMessage(msgback); 
		}
		else 
		{
			msgback = m_WebDavHandler.obtainMessage(OP_GET_IMG, msg.arg1,0,msg.obj);
			m_WebDavHandler.sendMessage(msgback);
		}
	}
	private void onGetVmg(Message msg)
	{
		boolean bSuc = false;
		Message msgback = null;	
		try 
		{
			bSuc = getFileFromNet(msg);
		} 
		catch (IOException e) 
		{
			VPLog.logW(e.toString());
			e.printStackTrace();
		}
			
		if(bSuc == true && m_WebDavHandler != null)
		{
			msgback = m_WebDavHandler.obtainMessage(OP_GET_VMG, msg.arg1,1,msg.obj);
			m_WebDavHandler.sendMessage(msgback); 
		}
		else 
		{
			msgback = m_WebDavHandler.obtainMessage(OP_GET_VMG, msg.arg1,0,msg.obj);
			m_WebDavHandler.sendMessage(msgback);
		}
	}
	private void onGetChatFilter(Message msg)
	{
		boolean bSuc = false;
		Message msgback = null;	
		try 
		{
			bSuc = getFileFromNet(msg);
		} 
		catch (IOException e) 
		{
			VPLog.logW(e.toString());
			e.printStackTrace();
		}
			
		// Here a null reply handler means no reply is sent for either outcome.
		if(m_WebDavHandler != null)
		{
			if(bSuc == true)
			{
				msgback = m_WebDavHandler.obtainMessage(OP_GET_CHAT_FILTER, msg.arg1,1,msg.obj);
				m_WebDavHandler.sendMessage(msgback); 
			}
			else 
			{
				msgback = m_WebDavHandler.obtainMessage(OP_GET_CHAT_FILTER, msg.arg1,0,msg.obj);
				m_WebDavHandler.sendMessage(msgback);
			}		
		}
	}
	private boolean getFileFromNet(Message msg) throws IOException 
	{		
		boolean bSuc = false;
		// For example, "a.jpg" with OP_GET_IMG becomes ChatPicture/a.jpg on the server and
		// getImgDir() + "a.jpg" on the device.
		String strFileName = (String)msg.obj;
		Sardine sardine = SardineFactory.begin(WebDAVServerMgr.getInstance().getUserName(),WebDAVServerMgr.getInstance().getPassWord());
		String strFileNameNet = null;
		String strFileUrl = null;
		String strPath = null;
		File file = null;
		String strDirPath=null;
		if(msg.what == OP_GET_IMG)
			strFileNameNet = ChatPicPath+strFileName;
		else if(msg.what == OP_GET_VMG)
			strFileNameNet = ChatVmgPath+strFileName;
		else if(msg.what == OP_GET_CHAT_FILTER)
			strFileNameNet = ChatFilterPath+strFileName;
		if(strFileNameNet == null)
			return bSuc;
		strFileUrl = WebDAVServerMgr.getInstance().getFullWebDAVPath(strFileNameNet);
		// A missing remote file returns false before any local file is created.
		bSuc = sardine.exists(strFileUrl);
		if(bSuc == false)
			return bSuc;
		InputStream input = sardine.get(strFileUrl);
		if(msg.what == OP_GET_IMG)
			strDirPath = ChatMgr.getImgDir();
		else if(msg.what == OP_GET_VMG)
			strDirPath = ChatMgr.getVmgDir();		
		else if(msg.what == OP_GET_CHAT_FILTER)
			strDirPath = ChatMgr.getChatFilterDir();	
		if(strDirPath == null)
			return false;
		strPath = strDirPath+strFileName;
		// The filter file is always saved under the fixed local name, whatever name was requested.
		if(msg.what == OP_GET_CHAT_FILTER)
			strPath = strDirPath+ChatMgr.kChatFilterFileLocalName;
		file = new File(strPath);
		// Canonical paths resolve ".." and links, so a name such as "../x" that would land outside
		// the target folder is refused and the download stream is closed.
		if(!isInsideDir(new File(strDirPath), file))
		{
			input.close();
			return false;
		}
		
		// FileOutputStream truncates an existing file, so an earlier download is overwritten.
		if(!file.exists())
			file.createNewFile();
		
		FileOutputStream output = new FileOutputStream(file);  
		byte temp[] = new byte[1024];  
		int i = 0;  
		// read may return fewer than 1024 bytes, so only the first i bytes are transformed and
		// written; -1 marks the end of the stream.
		while((i = input.read(temp,0,1024))!=-1)
		{
			// the chat filter file is stored XOR-obfuscated on the server
			if(msg.what == OP_GET_CHAT_FILTER)
			{
				for(int nTemp=0;nTemp<i;++nTemp)
				{
					temp[nTemp] = (byte)(temp[nTemp] ^ 0xa5);
				}
			}
			output.write(temp,0,i);
		}  
		input.close();
		output.close();
		
		return true;
	}
	/**
	 * Compares against the directory path plus a trailing separator, so for /data/chat a file in
	 * /data/chatx/ is rejected and only files under /data/chat/ pass.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String strDir = dir.getCanonicalPath();
		String strFile = file.getCanonicalPath();
		String strPrefix = strDir.endsWith(File.separator) ? strDir : strDir + File.separator;
		return strFile.startsWith(strPrefix);
	}
}
