/*
 * Holds one raw log text with its level and tag. getContent returns that text unchanged.
 * getMessage wraps it in a framed multi-line report that adds the level, tag, current time, app
 * version, OS and CPU details, device model, network type and user fields. The nested factory only
 * wraps a string, so every field except the content is gathered when getMessage is called, not
 * when the message is created.
 */
package net.quatenex.netstudy.common.log.core.message;

import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.log.generic.GenericLogUtil;
import net.quatenex.netstudy.common.util.NetworkUtil;
import net.quatenex.netstudy.common.util.VersionUtil;

public class StringLogMessage extends ILogMessage<String> {
    /**
     * Each instance has its own formatter, and it formats the time of each getMessage call rather
     * than the creation time.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private String message;

    public StringLogMessage(String message, int level, String tag) {
        super(level, tag);
        this.message = message;
    }

    @Override
    public String getContent() {
        return this.message;
    }

    @Override
    public String getMessage() {
        // HashMap keeps no insertion order, so the report lines come out in hash order, not in the
        // order they are put.
        HashMap<String, String> logs = new HashMap<>();
        logs.put("level", getLevel() + "");
        logs.put("tag", getTag());
        logs.put("os", "android");
        logs.put("timestamp", formatter.format(new Date()));
        // Joined as name, then "##", then code, for example "2.1.0##210".
        logs.put("version", VersionUtil.getVersionName() + "##" + VersionUtil.getVersionCode());
        logs.put("sdk", Build.VERSION.SDK + " 系统版本：" + Build.VERSION.RELEASE);
        logs.put("cpu", Build.CPU_ABI + "--" + Build.CPU_ABI2);
        logs.put("device", Build.MODEL);
        logs.put("net", NetworkUtil.getNetworkType(ContextUtil.getApplication()));
        logs.put("realName", GenericLogUtil.getRealName());
        logs.put("userName", GenericLogUtil.getUserName());
        logs.put("platType", GenericLogUtil.getPlatType());
        logs.put("content", message);

        // The opening and closing banner lines mark the start and end of one entry. A single entry
        // ends up as one block of "key : value" lines between them.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("----------------日志开始---------------\n");
        Set<Map.Entry<String, String>> entrySet = logs.entrySet();
        for (Map.Entry<String, String> entry: entrySet) {
            stringBuffer.append(entry.getKey() + " : " + entry.getValue() + "\n");
        }
        stringBuffer.append("----------------日志结束--------------\n");
        return stringBuffer.toString();
    }

    public static class Factory implements ILogMessage.LogMessageFactory<String, String> {
        @Override
        public ILogMessage<String> build(String message, int level, String tag) {
            return new StringLogMessage(message, level, tag);
        }
    }
}
