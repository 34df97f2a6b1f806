/*
 * Wraps AES in CBC mode with the library's default PKCS7 padding, for streaming use. Call update
 * as data arrives; it returns whatever whole blocks are ready. Then call finish once to flush the
 * buffered rest and add or strip the padding. Direction, key and IV are fixed at construction.
 */
package app.crypto;

import org.spongycastle.crypto.engines.AESFastEngine;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

public final class AesCipher {
   public final PaddedBufferedBlockCipher cipher;

   public AesCipher(boolean forEncryption, byte[] key, byte[] iv) {
      AESFastEngine engine = new AESFastEngine();
      this.cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(engine));
      KeyParameter keyParam = new KeyParameter(key);
      this.cipher.init(forEncryption, new ParametersWithIV(keyParam, iv));
   }

   public final byte[] update(int inOff, int inLen, byte[] in) {
      byte[] out = null;
      int outlen = this.cipher.getUpdateOutputSize(inLen);
      // The output size is zero while less than a full block is buffered, so out stays null and
      // processBytes writes nothing.
      if(outlen > 0) {
         out = new byte[outlen];
      }

      this.cipher.processBytes(in, inOff, inLen, out, 0);
      return out;
   }

   public final byte[] finish() {
      int outlen = this.cipher.getOutputSize(0);
      byte[] tmp = new byte[outlen];

      int tmplen;
      try {
         tmplen = this.cipher.doFinal(tmp, 0);
         // When decrypting, stripping the padding makes tmplen smaller than outlen, so the result
         // is trimmed to the real length below.
         if(tmplen == outlen) {
            return tmp;
         }
      } catch (Exception e) {
         // Failures from doFinal, such as bad padding on decrypt, surface as an unchecked
         // IllegalStateException.
         throw new IllegalStateException(e);
      }

      byte[] out = new byte[tmplen];
      System.arraycopy(tmp, 0, out, 0, tmplen);
      return out;
   }
}
