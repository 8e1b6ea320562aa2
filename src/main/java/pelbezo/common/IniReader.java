/*
 * Parses INI text once, at construction, into a map from section name to Properties; getSection,
 * getValue and getIntValue only read that map. A file path is first read fully into memory, while
 * the byte-array constructor parses directly.
 */
package pelbezo.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * INI 文件读取: [段] 下的 键=值. 站点返回的 GB2312 内容经 VPUtils.downloadURL 转成 UTF-8(平台字符集) 后交来, 按 UTF-8 读(BOM 跳过).
 * 段名和键名区分大小写, 行首 ; 或 # 为注释.
 */
public class IniReader {

    private final Map<String, Properties> m_Sections = new HashMap<String, Properties>();

    public IniReader(String strFileName) throws IOException {
        // The stream is closed in finally even if reading or parsing throws.
        FileInputStream in = new FileInputStream(strFileName);
        try {
            load(readAll(in));
        } finally {
            in.close();
        }
    }

    public IniReader(byte[] data) throws IOException {
        load(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads in 4 KB chunks until read returns -1 (or 0).
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private void load(byte[] data) throws IOException {
        // null data is reported as an IOException, the same as a failed file read.
        if (data == null) {
            throw new IOException("no ini data");
        }
        String charset = "UTF-8";
        int nOffset = 0;
        // A leading UTF-8 BOM (EF BB BF) is skipped by starting at offset 3, so the first line
        // does not begin with U+FEFF and a first [section] still matches startsWith("[").
        if (data.length >= 3 && (data[0] & 0xFF) == 0xEF && (data[1] & 0xFF) == 0xBB && (data[2] & 0xFF) == 0xBF) {
            charset = "UTF-8";
            nOffset = 3;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(data, nOffset, data.length - nOffset), charset));
        Properties current = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String strSection = line.substring(1, line.length() - 1).trim();
                // A repeated section name reuses the existing Properties, so its keys merge and a
                // later value for the same key replaces the earlier one.
                current = m_Sections.get(strSection);
                if (current == null) {
                    current = new Properties();
                    m_Sections.put(strSection, current);
                }
                continue;
            }
            int nEq = line.indexOf('=');
            // Keys before any section, lines without '=' and lines starting with '=' (an empty
            // key) are dropped.
            if (current == null || nEq <= 0) {
                continue;
            }
            String strKey = line.substring(0, nEq).trim();
            // Splits at the first '=', so "a = b=c" gives key a and value "b=c".
            String strValue = line.substring(nEq + 1).trim();
            current.setProperty(strKey, strValue);
        }
    }

    /** 整段的键值, 没有该段时返回 null */
    public Properties getSection(String strSection) {
        return m_Sections.get(strSection);
    }

    public String getValue(String strSection, String strKey, String strDefault) {
        Properties p = m_Sections.get(strSection);
        if (p == null) {
            return strDefault;
        }
        return p.getProperty(strKey, strDefault);
    }

    public int getIntValue(String strSection, String strKey, int nDefault) {
        String strValue = getValue(strSection, strKey, null);
        // Missing or empty values, and text that is not a decimal int such as "12a", return
        // nDefault.
        if (strValue == null || strValue.isEmpty()) {
            return nDefault;
        }
        try {
            return Integer.parseInt(strValue);
        } catch (NumberFormatException e) {
            return nDefault;
        }
    }
}
