/*
 * Decrypts, in place, a 4-byte block at offsets 1 to 4 of a frame. It regenerates the key table
 * from a fixed seed, unpacks two little-endian 16-bit words, and runs 32 add-and-xor rounds keyed
 * by key[0..3]. It then writes the low 16 bits of each word back.
 */
package com.belnolix.fitblekit.Protocol.Decrypt;

public class Decrypt {
    public short[] keys = {0x01,0x02,0x03,0x04,0x05,0x06,
            0x07,0x08,0x09,0x0A,0x0B,0x0C,0x0D,0x0E,0x0F,
            0x10,0x11,0x12};
    
    /**
     * The void return type makes this an ordinary method, not a constructor. The array needs at
     * least 6 bytes, and byte 0 is never touched.
     */
    public void Decrypt(byte[] _sourceData){
        // key aliases the public keys field, so each call rewrites that field in place.
        short key[] = keys;
        if (key.length <= 0){
            key = new short[1];
        }else{
            long srand = 0x6FC0;
            long n = 0x0B43D65A;
            long c = 216382;
            long mod = 4294967296L;
            for (int i = 12; i < 18; i++){
                srand = (n * srand + c ) % mod >> 8 ;
                // i % 5 binds before the shift, and the byte cast sign-extends, so entries lie in
                // -128..127.
                key[i] = (short) (byte) ((srand >> i % 5) % 0x0FF);
            }
            for (int i = 0; i < 12; i++){
                srand = (n * srand + c ) % mod >> 8 ;
                key[i] = (short) (byte) ((srand >> i % 5) % 0x0FF);
            }
        }

        long delta = 0x0A2E60;
        byte n = 32;
        long c = 20851;

        int v[] = new int[2];
        int[] temp = new int[5];
        for (int i = 0; i < 5; i++){
            temp[i] = _sourceData[i + 1] & 0x0FF;
        }
        for (int i = 0; i < 2; i++){
            // Little-endian: bytes 0x34 then 0x12 give 0x1234.
            v[i] = (temp[i * 2] + 256 * temp[i * 2 + 1]);
        }

        while(n > 0){
            for (int i = 1; i >= 0; i--){
                int other = (i + 1) < 2? (i + 1):0;
                // + binds tighter than ^, so this is ((v<<4)+k0) ^ (v+delta) ^ ((v<<5)+k1). v[1]
                // is updated from v[0] first.
                v[i] += (v[other] << 4) + key[i * 2] ^ v[other] + delta ^ (v[other] << 5) + key[i * 2 + 1];
            }
            delta -= c;
            n--;
        }

        for (int i = 0; i < 2; i++){
            _sourceData[i * 2 + 1] = (byte) (v[i] & 0x0FF);
            _sourceData[i * 2 + 2] = (byte) (v[i] >> 8 & 0x0FF);
         }
    }
}
