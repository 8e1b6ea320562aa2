/*
 * A PDU with a single-byte body holding the new class mode; encodeBody writes it and decodeBody
 * reads it back as the only field.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 课堂模式改变的通知(命令号 -32214).
 */
public class ChangeMeetingModePDU extends IPDU {
    public static final short CMD = (short) -32214;

    public byte m_MeetingMode;

    public ChangeMeetingModePDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(m_MeetingMode);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        m_MeetingMode = buf.get();
    }
}
