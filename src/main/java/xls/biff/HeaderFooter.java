/*
 * Builds header or footer text from three sections in left, center, right order, prefixing each
 * non-empty one with its code. Example: left text Page and right text Total give &LPage&RTotal.
 * All three sections must be set, because their text is read directly.
 */
package xls.biff;

import xls.common.LoggerFactory;
import xls.core.HeaderSection;

public abstract class HeaderFooter {

  static {
    LoggerFactory.getLogger();
  }

  public HeaderSection leftSection;
  public HeaderSection rightSection;
  public HeaderSection centerSection;
  
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();

    StringBuffer leftText = leftSection.text;
    if (leftText != null&& leftText.length() != 0) {
      buffer.append("&L");
      buffer.append(leftText != null ? leftText.toString() : "");
    }

    StringBuffer centerText = centerSection.text;
    if (centerText != null && centerText.length() != 0) {
      buffer.append("&C");
      buffer.append(centerText != null ? centerText.toString() : "");
    }

    StringBuffer rightText = rightSection.text;
    if (rightText != null && rightText.length() != 0) {
      buffer.append("&R");
      buffer.append(rightText != null ? rightText.toString() : "");
    }

    return buffer.toString();
  }
}
