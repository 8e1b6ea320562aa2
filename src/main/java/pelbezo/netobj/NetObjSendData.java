package pelbezo.netobj;

/**
 * 网络对象向服务器发数据的出口 (桌面分享等由它发出控制消息).
 */
public interface NetObjSendData {
    /** 发送 pData, nType 为数据类别; 成功交出返回 true */
    boolean sendData(byte[] pData, int nType);
}
