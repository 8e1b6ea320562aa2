/*
 * Sets up one logging pipeline. The constructor builds the shared file path builder, file writer,
 * locker and thread pool, then the message and writer factories that read those fields. reportLog
 * turns a string into a message, picks a writer from the mode set for its tag by setLogMode, and
 * hands both to the engine, which submits the write to the pool. sendServer does the same with a
 * file message and the HTTP mode, and cleanLog queues deletion of old files on that same pool. The
 * tag-to-mode and tag-to-URL maps are read at call time, so a later setLogMode call affects the
 * reports that follow it.
 */
package net.quatenex.netstudy.common.log;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.quatenex.netstudy.common.log.core.Engine;
import net.quatenex.netstudy.common.log.core.EngineJob;
import net.quatenex.netstudy.common.log.core.clean.CleanJob;
import net.quatenex.netstudy.common.log.core.clean.LogCleanner;
import net.quatenex.netstudy.common.log.core.lock.LogLocker;
import net.quatenex.netstudy.common.log.core.message.FileLogMessage;
import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.message.StringLogMessage;
import net.quatenex.netstudy.common.log.core.thread.LogThreadPoolExecutor;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;
import net.quatenex.netstudy.common.log.core.write.file.FileLogWriter;
import net.quatenex.netstudy.common.log.core.write.file.IFilePath;
import net.quatenex.netstudy.common.log.core.write.file.IFileWriter;
import net.quatenex.netstudy.common.log.core.write.http.HttpLogWriter;
import net.quatenex.netstudy.common.log.core.write.http.IUrlGetter;
import net.quatenex.netstudy.common.log.core.write.lazy.LazyLogWriter;
import net.quatenex.netstudy.common.log.core.write.normal.NormalLogWriter;
import net.quatenex.netstudy.common.log.core.write.umeng.UMengLogWriter;
import net.quatenex.netstudy.common.log.core.write.wrapper.WrapperLogWriter;
import net.quatenex.netstudy.common.log.generic.GenericFilePathBuilder;
import net.quatenex.netstudy.common.log.generic.GenericFileWriter;
import net.quatenex.netstudy.common.log.generic.GenericHttpConnection;

public class Log {
    /**
     * Keys into MessageFactory's map; getMessageFactory treats any other key as the string mode.
     */
    public static final String MESSAGE_MODE_FILE = "file";
    public static final String MESSAGE_MODE_STRING = "string";

    /**
     * Levels rise from debug 0 to error 2; logLevel is handed to each wrapper writer that
     * WriterFactory builds.
     */
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_ERROR = 2;
    /**
     * Each mode is an index into WriterFactory's five-slot array, so valid modes run from 0 to 4.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FILE = 1;
    public static final int MODE_HTTP = 2;
    public static final int MODE_UMENG = 3;
    public static final int MODE_LAZY = 4;
    private Application application;
    // 需要初始化的字段
    private LogLocker logLocker;
    private IFilePath filePathBuilder;
    private IFileWriter fileWriter;
    private Map<String, String> urlMap;// tag-url
    private Map<String, Integer> tagMap;// tag-mode

    /**
     * Directory name that LogCleanner passes to the file writer to find the files it may delete.
     */
    public static final String LOG_DIR = "/log/";
    private ThreadPoolExecutor logService;
    private int logLevel;
    private EngineJob engineJob;
    private Engine engine;
    private CleanJob cleanJob;

    private MessageFactory messageFactory;
    private WriterFactory writerFactory;

    /**
     * 10 * 60 * 1000 = 600,000 ms, the duration handed to the lazy writer factory.
     */
    private static final long LAZY_DURATION = 10 * 60 * 1000;

    public Log(int logLevel, Application application) {
        this.logLevel = logLevel;
        this.application = application;
        // 实例化日志
        logLocker = new LogLocker();
        filePathBuilder = new GenericFilePathBuilder();
        fileWriter = new GenericFileWriter();
        urlMap = new HashMap<>();
        tagMap = new HashMap<>();
        logService = new LogThreadPoolExecutor();
        engineJob = new EngineJob(logService);
        engine = new Engine(engineJob);
        cleanJob = new CleanJob(logService);
        // Both factories are inner classes that read filePathBuilder, fileWriter, logLocker and
        // application when constructed, and WriterFactory also calls messageFactory, so those
        // fields must be set first and messageFactory must come before writerFactory; swapping the
        // last two throws a NullPointerException inside WriterFactory.
        messageFactory = new MessageFactory();
        writerFactory = new WriterFactory();
    }

    /**
     * 报告一个日志
     *
     * @param tag   tag
     * @param msg   msg
     * @param level level
     */
    public void reportLog(String tag, String msg, int level) {
        ILogMessage logMessage = messageFactory.getMessageFactory(MESSAGE_MODE_STRING).build(msg, level, tag);
        // A tag with no registered mode gets null from tagMap, which getWriter maps to the normal
        // writer; the writer is resolved here, so a later setLogMode does not change this entry
        // once it is queued.
        ILogWriter writer = writerFactory.getWriter(tagMap.get(tag));
        engine.writeLog(logMessage, writer);
    }

    public void reportError(String tag, Throwable throwable) {
        this.reportLog(tag, android.util.Log.getStackTraceString(throwable), LEVEL_ERROR);
    }

    /**
     * 触发日志，同步到服务器
     *
     * @param tag
     * @param overFileOffset
     */
    public void sendServer(String tag, int overFileOffset) {
        // The file message gets a null text and the offset in the level position, and the writer
        // is always the HTTP mode, whatever mode the tag has.
        ILogMessage logMessage = messageFactory.getMessageFactory(MESSAGE_MODE_FILE).build(null, overFileOffset, tag);
        ILogWriter writer = writerFactory.getWriter(MODE_HTTP);
        engine.writeLog(logMessage, writer);
    }

    /**
     * 执行清除日志
     */
    public void cleanLog() {
        // Runs on the same pool as log writes, with a new cleaner on each call.
        cleanJob.clean(new LogCleanner(), fileWriter);
    }

    /**
     * 为某个tag设置一个模式
     * reportLog将根据tag来决定输出位置
     *
     * @param tag       tag
     * @param logMode   mode
     * @param serverUrl 模式为远程时的接口地址
     */
    public void setLogMode(String tag, int logMode, String serverUrl) {
        // A second call for the same tag replaces both its mode and its URL; the URL is stored
        // even for non-HTTP modes and may be null.
        tagMap.put(tag, logMode);// tag-mode
        urlMap.put(tag, serverUrl);// tag-url

    }

    public class MessageFactory {
        private Map<String, ILogMessage.LogMessageFactory> logMessageMap;

        public MessageFactory() {
            logMessageMap = new HashMap<>();
            this.registerMessage(MESSAGE_MODE_FILE, new FileLogMessage.Factory(filePathBuilder, fileWriter));
            this.registerMessage(MESSAGE_MODE_STRING, new StringLogMessage.Factory());
        }

        /**
         * An unregistered mode falls back to the string factory, so the result is null only if no
         * string factory is registered.
         */
        public ILogMessage.LogMessageFactory getMessageFactory(String messageMode) {
            ILogMessage.LogMessageFactory factory = logMessageMap.get(messageMode);
            if (factory == null) {
                factory = logMessageMap.get(MESSAGE_MODE_STRING);
            }
            return factory;
        }

        /**
         * Registering an existing mode replaces its factory.
         */
        public void registerMessage(String messageMode, ILogMessage.LogMessageFactory factory) {
            logMessageMap.put(messageMode, factory);
        }
    }

    public class WriterFactory {
        private ILogWriter[] logWriters;

        public WriterFactory() {
            logWriters = new ILogWriter[5];
            logWriters[MODE_NORMAL] = new NormalLogWriter.Factory().build();
            logWriters[MODE_FILE] = new FileLogWriter.Factory(fileWriter, filePathBuilder, logLocker).build();
            logWriters[MODE_HTTP] = new HttpLogWriter.Factory(new UrlGetter(), new GenericHttpConnection(), logLocker).build();
            logWriters[MODE_UMENG] = new UMengLogWriter.Factory(application).build();
            // Built last because it takes the already-built HTTP and file writer instances as
            // arguments.
            logWriters[MODE_LAZY] = new LazyLogWriter.Factory(LAZY_DURATION, logWriters[MODE_HTTP],
                    logWriters[MODE_FILE], filePathBuilder, messageFactory.getMessageFactory(MESSAGE_MODE_FILE), fileWriter).build();
        }

        /**
         * A null mode (tag never configured) or 0 returns the one shared normal writer; any other
         * mode gets a new wrapper around the normal writer, that mode's writer and logLevel on
         * each call. The null check comes first so a null Integer is never unboxed, and a mode
         * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
         */
        public ILogWriter getWriter(Integer mode) {
            if (mode == null || mode == MODE_NORMAL) {
                return logWriters[MODE_NORMAL];
            } else {
                return new WrapperLogWriter.Factory(logWriters[MODE_NORMAL], logWriters[mode], logLevel).build();
            }
        }
    }

    /**
     * Reads urlMap on each call, so HTTP writes use the latest URL set for a tag, and tags without
     * one get null.
     */
    public class UrlGetter implements IUrlGetter {
        @Override
        public String get(String tag) {
            return urlMap.get(tag);
        }
    }


}
