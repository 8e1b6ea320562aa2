/*
 * Runs downloads on a dedicated Looper thread and hands each result back through a Handler bound
 * to the thread that called init. init creates that result Handler, starts the worker thread and
 * blocks until run has prepared the Looper and set m_Handler. After that, downloadURL wraps each
 * request in an HTTPDownNode and posts it as OP_GET_FILE. onGetFile fetches into a file or into
 * the caller's stream, stores the outcome on the same node and posts it back as
 * OP_GET_FILE_RESULT, where the callback fires. Requests run one at a time in posting order, and
 * an idle handler keeps the loop waking every 20 ms or so.
 */
package pelbezo.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class HTTPDown implements Runnable {

    /**
     * HTTPDown下载结果回调接口
     */
    public interface HTTPDownCallBack {
        //bResult：是否成功
        void onDownloadURL(boolean bResult, String strResultURL, String strFileName, ByteArrayOutputStream os, int nResHTTPStatus);
    }

    private boolean m_bThreadCreated = false;//线程启动标志
    /**
     * Compared against SystemClock.uptimeMillis in onIdle; starting at 0 means the first idle pass
     * logs at once if uptime already exceeds 60 s.
     */
    private long m_nLastLog = 0;//上次打印空闲日志的时间，毫秒
    /**
     * One request and its result; the same instance travels to the worker in OP_GET_FILE and back
     * in OP_GET_FILE_RESULT, so fields written on the worker are read on the result thread.
     */
    public class HTTPDownNode{
        String m_strResultURL = "";//下载URL
        String m_strFileName = "";//要保存的文件名
        String m_strDefaultCharset = "";//文件的默认编码
        /**
         * Caller-supplied stream used when m_strFileName is empty; the same stream is passed back
         * to the callback.
         */
        ByteArrayOutputStream m_os = null;//不保存文件情况下，存放的文件指针
        boolean m_bResult = false;//是否成功
        /**
         * Stays 0 when the download throws before a status is written.
         */
        int m_nResHTTPStatus = 0;//返回的HTTP状态，如200、404,0表示异常
        HTTPDownCallBack m_pHTTPDownCallBack = null;//下载完成的回调接口
    }
    
    
    /*
     * 消息处理
     */
    public class EHandler extends Handler {
        public static final int OP_GET_FILE = 1;
        /**
         * Handled by m_ResultHandler on the init thread, not by EHandler.
         */
        public static final int OP_GET_FILE_RESULT = 2;
        public static final int OP_IDLE = 99;
        public static final int OP_EXIT = 100;
        
        public EHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case OP_GET_FILE:
                HTTPDown.this.onGetFile(msg);
                break;
            case OP_IDLE:
                // The idle handler re-posts OP_IDLE every time the queue empties, so the 20 ms
                // sleep keeps this loop from spinning.
                HTTPDown.this.onIdle();
                
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case OP_EXIT:
                VPLog.logI("- HTTPDown OP_EXIT this=%s.", this);
                Looper myLooper = getLooper();
                // Quitting the Looper makes Looper.loop in run return, which ends the worker
                // thread.
                myLooper.quit();
                break;
            default:
                break;
            }
        }
    }
    private EHandler m_Handler = null;//EHandler对象
    private Handler m_ResultHandler = null;//结果消息是放在主线的Handler
    
    /*
     * 初始化，创建独立线程
     */
    public int init(String threadName) {
        //创建Handler
        m_ResultHandler = new Handler(){
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                case EHandler.OP_GET_FILE_RESULT:
                    if ((msg.obj == null) || (msg.what != EHandler.OP_GET_FILE_RESULT)) {
                        return;
                    }
                    
                    HTTPDownNode pNode = (HTTPDownNode)msg.obj;
                    if ((pNode == null) || (pNode.m_pHTTPDownCallBack == null)) {
                        return;
                    }

                    //回调
                    pNode.m_pHTTPDownCallBack.onDownloadURL(pNode.m_bResult, pNode.m_strResultURL, pNode.m_strFileName, pNode.m_os, pNode.m_nResHTTPStatus);
                    break;
                default:
                    break;
                }
            }
        };

        //创建独立的线程，并启动
        Thread thread = new Thread(this);
        thread.start();
        thread.setName(threadName);

        //等待创建成功
        synchronized(this) {
            try {
                while (!m_bThreadCreated) {
                    this.wait();
                }
            } catch (InterruptedException e) {
            }
        }

        VPLog.logI("- HTTPDown init this=%s.", this);
        return 0;
    }

    /*
     * HTTPDown线程
     */
    @Override
    public void run() {
        //创建Looper
        Looper.prepare();
        Looper myLooper = Looper.myLooper();
        
        //创建消息处理类
        m_Handler = new EHandler(myLooper);
        
        //设置线程空闲时要处理的Handler
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                
                //发送空闲消息
                Message msg = m_Handler.obtainMessage(EHandler.OP_IDLE, 0, 0, null);
                m_Handler.sendMessage(msg);
                return true;
            }
        });
        
        //设置创建成功标志
        synchronized(this) {
            m_bThreadCreated = true;
            this.notify();
        }

        //开启消息循环
        Looper.loop();
    }

    /*
     * 开始下载
     */
    public void downloadURL(String strURL, String strFileName, HTTPDownCallBack pCallBack) {
        VPLog.log("- HTTPDown downloadURL url=%s file=%s this=%s.", strURL, strFileName, this);

        HTTPDownNode pNode = new HTTPDownNode();
        pNode.m_strResultURL = strURL;
        pNode.m_strFileName = strFileName;
        pNode.m_pHTTPDownCallBack = pCallBack;
        
        //发送消息处理，在独立线程中下载
        if (m_Handler != null) {
            Message msg = m_Handler.obtainMessage(EHandler.OP_GET_FILE, 0, 0, pNode);
            m_Handler.sendMessage(msg);
        } else {
            VPLog.logW("- HTTPDown downloadURL m_Handler == null this=%s.", this);
        }
    }

    /*
     * 开始下载
     */
    public void downloadURL(String strURL, String strFileName, ByteArrayOutputStream os, String strDefaultCharset, HTTPDownCallBack pCallBack) {
        VPLog.log("- HTTPDown downloadURL url=%s file=%s defaultCharset=%s this=%s.", strURL, strFileName, strDefaultCharset, this);

        HTTPDownNode pNode = new HTTPDownNode();
        pNode.m_strResultURL = strURL;
        pNode.m_strFileName = strFileName;
        pNode.m_os = os;
        pNode.m_strDefaultCharset = strDefaultCharset;
        pNode.m_pHTTPDownCallBack = pCallBack;
        
        //发送消息处理，在独立线程中下载
        if (m_Handler != null) {
            Message msg = m_Handler.obtainMessage(EHandler.OP_GET_FILE, 0, 0, pNode);
            m_Handler.sendMessage(msg);
        } else {
            VPLog.logW("- HTTPDown downloadURL m_Handler == null this=%s.", this);
        }
    }
    
    public void onIdle() {
        long nNow = SystemClock.uptimeMillis();
        // E.g. last log at 10000 ms: a call at 69999 stays silent, one at 70000 logs and moves the
        // mark to 70000.
        if (nNow - m_nLastLog >= 60 * 1000) {
            m_nLastLog = nNow;
            VPLog.logI("- HTTPDown onIdle this=%s.", this);
        }
    }
    
    /**
     * Runs on the worker thread for each OP_GET_FILE.
     */
    public void onGetFile(Message pMessage) {
        HTTPDownNode pNode = (HTTPDownNode)pMessage.obj;
        if (pNode == null) {
            VPLog.logE("- HTTPDown pNode == null this=%s.", this);
            return;
        }

        boolean bDownloadOK = false;
        // One-element array so VPUtils.downloadURL can write the HTTP status back to this method.
        Integer[] httpStatus = {0};
        
        try {
            VPLog.log("- HTTPDown download start url=%s file=%s defaultCharset=%s this=%s.", pNode.m_strResultURL, pNode.m_strFileName, pNode.m_strDefaultCharset, this);
            // A null file name throws here; the outer catch logs it and the node is still posted
            // back with m_bResult false.
            if (!pNode.m_strFileName.isEmpty()) { 
                //要保存文件,下载地址到文件中
                try
                {
                    //创建文件保存路径
                    String strSavePath = VPUtils.getFileDir(pNode.m_strFileName);
                    File m_SavePath = new File(strSavePath);
                    // Creates the directory part of the target path before the file is written.
                    m_SavePath.mkdirs();
                    bDownloadOK = VPUtils.downloadURL(pNode.m_strResultURL, pNode.m_strFileName, httpStatus);
                } catch (Exception e) {
                    String strMsg = e.getMessage();
                    VPLog.logW("- HTTPDown Exception msg=%s this=%s.", (strMsg == null) ? "" : strMsg, this);
                }
            } else {
                //不要保存文件
                try
                {
                    bDownloadOK = VPUtils.downloadURL(pNode.m_strResultURL, "", pNode.m_os, pNode.m_strDefaultCharset, httpStatus, null);
                } catch (Exception e) {
                    String strMsg = e.getMessage();
                    VPLog.logW("- HTTPDown Exception msg=%s this=%s.", (strMsg == null) ? "" : strMsg, this);
                }
            }
            //保存结果
            pNode.m_bResult = bDownloadOK;
            pNode.m_nResHTTPStatus = httpStatus[0];
            
            VPLog.log("- HTTPDown download end url=%s file=%s defaultCharset=%s bDownloadOK=%b HTTPStatus=%d this=%s.", pNode.m_strResultURL, pNode.m_strFileName, pNode.m_strDefaultCharset, bDownloadOK, httpStatus[0], this);
        } catch (Exception e) {
            String strMsg = e.getMessage();
            VPLog.logW("- HTTPDown Exception msg=%s this=%s.", (strMsg == null) ? "" : strMsg, this);
        }
        
        //通知结果线程有结果了
        if (m_ResultHandler != null) {
            Message msg = m_ResultHandler.obtainMessage(EHandler.OP_GET_FILE_RESULT, 0, 0, pNode);
            m_ResultHandler.sendMessage(msg);
        }
    }
    

}
