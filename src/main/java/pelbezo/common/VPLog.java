/*
 * Writes formatted log lines to rotating files through java.util.logging, with all file writes
 * handled on one background Looper thread. A static instance is built when the class loads. Its
 * constructor starts LogThread, which queues a cleanup of lock files and old logs, then attaches a
 * FileHandler of up to 25 files of 10 MB each, named with the start time. The static log methods
 * build a line with timestamp, level tag, process, thread and calling file, method and line, then
 * post it to the thread's Handler. logV goes only to logcat.
 */
package pelbezo.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * This class enables common logging.
 * It writes the log content to files in the local log directory.
 */
public class VPLog
{
    /**
     * Owns the Looper thread and its Handler; postLog works only after init has returned, since
     * m_Handler is assigned on the new thread.
     */
    public class LogThread implements Runnable
    {
        private Handler m_Handler;

        private boolean m_bThreadCreated = false;

        /**
         * Starts the thread and blocks until run has created m_Handler, waiting on this object
         * until m_bThreadCreated is set. The while loop makes a spurious wakeup wait again.
         */
        public int init()
        {
            Thread t = new Thread(this);

            t.start();
            t.setName("VPLog.LogThread");
            synchronized (this)
            {
                try
                {
                    while (!m_bThreadCreated)
                        wait();
                }
                catch (InterruptedException e)
                {
                }
            }

            return 0;
        }

        public void run()
        {
            Looper.prepare();
            Looper looper = Looper.myLooper();

            m_Handler = new Handler(looper) {
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                    // Message 0 carries the level's int value in arg1 and the text in obj. arg1 is
                    // mapped back to a Level, and any other value becomes FINEST, which the
                    // handler's INFO level filters out.
                    case 0: {
                        Level l = null;
                        if (msg.arg1 == Level.INFO.intValue())
                            l = Level.INFO;
                        else if (msg.arg1 == Level.WARNING.intValue())
                            l = Level.WARNING;
                        else if (msg.arg1 == Level.SEVERE.intValue())
                            l = Level.SEVERE;
                        else
                            l = Level.FINEST;
                        m_log.logp(l, null, null, (String) msg.obj);
                    }
                        break;

                    case 1:
                        cleanOldFile();
                        break;
                    }
                }
            };

            // Cleanup is queued before the waiting caller is released, so it is the first message
            // the loop handles.
            Message msg = m_Handler.obtainMessage(1, 0, 0, null);
            m_Handler.sendMessage(msg);

            synchronized (LogThread.this)
            {
                m_bThreadCreated = true;
                LogThread.this.notify();
            }

            // Blocks for the thread's whole life; nothing shown quits this Looper.
            Looper.loop();
        }

        /**
         * Callable from any thread; the level travels as its int value in arg1 and is decoded by
         * the handler above.
         */
        public void postLog(Level level, String msg)
        {
            Message m = m_Handler.obtainMessage(0, level.intValue(), 0, msg);
            m_Handler.sendMessage(m);
        }
    }

    /**
     * Runs on the log thread. Deletes every .lck file in the log directory, then orders the .log
     * files by last-modified time and deletes the oldest ones beyond the 100 to keep.
     */
    public void cleanOldFile()
    {
        try
        {
            File[] FileList = (new File(VPUtils.getVPLocalDir("log")))
                    .listFiles();
            if (FileList == null)
                return;

            TreeMap<Long, File> tree = new TreeMap<Long, File>();
            for (int i = 0, nLen = FileList.length; i < nLen; ++i)
            {
                File file = FileList[i];
                String strFileName = file.getName();
                String strSuffix = strFileName.substring(
                        strFileName.length() - 4, strFileName.length());
                if (strSuffix.equals(".lck"))
                    file.delete();
                else if (strSuffix.equals(".log"))
                {
                	long lastModify = file.lastModified();
                    tree.put(lastModify, FileList[i]);
                }
            }

            // Number of files over the limit; for example 130 log files give 30, so the 30 oldest
            // are deleted, while zero or less deletes none.
            int i = tree.size() - m_ReserverFileNum;
            Set<Long> set = tree.keySet();
            for (Iterator<Long> it = set.iterator(); it.hasNext();)
            {
                if (i > 0)
                {
                    (tree.get(it.next())).delete();
                    --i;
                }
                else
                    break;
            }
        }
        catch (SecurityException e)
        {
        	e.printStackTrace();
        }
    }

    /**
     * Builds a new instance, with its own log thread and time-stamped file names, only when one
     * already exists.
     */
    public static void reset()
    {
        if (_instance != null)
        {
            _instance = null;
            _instance = new VPLog();
        }
    }

    /**
     * Logger.getLogger returns the same named logger each time, so every instance adds its handler
     * to one shared Logger.
     */
    public VPLog()
    {
        m_log = Logger.getLogger("Pelbezo");
        m_LogThread = this.new LogThread();
        init();
    }

    /**
     * The pattern puts the start time in each name, with %u for uniqueness and %g for the rotation
     * index 0 to 24. Each file rolls over at 10 MB, and append is off. m_FileHeadName is set only
     * if the handler opens; otherwise getLogFileNames finds nothing.
     */
    public void init()
    {
        m_LogThread.init();
        try
        {
            m_PID = android.os.Process.myPid();

            String strDir = VPUtils.getVPLocalDir("log");
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String strDate = sdf.format(date);
            FileHandler fh = new FileHandler(strDir + "AndroidMeeting_"
                    + strDate + "_%u_%g.log", 10 * 1024 * 1024,
                    m_ProcessLogFileNum, false);

            // Writes just the message text, since log already put the timestamp, level and source
            // into it.
            class MyLogFormatter extends java.util.logging.Formatter
            {

                @Override
                public String format(LogRecord record)
                {
                    return record.getMessage() + "\n";
                }

            }

            fh.setFormatter(new MyLogFormatter());
            fh.setLevel(Level.INFO);
            m_log.addHandler(fh);
            // The Logger accepts all levels, and the handler's INFO level does the filtering.
            m_log.setLevel(Level.ALL);

            m_FileHeadName = "AndroidMeeting_" + strDate;
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread, so the thread ID and name in the line are the caller's. The
     * finished text is then handed to the log thread, and levels other than SEVERE, WARNING and
     * INFO are dropped before posting.
     */
    private void log(String message, Level level)
    {
        Thread th = Thread.currentThread();
        // Index 4 assumes exactly one public static wrapper (logE, logW, log, logI) between the
        // caller and this method. Another call path would record the wrong source frame.
        // The caller is the first frame after VPLog's own; a fixed index differs between Android
        // (two stack-walk frames on top) and the JVM (one).
        StackTraceElement[] stack = th.getStackTrace();
        // Starts from the outermost frame. The loop replaces it with the first frame that follows
        // a VPLog frame, which is the caller of the static wrapper.
        StackTraceElement elem = stack[stack.length - 1];
        for (int i = 0; i < stack.length - 1; i++) {
            if (stack[i].getClassName().equals(VPLog.class.getName()) && !stack[i + 1].getClassName().equals(VPLog.class.getName())) {
                elem = stack[i + 1];
                break;
            }
        }

        final Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String a = df.format(date);
        String l = null;
        if (level == Level.SEVERE)
            l = "[ERR]";
        else if (level == Level.WARNING)
            l = "[WAR]";
        else if (level == Level.INFO)
            l = "[INF]";
        else
            return;

        String f = elem.getFileName();
        if (f != null) {
            // Strips a .java extension, ignoring case, so Foo.java shows as Foo.
            if (f.substring(f.length()-5).equalsIgnoreCase(".java")) {
                f = f.substring(0, f.length() - 5);
            }
        } else {
            f = "null";
        }

        String mn = elem.getMethodName();
        if (mn == null)
            mn = "null";

        // Line shape: [timestamp][INF][pid:threadId-threadName]File:method(line) message.
        String msg = "[" + a + "]" + l + "[" + m_PID + ":" + th.getId() + "-"
                +  th.getName() + "]" + f + ":" + mn + "("
                + elem.getLineNumber() + ") " + message;
        m_LogThread.postLog(level, msg);
    }

    public static void logE(String message)
    {
        _instance.log(message, Level.SEVERE);
    }

    /**
     * String.format runs on the caller's thread; a format that does not match its args throws
     * there, before anything is logged.
     */
    public static void logE(String message, Object... args)
    {
        String msg = String.format(message, args);
        _instance.log(msg, Level.SEVERE);
    }

    public static void logW(String message)
    {
        _instance.log(message, Level.WARNING);
    }

    public static void logW(String message, Object... args)
    {
        String msg = String.format(message, args);
        _instance.log(msg, Level.WARNING);
    }

    public static void log(String message)
    {
        _instance.log(message, Level.INFO);
    }

    public static void log(String message, Object... args)
    {
        String msg = String.format(message, args);
        _instance.log(msg, Level.INFO);
    }
    public static void logI(String message)
    {
        _instance.log(message, Level.INFO);
    }

    public static void logI(String message, Object... args)
    {
        String msg = String.format(message, args);
        _instance.log(msg, Level.INFO);
    }
    
    /**
     * Bypasses the files and the log thread, writing straight to logcat with tag Pelbezo.
     */
    public static void logV(String message, Object... args)
    {
        String msg = String.format(message, args);
        Log.v("Pelbezo", msg);
    }
    public static void logV(String msg)
    {
        Log.v("Pelbezo", msg);
    }

    /**
     * Clears vector and fills it with full paths of this instance's .log files, found by the
     * start-time prefix in their names. When the handler never opened, the prefix is empty and the
     * vector is left untouched.
     */
    public static void getLogFileNames(Vector<String> vector)
    {
        String strFileName = _instance.m_FileHeadName;
        if (strFileName.isEmpty())
            return;
        vector.clear();
        try
        {
            File[] FileList = (new File(VPUtils.getVPLocalDir("log")))
                    .listFiles();
            if (FileList == null)
                return;

            TreeMap<Long, File> tree = new TreeMap<Long, File>();
            for (int i = 0, nLen = FileList.length; i < nLen; ++i)
            {
                File file = FileList[i];
                String strTmpFileName = file.getName();
                String strSuffix = strTmpFileName.substring(
                        strTmpFileName.length() - 4,
                        strTmpFileName.length());
                if (strSuffix.equals(".lck"))
                    continue;
                else if (strSuffix.equals(".log"))
                {
                    if (strTmpFileName.contains(strFileName))
                        vector.add(VPUtils.getVPLocalDir("log")
                                + strTmpFileName);
                }
            }
        }
        catch (SecurityException e)
        {
        	e.printStackTrace();
        }
    }

    private Logger m_log;
    private int m_PID;
    /**
     * Built when the class loads, so the first static call has already started the log thread and
     * opened the files.
     */
    private static VPLog _instance = new VPLog();
    private LogThread m_LogThread;
    /**
     * Number of .log files cleanOldFile keeps.
     */
    private final int m_ReserverFileNum = 100;
    private String m_FileHeadName = "";
    private final int m_FileLen = 10 * 1024 * 1024; // 10 MB;
    /**
     * FileHandler rotation count; with the 10 MB limit, one run holds at most about 250 MB.
     */
    private final int m_ProcessLogFileNum = 25;
}
