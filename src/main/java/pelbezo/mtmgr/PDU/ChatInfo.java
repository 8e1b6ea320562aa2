/*
 * Serializes one chat segment as its content string followed by its property map, using IPDU's
 * string helpers.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** 聊天里的一段内容: 文字(图片为 "{文件名}") 和它的属性(是否图片, 表情, 语音, 语音长度). */
public class ChatInfo {
    public String m_content = "";
    public Map<String, String> PropMap = new HashMap<String, String>();

    public void encode(ByteBuffer buf) {
        IPDU.putString(buf, m_content);
        IPDU.putStringMap(buf, PropMap);
    }

    public void decode(ByteBuffer buf) {
        m_content = IPDU.getString(buf);
        // The map is cleared before reading, so a reused object does not mix in old properties.
        PropMap.clear();
        IPDU.getStringMap(buf, PropMap);
    }
}
