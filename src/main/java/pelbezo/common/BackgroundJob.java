/*
 * Runs Runnable jobs one after another on a dedicated looper thread. init starts the thread and
 * blocks until run has built the handler, so doJob can be used as soon as init returns. A doJob
 * call made while the handler is null only logs a warning. While the queue is idle, an idle
 * handler keeps posting OP_IDLE messages; each one calls onIdle and then sleeps 20 ms. uninit
 * quits the looper.
 */
package pelbezo.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

public class BackgroundJob  implements Runnable
{
	/**
	 * Guarded by this object's monitor; run sets it and init waits for it.
	 */
	private boolean mm_bThreadCreated = false;
	private long    m_nLastLog = 0;

	public class EHandler extends Handler
	{
	    public static final int OP_DO_JOB = 1;
	    public static final int OP_IDLE = 99;
	    public static final int OP_EXIT = 100;

		public EHandler(Looper curLooper)
		{
			super(curLooper);
		}
		
		public void handleMessage(Message msg) 
		{		    	    		    
	    	switch( msg.what )
	    	{
	    	case    EHandler.OP_IDLE:
	    	    BackgroundJob.this.onIdle();
	    	    
	    	    try
	    	    {
	                Thread.sleep(20);    
	    	    }
	    	    catch ( InterruptedException e )
	    	    {
                    e.printStackTrace();
	    	    }
	    	    
	    	    break;
	    	    
	    	case    EHandler.OP_EXIT:
	    	    VPLog.logI("- BackgroundJob OP_EXIT this=%s.", this);
	    	    getLooper().quit();
	    	    break;

    	    case    EHandler.OP_DO_JOB:
    	    	BackgroundJob.this.onDoJob(msg);
    	    	break;
	    	}
		
	    }
	};
	
	public class BackgroundJobNode
	{
	    int         m_nUserData = 0;
	    Runnable    m_pRunnable = null;
	};
	
	private EHandler m_Handler = null;
	private Handler  m_ResultHandler = null;
	
	public BackgroundJob()
	{
	}
	
	public int	init(String strThreadName)
	{
		Thread  pThread = new Thread(this);
		pThread.start();	
		pThread.setName(strThreadName);
				
		synchronized (this)
		{
			try
			{
				// The loop guards against spurious wakeups, and the flag check also covers a run
				// that finished before init began waiting.
				while ( !mm_bThreadCreated )
				{
					this.wait();
				}
			}
			catch ( InterruptedException e )
			{
			
			}
		}
		
		VPLog.logI("- BackgroundJob init this=%s.", this);
		return 0;
	}
	
	public void run()
	{		
		Looper.prepare();					
		Looper 	cur_looper = Looper.myLooper();
		m_Handler = new EHandler(cur_looper);
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
        {
            @Override
            public boolean queueIdle() 
            {
               // Returning true keeps the idle handler installed, so each time the queue drains
               // another OP_IDLE is posted; with the 20 ms sleep, onIdle is polled about every 20
               // ms while there is no work.
               Message msg =
                   m_Handler.obtainMessage(EHandler.OP_IDLE, 0, 0, null);
               m_Handler.sendMessage(msg);
               return true;
            }
        });
		
		synchronized (this)
		{
			mm_bThreadCreated = true;
			notify();			
		}
		
		Looper.loop();
		
	}
	
	/** 结束后台线程: 退出它的消息循环 */
	public void uninit()
	{
		if ( m_Handler != null )
		{
			m_Handler.getLooper().quit();
		}
	}
	
	public void doJob( Runnable pRunnable )
	{
	    BackgroundJobNode   pNode = new BackgroundJobNode();
	    pNode.m_nUserData = 0;
	    pNode.m_pRunnable = pRunnable; 	    
		if ( m_Handler != null )
		{
			Message msg = m_Handler.obtainMessage( EHandler.OP_DO_JOB,
					0, 0, pNode );
			m_Handler.sendMessage(msg);
		}
		else
		{
		    VPLog.logW("- BackgroundJob doJob m_Handler == null this=%s.", this);
		}
	}
	
	public void onIdle()
	{
        long    nNow = SystemClock.uptimeMillis();
        
        // Throttles the log to at most once per 60000 ms of uptime.
        if ( nNow - m_nLastLog >= 1 * 60 * 1000 )
        {
            m_nLastLog = nNow;       
            VPLog.logI("- BackgroundJob onIdle this=%s.", this);
        }
	}
	
	public void onDoJob( Message    pMsg )
	{
        BackgroundJobNode   pNode = (BackgroundJobNode)pMsg.obj;
        
        if ( pNode == null )
        {
            VPLog.logE("- BackgroundJob pNode == null this=%s.", this);
            return;
        }

        // Exceptions from a job are logged and swallowed so the loop keeps serving later jobs;
        // Errors are not caught.
        try
        {
            if ( pNode.m_pRunnable != null )
            {
                pNode.m_pRunnable.run();                
            }
        }
        catch ( Exception e )
        {
            String strMsg = e.getMessage();
            
            if ( strMsg == null )
            {
                strMsg = "";
            }
            
            VPLog.logW("- BackgroundJob Exception msg=%s this=%s.", strMsg, this);
        }
	}
}
