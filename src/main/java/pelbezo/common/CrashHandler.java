/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the handler
 * that was there before. On a crash it builds a report from m_strWebURL, m_strUserID, the thread
 * name, the device model, the SDK level and the stack trace. It logs the report with VPLog.logE,
 * writes it to a file in the crash directory and then passes the exception on to the earlier
 * handler. The two public strings can be filled in by other code at any time before a crash.
 */
package pelbezo.common;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把异常堆栈和站点/用户信息写入日志和 crash 目录, 再交给系统原来的处理器.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler s_Instance = null;

    private Thread.UncaughtExceptionHandler m_DefaultHandler = null;
    private Context m_Context = null;

    public String m_strWebURL = "";
    public String m_strUserID = "";

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (s_Instance == null) {
            s_Instance = new CrashHandler();
        }
        return s_Instance;
    }

    /**
     * Only the first call has an effect, because later calls return early once m_Context is set.
     * Storing the application context avoids holding on to an activity.
     */
    public void init(Context context) {
        if (m_Context != null) {
            return;
        }
        m_Context = context.getApplicationContext();
        m_DefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Skips re-installing when it is already the default, so a repeated setup cannot make it
        // chain to itself.
        if (m_DefaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Any Throwable from writing the report is swallowed, so the earlier handler is still
            // called.
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            // 写日志失败时仍交给系统处理
        }
        if (m_DefaultHandler != null && m_DefaultHandler != this) {
            m_DefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append("URL=").append(m_strWebURL).append('\n');
        sb.append("UserID=").append(m_strUserID).append('\n');
        sb.append("Thread=").append(thread == null ? "" : thread.getName()).append('\n');
        sb.append("MODEL=").append(Build.MODEL).append(" SDK_INT=").append(Build.VERSION.SDK_INT).append('\n');
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        pw.close();
        sb.append(writer.toString());

        VPLog.logE("crash %s", sb.toString());

        // The file name is crash- plus the local time as yyyyMMdd-HHmmss plus .txt; mkdirs creates
        // the crash directory when it is missing.
        String strTime = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        String strDir = VPUtils.getVPLocalDir("crash");
        File dir = new File(strDir);
        dir.mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, "crash-" + strTime + ".txt"));
            fos.write(sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            VPLog.logW("save crash info failed %s", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
