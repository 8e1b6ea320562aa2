/*
 * Holds one question or answer entry and serializes it as a short ID, a type byte, an option-count
 * byte and an int answer. The static helpers read and write a short count followed by that many
 * entries.
 */
package pelbezo.exam;

import java.io.IOException;
import java.util.List;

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

    /** 题数(short)和各题, 题目和答卷里都这样存 */
    static void decodeList(VPByteStream stream, List<COneQuestion> list) throws IOException {
        // The list is cleared before filling, so decoding replaces earlier entries; a count of 0
        // or a negative count leaves it empty.
        int n = stream.readShort();
        list.clear();
        for (int i = 0; i < n; i++) {
            COneQuestion q = new COneQuestion();
            q.decode(stream);
            list.add(q);
        }
    }

    static void encodeList(VPByteStream stream, List<COneQuestion> list) throws IOException {
        // Encode and decode must keep the same field order, or every later field in the stream is
        // misread.
        stream.writeShort(list.size());
        for (COneQuestion q : list)
            q.encode(stream);
    }
}
