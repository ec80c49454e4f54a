/*
 * Holds a four-part version number, set in one call and returned as dotted text.
 */
package com.dalvavex.so.facedto;

public class JyVersionDTO {
    //版本号
    private int iVersion1;

    private int iVersion2;

    private int iVersion3;

    private int iVersion4;

    public void setVersion(int version1, int version2, int version3, int version4) {
        iVersion1 = version1;
        iVersion2 = version2;
        iVersion3 = version3;
        iVersion4 = version4;
    }

    //描述
    public void setDescription(byte[] buf) {
        if (buf == null) {
            return;
        }
        byte[] dbuf = new byte[buf.length];
        System.arraycopy(buf, 0, dbuf, 0, buf.length);
    }

    public String getVersion() {
        return iVersion1 + "." + iVersion2 + "." + iVersion3 + "." + iVersion4;
    }
}
