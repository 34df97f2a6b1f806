/*
 * Asks the implementer to write the message with the given id into the stream.
 */
package app.adapter;

import java.io.ByteArrayOutputStream;

public interface StreamWriterCallback{
  void writeTo(ByteArrayOutputStream stream, int messageId);
}
