package pelbezo.netobj;

/** 服务器上一个网络对象的概要: ID, 类名, 创建者, 标题. */
public class NetObjInfo {
    public String strID = "";
    public String strClassName = "";
    public int dwCreator = 0;
    public String strCreatorName = "";
    public String strTitle = "";
}
