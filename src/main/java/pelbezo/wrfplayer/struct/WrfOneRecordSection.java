package pelbezo.wrfplayer.struct;

/**
 * 录制中的一个章节(标签): 文件时刻, 显示时刻(扣除暂停后), 序号, 当时文档页的数据(页对象序列化)和文档属性
 * (位 1: 不画背景, 位 2: 画批注).
 */
public class WrfOneRecordSection {
    public long m_uTime = 0;
    public long m_uDisplayTime = 0;
    public int m_uIndex = 0;
    public int m_dwDocAttribute = 0;
    public byte[] m_PageObjData = new byte[0];
}
