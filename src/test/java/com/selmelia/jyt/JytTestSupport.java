package com.selmelia.jyt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that finishes on other threads (HTTP tasks, the socket) and posts back to the main
 * looper, running the main looper meanwhile.
 */
public final class JytTestSupport {

    private JytTestSupport() {
    }

    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * Points the SDK's open API setting at a stand-in (custom environment) and waits for the
     * system config to arrive, so no request goes to the built-in development address.
     */
    public static boolean configureOpenApi(String openApiUrl) throws InterruptedException {
        EnvParam param = new EnvParam();
        param.setEnv(JytEnvConfigs.CUSTOM_ENV);
        param.setOpenApi(openApiUrl);
        final AtomicBoolean done = new AtomicBoolean();
        JytEnvConfigs.getInstance().setConfigs(param, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                done.set(true);
            }

            @Override
            public void onFailed(Results results) {
                done.set(true);
            }
        });
        return waitFor(done::get, 10000);
    }
}
