/*
 * Callback handed a single string of text.
 */
package app.adapter;

public interface TextCallback{
  void onText(String text);
}
