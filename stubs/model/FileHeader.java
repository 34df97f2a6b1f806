// Stand-in for zip4j 1.x's FileHeader as its StandardDecrypter reads it (the served zip4j 2 no
// longer carries these): the entry's CRC bytes and the password it is encrypted with.
package model;

public final class FileHeader {
    public byte[] crcBytes = new byte[4];
    public char[] password;
}
