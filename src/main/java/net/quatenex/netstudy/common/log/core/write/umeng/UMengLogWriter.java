/*
 * Forwards only error-level log messages to UMeng analytics as error reports, using the
 * Application passed in through the Factory.
 */
package net.quatenex.netstudy.common.log.core.write.umeng;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import net.quatenex.netstudy.common.log.Log;
import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;

/**
 * 异常记录友盟
 */
public class UMengLogWriter implements ILogWriter {

    private Application application;

    public UMengLogWriter(Application application) {
        this.application = application;
    }

    @Override
    public void write(ILogMessage logMessage) {
        // Only the error case exists, so debug and info messages have no effect here.
        switch (logMessage.getLevel()) {
            case Log.LEVEL_ERROR:
                // The message object is cast to String, so at error level getMessage must return a
                // String or null, otherwise a ClassCastException is thrown.
                MobclickAgent.reportError(application, (String) logMessage.getMessage());
                break;
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory {

        private Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @Override
        public ILogWriter build() {
            return new UMengLogWriter(application);
        }
    }
}
