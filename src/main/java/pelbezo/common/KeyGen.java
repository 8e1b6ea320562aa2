/*
 * Every decodeStr call throws an Exception naming the key given to the constructor, so no encoded
 * string is decoded here.
 */
package pelbezo.common;

/**
 * 第三方调用和点播地址所带的密文参数的解码器.
 * 解码所需的密钥不在本工程中(源码里只留有占位串), 这里不做解码:
 * decodeStr 一律抛出异常, 调用处按"解码失败"处理(地址置空, 不进入课堂或点播).
 */
public class KeyGen {

    private final String m_strKeyName;

    public KeyGen(String strKeyName) {
        m_strKeyName = strKeyName;
    }

    public String decodeStr(String strEncoded) throws Exception {
        throw new Exception("KeyGen(" + m_strKeyName + "): no key available, cannot decode");
    }
}
