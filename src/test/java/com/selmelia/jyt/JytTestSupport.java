package com.selmelia.jyt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmelia.jyt.sdk.service.chat.ChatJobIntentService;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Waits for work that finishes on other threads (HTTP tasks, the socket) and posts back to the main
 * looper, running the main looper meanwhile (its clock moves on with the time waited, so delayed posts run).
 */
public final class JytTestSupport {

    private JytTestSupport() {
    }

    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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

    /** Taps the view and runs the main looper for 520 ms before the next tap. */
    public static void click(android.view.View view) throws InterruptedException {
        view.performClick();
        waitFor(() -> false, 520);
    }

    /** Lays the screen out at 360x640 dp (xhdpi) and saves a picture of it. */
    public static void saveScreen(android.app.Activity activity, String path) throws java.io.IOException {
        android.view.View decor = activity.getWindow().getDecorView();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Robolectric's JobScheduler keeps no work items, so ChatJobIntentService's work is enqueued the
     * way JobIntentService does it before Android O: by starting the service.
     */
    public static void enqueueChatJobsAsStartedServices(android.app.Application app) throws Exception {
        Class<?> jobService = Class.forName("android.support.v4.app.JobIntentService");
        java.lang.reflect.Field enqueuers = jobService.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        android.content.ComponentName name = new android.content.ComponentName(app, ChatJobIntentService.class);
        java.lang.reflect.Constructor<?> compat = Class.forName("android.support.v4.app.JobIntentService$CompatWorkEnqueuer")
                .getDeclaredConstructor(android.content.Context.class, android.content.ComponentName.class);
        compat.setAccessible(true);
        ((java.util.Map<Object, Object>) enqueuers.get(null)).put(name, compat.newInstance(app, name));
    }

    /** Hands each started ChatJobIntentService intent to the service's onHandleWork, as the job would. */
    public static int runChatJobs(android.app.Application app) throws Exception {
        java.lang.reflect.Method work = ChatJobIntentService.class.getDeclaredMethod("onHandleWork", android.content.Intent.class);
        work.setAccessible(true);
        int count = 0;
        android.content.Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (ChatJobIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                work.invoke(org.robolectric.Robolectric.buildService(ChatJobIntentService.class, intent).create().get(), intent);
                count++;
            }
        }
        return count;
    }
}
