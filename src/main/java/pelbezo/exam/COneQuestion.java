package pelbezo.exam;

import java.io.IOException;

import pelbezo.netobj.VPByteStream;

/**
 * 练习的一道题: 题号(从 1 起), 题型(1 单选, 2 多选, 3 判断), 选项个数, 答案(第 n 位为第 n 个选项).
 * 题目里的答案是标准答案, 学生答卷里的是学生的答案.
 */
public class COneQuestion {
    public short questionId;
    public byte questionType;
    public byte bAsnwerNum;
    public int m_nAnswer;

    public int getQuestionAns() {
        return m_nAnswer;
    }

    public void decode(VPByteStream stream) throws IOException {
        questionId = stream.readShort();
        questionType = stream.readByte();
        bAsnwerNum = stream.readByte();
        m_nAnswer = stream.readInt();
    }

    public void encode(VPByteStream stream) throws IOException {
        stream.writeShort(questionId);
        stream.writeByte(questionType);
        stream.writeByte(bAsnwerNum);
        stream.writeInt(m_nAnswer);
    }
}
