/*
 * Manual test routines for the monitor session. Each opens a fresh session, writes numbered
 * markers at each hop through threads, executors, the main thread or RxJava schedulers, and
 * finally logs MonitorUtil.getMessage() so the collected text can be compared with the markers
 * written. All writes and reads go through MonitorUtil, so with useMonitor false nothing is
 * recorded and the final log line shows null.
 */
package net.quatenex.netstudy.common.monitor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;

/**
 * monitor测试
 */
public class MonitorTestUtil {

    /**
     * 测试链条
     */
    public static void testSchema() {
        // Starts a new session on the calling thread, then hands off through three nested
        // ThreadUtils.schedule calls and a final UiUtil.post, writing one marker at each step.
        MonitorUtil.createSession();
        MonitorUtil.write("000");

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                MonitorUtil.write("111");

                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        MonitorUtil.write("222");

                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                MonitorUtil.write("333");

                                UiUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MonitorUtil.write("444");
                                        // Logged once, at the end of the chain, after 444 has been
                                        // written.
                                        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>mmmm:" + MonitorUtil.getMessage());
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * 测试执行器
     */
    public static void testExecutor() {
        // All hops reuse this single monitor executor, created before the session is opened.
        final Executor executor = MonitorUtil.createThreadExecutor();
        MonitorUtil.createSession();
        MonitorUtil.write("000");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                MonitorUtil.write("111");

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MonitorUtil.write("222");

                        // Two tasks are queued from the same 222 step, one for 222.222 then
                        // 222.333 and one for 333 then 444, so the two branches may run in either
                        // order or at once, and each logs the message at its own end.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MonitorUtil.write("222.222");

                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        MonitorUtil.write("222.333");

                                        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>mmmm:" + MonitorUtil.getMessage());
                                    }
                                });
                            }
                        });

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                MonitorUtil.write("333");

                                UiUtil.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MonitorUtil.write("444");
                                        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>mmmm:" + MonitorUtil.getMessage());
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * rxjava简化的测试
     */
    public static void testRxJava1() {
        MonitorUtil.createSession();
        MonitorUtil.write("000");

        // Emits three items from an executor thread, and each one is delivered to the consumer on
        // the monitor main scheduler, so 456 is written and the message is logged three times.
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext("连载1");
                emitter.onNext("连载2");
                emitter.onNext("连载3");

                // The thread name is logged here and in the consumer so both scheduler hops can be
                // seen. 123 is written after the three onNext calls, and consumers may already be
                // running on the main side by then, so its place among the 456 markers is not
                // fixed.
                LogUtil.debug(">>>>>>>>>>>>>>>1：" + Thread.currentThread().getName());
                MonitorUtil.write("123");
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(MonitorUtil.createThreadExecutor()))
                .observeOn(MonitorUtil.createMainScheduler())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        LogUtil.debug(">>>>>>>>>>>>>>>2：" + Thread.currentThread().getName());
                        MonitorUtil.write("456");
                        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>mmmm:" + MonitorUtil.getMessage());
                    }
                });
    }

    /**
     * rxjava的测试
     */
    public static void testRxJava() {
        MonitorUtil.createSession();
        MonitorUtil.write("000");

        // One empty item passes through fixed scheduler hops. 111 is written at subscription on
        // the calling thread, 222 after 3000 ms on the main scheduler, 333 after another 5000 ms,
        // then 444 on the thread scheduler and 555 back on the main scheduler.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                MonitorUtil.write("111");
                // Only one item is emitted, so each later marker is written exactly once.
                e.onNext("");
            }
        }).delay(3000, TimeUnit.MILLISECONDS, MonitorUtil.createMainScheduler())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MonitorUtil.write("222");
                    }
                })
                .delay(5000, TimeUnit.MILLISECONDS, MonitorUtil.createMainScheduler())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MonitorUtil.write("333");
                    }
                })
                .observeOn(MonitorUtil.createThreadScheduler())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        MonitorUtil.write("444");
                    }
                })
                .observeOn(MonitorUtil.createMainScheduler())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // This final step comes about 8 seconds after subscription, and the whole
                        // message is logged here.
                        MonitorUtil.write("555");
                        LogUtil.debug(">>>>>>>>>>>>>>>>>>>>>>>>>mmmm:" + MonitorUtil.getMessage());
                    }
                });
    }


}
