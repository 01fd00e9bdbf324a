/*
 * Decrypts hex-encoded AES-CBC text with a key and IV both taken from the native getKeytrd string.
 * Script_Dec() is an ordinary method rather than a constructor, so creating the object leaves all
 * three fields null. decrypt turns the hex into bytes, runs the cipher without padding and trims
 * zero bytes, which matches the NUL padding added by Script_Enc.
 */
package `in`.jalvomex.videoeditor.animatedslideshow.Other

import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

public class Script_Dec {
    private var cipher: Cipher? = null
    private var ivspec: IvParameterSpec? = null
    private var keyspec: SecretKeySpec? = null

    // Sets up IV, key and cipher from the native key; must run before decrypt
    fun Script_Dec() {
        // The same string serves as both key and IV, so it must encode to 16 bytes, because
        // AES-CBC requires a 16-byte IV; otherwise cipher.init in decrypt throws.
        ivspec = IvParameterSpec(getKeytrd()?.toByteArray())
        keyspec = SecretKeySpec(getKeytrd()?.toByteArray(), "AES")
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        }
    }

    external fun getKeytrd(): String?


    fun hexToBytes(str: String?): ByteArray? {
        if (str == null) {
            return null
        } else if (str.length < 2) {
            return null
        } else {
            // Each pair of characters becomes one byte, and an odd trailing character is dropped.
            // For example, "ab1" gives the single byte 0xAB; a pair that is not hex throws
            // NumberFormatException.
            val len = str.length / 2
            val buffer = ByteArray(len)
            for (i in 0 until len) {
                buffer[i] = Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16).toByte()
            }
            return buffer
        }
    }

    @Throws(Exception::class)
    fun decrypt(code: String?): ByteArray? {
        if (code == null || code.length == 0) {
            throw Exception("Empty string")
        }

        try {
            // Re-initialized on each call, so every message is decrypted from the same fixed IV.
            this.cipher!!.init(Cipher.DECRYPT_MODE, this.keyspec, this.ivspec)
            // With NoPadding, the hex must decode to a multiple of 16 bytes, or doFinal throws and
            // the error is rethrown with a [decrypt] prefix.
            val decrypted: ByteArray = this.cipher!!.doFinal(hexToBytes(code))
            val str: ByteArray = decrypted

            var i: Int = str.size - 1

            var count = 0

            // count zero bytes and cut that many from the end
            while (i >= 0) {

                if (decrypted[i] == 0.toByte()) {

                    count++

                }
                i--
            }
            // Example: a 32-byte result whose only zero bytes are five trailing ones gives count 5
            // and a 27-byte copy.
            if (count > 0) {
                val tmp = ByteArray(decrypted.size - count)
                System.arraycopy(decrypted, 0, tmp, 0, decrypted.size - count)
                return tmp
            }

            return decrypted
        } catch (e: Exception) {
            throw Exception("[decrypt] " + e.message)
        }

    }
}
