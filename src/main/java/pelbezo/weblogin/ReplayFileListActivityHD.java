/*
 * Tablet file list that reuses the phone screen and registers itself as the manager's receiver the
 * same way.
 */
package pelbezo.weblogin;

/** 录播文件列表(平板). */
public class ReplayFileListActivityHD extends ReplayFileListActivity {

    @Override
    protected void setReceiverSelf() {
        VPWebLoginMgr.getInstance().setReceiver(this);
    }
}
