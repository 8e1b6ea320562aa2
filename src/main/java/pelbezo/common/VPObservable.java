/*
 * An Observable whose setChanged is public, so callers outside the class can mark a change before
 * notifyObservers. Observers receive VPEvent objects that carry an event name and a few
 * general-purpose values.
 */
package pelbezo.common;

import java.util.Observable;

/**
 * 文档操作的通知: setChanged 公开给 DocManger, 观察者收到 VPEvent.
 */
public class VPObservable extends Observable {

    /** 一次通知: 事件名和随带的值 */
    public static class VPEvent {
        public String strEventName = "";
        public int nValue1 = 0;
        public boolean bValue1 = false;
        public String strValue1 = "";
        public Object objUserObj = null;
    }

    /**
     * Observable.setChanged is protected, and notifyObservers sends nothing unless the changed
     * flag is set, so outside code calls this one first.
     */
    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
