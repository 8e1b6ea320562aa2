/*
 * Carries only a string-to-string map in IPDU's map format. The constants are keys and value
 * prefixes put into and read from that map.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 发给某个用户的消息(命令号 -31466, 经服务器转发): 属性表. 助教端(手机遥控器)用它给主讲发翻页, 切换文档,
 * 激光笔位置; 主讲用它回报助教拍照上传的进度.
 */
public class SendUserMessagePDU extends IPDU {
    public static final short CMD = (short) -31466;

    /** 助教操作的属性名 */
    public static final String CMDASSIST_OPT = "cmdassistopt";
    public static final String ASSIST_OPT_NEXT = "next";
    public static final String ASSIST_OPT_PREV = "prev";
    public static final String ASSIST_OPT_SWTDOC = "swtdoc";
    /** 激光笔位置: 前缀后接 "x,y"(-1..1) */
    public static final String ASSIST_OPT_CPS = "cps:";
    /** 助教拍的照片: 前缀后接网盘路径 */
    public static final String ASSIST_OPT_PIC = "pic:";
    /** 主讲的回报: 前缀后接百分数 */
    public static final String ASSIST_RESPONSE_DLPIC = "dlpic:";
    public static final String ASSIST_RESPONSE_UPPIC = "uppic:";
    public static final String ASSIST_RESPONSE_PICERR = "picerr";

    public Map<String, String> PropMap = new HashMap<String, String>();

    public SendUserMessagePDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        // HashMap order is not fixed, so pairs may go out in any order.
        putStringMap(buf, PropMap);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        // getStringMap only adds entries, so clearing first stops keys from an earlier decode of
        // this instance from staying in the map.
        PropMap.clear();
        getStringMap(buf, PropMap);
    }
}
