/*
 * Builds a tree of indented text records for monitoring. Each node starts with a header naming the
 * thread that created it, collects appended lines, and registers itself with its parent, so the
 * root's toString prints the whole tree depth-first.
 */
package net.quatenex.netstudy.common.monitor.session;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.log.LogUtil;

class MonitorMessage {
    public MonitorMessage(MonitorMessage parent) {
        mParent = parent;
        if (mParent != null) {
            parent.mChilds.add(this);
            // Field initializers have already set mSpaceChar to two spaces, so each level adds two
            // more: the root gets two, a child four and a grandchild six.
            mSpaceChar = mSpaceChar + parent.mSpaceChar;
        }
        message = new StringBuffer("\n" + mSpaceChar + "执行线程【" + Thread.currentThread().getName() + "】");
    }

    private List<MonitorMessage> mChilds = new ArrayList<>();
    private StringBuffer message;
    private MonitorMessage mParent;
    private String mSpaceChar = "  ";

    public void append(String message) {
        LogUtil.debug(">>>>>>>>>MonitorMessage->append():" + Thread.currentThread().getName() + ";" + message);
        this.message.append("\n").append(mSpaceChar).append("->").append(message);
    }

    @Override
    public String toString() {
        if (mChilds.size() == 0) {
            LogUtil.debug(">>>>>>>>>MonitorMessage->toString()->childs.size() == 0");
            return message.toString();
        }
        StringBuffer sb = new StringBuffer(message.toString());
        // Each child follows its parent's own text, in the order the children were created,
        // recursively.
        for (MonitorMessage m : mChilds) {
            sb.append(m.toString());
        }
        LogUtil.debug(">>>>>>>>>MonitorMessage->toString()->for (MonitorMessage m:childs)");
        return sb.toString();
    }
}
