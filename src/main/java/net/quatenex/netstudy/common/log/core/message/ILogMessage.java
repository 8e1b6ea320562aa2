package net.quatenex.netstudy.common.log.core.message;

/**
 * 一条日志: 级别, 标签, 内容
 *
 * @param <T> getMessage 给出的内容类型(文本或文件)
 */
public abstract class ILogMessage<T> {
    private final int level;
    private final String tag;

    public ILogMessage(int level, String tag) {
        this.level = level;
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 写出/发送用的内容
     */
    public abstract T getMessage();

    /**
     * 原始文本, 没有文本形式时为 null
     */
    public abstract String getContent();

    /**
     * 由 M 类型的输入生成日志
     */
    public interface LogMessageFactory<T, M> {
        ILogMessage<T> build(M message, int level, String tag);
    }
}
