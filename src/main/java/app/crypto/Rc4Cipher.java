/*
 * Implements the RC4 stream cipher over a 256-byte state. setKey runs the key schedule, and
 * process XORs each input byte with the next keystream byte. process advances x, y and the state,
 * so consecutive calls continue one keystream, and the same call both encrypts and decrypts.
 */
package app.crypto;

public final class Rc4Cipher {
   public final byte[] state;
   public int x;
   public int y;

   public void process(int inOff, int len, byte[] in, byte[] outBytes) {
      int end = inOff + len;

      for(int i = inOff; i < end; ++i) {
         this.x = this.x + 1 & 255;
         this.y = this.y + this.state[this.x] & 255;
         byte tx = this.state[this.x];
         this.state[this.x] = this.state[this.y];
         this.state[this.y] = tx;
         byte tx2 = this.state[this.x];
         byte ty = this.state[this.y];
         // Masking with 255 turns the signed byte sum into an index from 0 to 255.
         int tid = this.state[tx2 + ty & 255];
         int inByte = in[i];
         // Output is written from index 0 of outBytes, not from inOff.
         outBytes[i - inOff] = (byte)(inByte ^ tid);
      }

   }

   public void setKey(int keyLen, byte[] keyBytes) {
      int n;
      for(n = 0; n < 256; ++n) {
         this.state[n] = (byte)n;
      }

      this.x = 0;
      this.y = 0;
      int keyIndex = 0;

      int j = 0;
      byte k;
      byte i;
      for(n = 0; n < 256; ++n) {
         k = keyBytes[keyIndex];
         i = this.state[n];
         j = k + i + j & 255;
         this.state[n] = this.state[j];
         this.state[j] = i;
         ++keyIndex;
         // The key is reused cyclically, so keyLen must be at least 1 and no more than
         // keyBytes.length.
         keyIndex %= keyLen;
      }

   }

   /**
    * Builds a cipher from a given state array and counters instead of a fresh key schedule.
    */
   public Rc4Cipher(byte[] state, int x, int y) {
      this.state = state;
      this.x = x;
      this.y = y;
   }

   public Rc4Cipher() {
      this.state = new byte[256];
   }
}
