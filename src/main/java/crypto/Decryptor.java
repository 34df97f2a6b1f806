package crypto;

import app.app.error.ProcessingException;

/** Decrypts len bytes of data from offset in place and returns how many it decrypted. */
public interface Decryptor {
    int decryptBytes(int offset, int len, byte[] data) throws ProcessingException;
}
