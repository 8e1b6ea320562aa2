/*
 * Throttles repeated clicks on methods marked @SingleClick. The around advice finds the first View
 * argument, derives a click key from it or from the method signature, reads the interval from the
 * annotation, and proceeds only when isFastDoubleClick reports no repeat. A single instance
 * created in the static block holds the last executed key and time, so every annotated method
 * shares that state.
 */
package net.quatenex.netstudy.common.util.singleclick;

import android.view.View;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

/**
 * 防止重复点击: 带 @SingleClick 的方法在注解给的间隔内只执行第一次
 * (woven 形式: 织入后的 onClick 通过 aspectOf().aroundJoinPoint 调用)
 */
@Aspect
public class SingleClickAspect {

    /**
     * Keeps the exception thrown while building the singleton so aspectOf can report it as the
     * cause.
     */
    private static Throwable ajc$initFailureCause;
    public static final SingleClickAspect ajc$perSingletonInstance;

    static {
        // A construction failure is caught so class loading still succeeds;
        // ajc$perSingletonInstance then stays null and aspectOf throws.
        SingleClickAspect instance = null;
        try {
            instance = new SingleClickAspect();
        } catch (Throwable thrown) {
            ajc$initFailureCause = thrown;
        }
        ajc$perSingletonInstance = instance;
    }

    /** 上次被执行的点击的时间 */
    private long mLastClickTime;
    /** 上次被执行的点击的来源 */
    private int mLastClickViewId = View.NO_ID;

    public static SingleClickAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("net.quatenex.netstudy.common.util.singleclick.SingleClickAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * Matches the execution of any method, in any class, that carries the SingleClick annotation.
     */
    @Pointcut("execution(@net.quatenex.netstudy.common.util.singleclick.SingleClick * *(..))")
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        Object[] args = joinPoint.getArgs();
        if (args != null) {
            // Only the first View argument counts; any later View arguments are ignored.
            for (Object arg : args) {
                if (arg instanceof View) {
                    view = (View) arg;
                    break;
                }
            }
        }
        long interval = intervalOf(joinPoint);
        // A blocked click returns without calling proceed, so the annotated method body does not
        // run at all.
        if (isFastDoubleClick(clickKey(joinPoint, view), interval, System.currentTimeMillis())) {
            return;
        }
        joinPoint.proceed();
    }

    /**
     * 点击的来源: 有 id 的控件按 id, 无 id 的按控件本身, 没有控件参数的按方法
     */
    private static int clickKey(ProceedingJoinPoint joinPoint, View view) {
        if (view == null) {
            // Without a View, all calls to the same method share one key, the hash of the
            // signature text.
            return String.valueOf(joinPoint.getSignature()).hashCode();
        }
        // Views without an id are keyed by identity hash, so two distinct views without ids do not
        // block each other.
        return view.getId() != View.NO_ID ? view.getId() : System.identityHashCode(view);
    }

    /**
     * 从方法上的注解读间隔, 读不到时用注解的默认值
     */
    private static long intervalOf(ProceedingJoinPoint joinPoint) {
        try {
            if (joinPoint.getSignature() instanceof MethodSignature) {
                Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
                if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                    return method.getAnnotation(SingleClick.class).value();
                }
            }
        } catch (Throwable ignored) {
            // 签名里的类型加载不到时用默认值
        }
        // The fallback interval is in milliseconds, since it is compared with differences of
        // currentTimeMillis.
        return 1000;
    }

    /**
     * 同一来源在间隔内的第二次点击为快速点击; 未被执行的点击不更新时间
     */
    synchronized boolean isFastDoubleClick(int viewId, long interval, long now) {
        long elapsed = now - mLastClickTime;
        // Only a matching key inside the window is blocked, and elapsed >= 0 lets a click through
        // if the clock went backwards. Example with interval 1000: key 5 at t=0 runs; t=400 is
        // blocked and leaves the stored time at 0; t=1000 runs because 1000 is not below 1000.
        if (viewId == mLastClickViewId && elapsed >= 0 && elapsed < interval) {
            return true;
        }
        // A click with a different key resets the window, so alternating between two views never
        // blocks.
        mLastClickTime = now;
        mLastClickViewId = viewId;
        return false;
    }
}
