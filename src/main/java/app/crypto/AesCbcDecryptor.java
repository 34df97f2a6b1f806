/*
 * Decrypts whole AES blocks in CBC mode with a key fixed at construction, and does no padding
 * handling. The cipher is set up once for decryption, so the CBC chaining carries on across
 * successive decryptBlocks calls on the same instance.
 */
package app.crypto;

import app.engine.StringUtils;

import org.spongycastle.crypto.BlockCipher;
import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;

/**
 * Simple AES/CBC decryptor.
 */
public final class AesCbcDecryptor {
    public final BlockCipher cipher;

    public AesCbcDecryptor(byte[] key) {
        AESFastEngine engine = new AESFastEngine();
        this.cipher = new CBCBlockCipher(engine);
        cipher.init(false, new KeyParameter(key));
    }

    public final byte[] decryptBlocks(int length, byte[] in) {
        // length must be a whole multiple of the block size, which is 16 for AES: 32 passes and 20
        // throws. Only the first length bytes of in are read.
        if (length % cipher.getBlockSize() != 0)
            throw new IllegalArgumentException(StringUtils.concat(length, "Not multiple of block: "));

        int inOffset = 0;
        byte[] output = new byte[length];
        int outOffset = 0;
        while (length > 0) {
            cipher.processBlock(in, inOffset, output, outOffset);
            length -= cipher.getBlockSize();
            inOffset += cipher.getBlockSize();
            outOffset += cipher.getBlockSize();
        }
        return output;
    }
}
