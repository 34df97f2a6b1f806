/*
 * Holds string metadata fields. The String constructor fills a 128-byte buffer with each
 * character's low byte at even offsets and (length + 1) * 2 at offset 64. Example: text of 5
 * characters stores 12 at offset 64. The length check passes only for text shorter than 32
 * characters.
 */
package xls.biff;

import app.permission.PermissionUtils;
import app.util.AppUtils;

public final class UnicodeString
{
  public int charCount;
  
  public int optionFlags;
  
  public String text;
  
  public int runCount;
  
  public int extDataSize;
  
  public int phoneticSize;
  
  public int reserved;
  
  public byte[] charBytes;

  public UnicodeString(String ud3) {
    charBytes = new byte[128];
    PermissionUtils.checkState(ud3.length() < 32);
    AppUtils.writeShortLittleEndian((ud3.length() + 1) * 2, 64, charBytes);

    for (int i = 0; i < ud3.length(); i++)
      charBytes[(i * 2)] = (byte)ud3.charAt(i);
  }

  public UnicodeString()
  {
  }
}
