/*
 * Samples the aggregate cpu line of /proc/stat on each getUsage call and turns the change in total
 * and idle time since the previous sample into a percentage. The constructor takes the first
 * sample as the baseline, and a failed read keeps the last percentage.
 */
package pelbezo.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 读取 /proc/stat, 计算两次取样之间的 CPU 占用率(百分比).
 */
public class CPULoad {

    private long m_lastTotal = 0;
    private long m_lastIdle = 0;
    private float m_fUsage = 0.0f;

    public CPULoad() {
        readUsage();
    }

    private synchronized void readUsage() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"), 1024);
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu")) {
                return;
            }
            String[] toks = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < toks.length; i++) {
                total += Long.parseLong(toks[i]);
            }
            // Idle is column 4 plus iowait in column 5. Example: with a previous total of 1000 and
            // idle of 800, and now 1200 and 900, dTotal is 200 and dIdle is 100, so usage is
            // 100*(200-100)/200 = 50%.
            long idle = toks.length > 4 ? Long.parseLong(toks[4]) : 0;
            if (toks.length > 5) {
                idle += Long.parseLong(toks[5]); // iowait
            }
            long dTotal = total - m_lastTotal;
            long dIdle = idle - m_lastIdle;
            // The first sample only sets the baseline, since m_lastTotal is still 0, and an
            // unchanged total is skipped to avoid dividing by zero.
            if (m_lastTotal != 0 && dTotal > 0) {
                m_fUsage = 100.0f * (dTotal - dIdle) / dTotal;
            }
            m_lastTotal = total;
            m_lastIdle = idle;
        } catch (IOException e) {
            // /proc/stat 不可读时保留上次的值
        } catch (NumberFormatException e) {
            // 格式不符时保留上次的值
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public float getUsage() {
        readUsage();
        return m_fUsage;
    }
}
