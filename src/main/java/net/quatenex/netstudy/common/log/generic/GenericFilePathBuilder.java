/*
 * Builds a relative log file path from a message's tag and level plus the day on which the builder
 * was created.
 */
package net.quatenex.netstudy.common.log.generic;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.file.IFilePath;

/**
 * 一般文件路径
 *
 */

public class GenericFilePathBuilder implements IFilePath {

    private String date;

    /**
     * The date is fixed once here, so one instance keeps producing the same day's names after
     * midnight.
     */
    public GenericFilePathBuilder() {
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public String build(ILogMessage message) {
        return build(message.getLevel(), message.getTag());
    }

    /**
     * Example: tag net and level 3 give /log/net_3_ followed by the creation date and .log; a null
     * tag becomes the text null.
     */
    @Override
    public String build(int level, String tag) {
        // 日志名称带时间
        return "/log/" + tag + "_" + level + "_" + date + ".log";
    }
}
