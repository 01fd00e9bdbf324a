/*
 * Encrypts text with AES-CBC, using a key and IV from the native getKeyfr string, and provides a
 * hex encoder for the result. init builds the key, IV and cipher once per object. encrypt NUL-pads
 * the text to a multiple of 16 characters, because the cipher runs without padding. bytesToHex
 * produces the lowercase hex form that Script_Dec.hexToBytes reads back.
 */
package `in`.jalvomex.videoeditor.animatedslideshow.Other

import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class Script_Enc {
    private var cipher: Cipher?
    private val ivspec: IvParameterSpec
    private val keyspec: SecretKeySpec

    init {
        this.ivspec = IvParameterSpec(getKeyfr()?.toByteArray())

        this.keyspec = SecretKeySpec(getKeyfr()?.toByteArray(), "AES")

        this.cipher = null

        try {
            // If this lookup fails, the exception is only printed and cipher stays null, so
            // encrypt later fails with a NullPointerException rethrown as [encrypt].
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding")
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        }

    }

    external fun getKeyfr(): String?



    companion object {

        var HEX_CHARS = "0123456789abcdef".toCharArray()

        fun bytesToHex(buf: ByteArray): String {
            val hexChars = CharArray(buf.size * 2)
            var j = 0
            while (true) {
                if (j >= buf.size) {
                    return String(hexChars)
                }
                // Masking with 0xFF makes negative bytes positive, so -1 becomes 255 and is
                // written "ff"; the high nibble is written first.
                val i = buf[j].toInt() and 0xFF
                hexChars[(j * 2)] = HEX_CHARS[i.ushr(4)]
                hexChars[(j * 2 + 1)] = HEX_CHARS[i and 0xF]
                j++
            }
        }

        // pads with NUL chars to a multiple of the AES block size
        private fun padString(source: String): String {

            var a = 0
            var paddedString = source
            val length = source.length
            // Always adds at least one NUL: length 5 gets 11 to reach 16, and length 16 gets a
            // full extra 16 to reach 32.
            val x = 16 - length % 16
            while (a < x) {
                paddedString += 0.toChar()
                a++
            }

            return paddedString
        }
    }

    @Throws(Exception::class)
    fun encrypt(text: String?): ByteArray {
        if (text == null || text.length == 0) {
            throw Exception("Empty string")
        }
        try {
            this.cipher!!.init(Cipher.ENCRYPT_MODE, this.keyspec, this.ivspec)
            // Padding counts characters, but toByteArray encodes UTF-8, so text with non-ASCII
            // characters yields a byte length that is not a multiple of 16 and doFinal throws.
            val encrypted = padString(text).toByteArray()
            return this.cipher!!.doFinal(encrypted)
        } catch (e: Exception) {
            throw Exception("[encrypt] " + e.message)
        }

    }
}
