/*
 * Turns configuration strings that carry an {enc prefix back into plain text. ElxCrypt returns
 * strings without the prefix unchanged. It sends {enc} strings to Crypt.decrypt and routes
 * {enc:id} strings to the supplier registered under that id. If the supplier is missing, the
 * marker can't be parsed or decryption fails, it logs the problem and returns the input unchanged.
 * The Crypt object encrypts into the Prefix20 format with AES/CBC, and it decrypts both that
 * format and an older AES format.
 */
package nucleus

import com.alvator.arch.NamedLogger
import nucleus.crypt.Support._
import nucleus.crypt.CryptSupplierRegistry
import nucleus.util.ByteUtil

import java.nio.charset.StandardCharsets
import javax.crypto.spec.SecretKeySpec
import java.security.{MessageDigest, SecureRandom}
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import java.util.Base64
import scala.util.{Failure, Success}

trait Crypt {
  def encPrefixDecrypt(s: String): String
}

class ElxCrypt(csr: CryptSupplierRegistry)
    extends Crypt
    with LoggingHelper {

  val log = new NamedLogger(logName)

  def encPrefixDecrypt(s: String): String = {
    if (!s.startsWith("{enc")) {
      s
    } else if (s.startsWith("{enc}")) {
      // old encpryted string
      Crypt.decrypt(s.stripPrefix("{enc}"))
    } else {
      s match {
        // The id runs up to the first closing brace after "{enc:", and the rest of the string is
        // the remainder; "{enc:abc}XYZ" gives id "abc" and remainder "XYZ". A Prefix20 value
        // matches too, so it goes to the supplier with id "elx-2.0" instead of decrypt20.
        case Crypt.EncId(id, remainder) =>
          csr.getSupplier(id) match {
            case None => {
              // unable to decrypt
              log.error(s"Supplier not found: $id")
              s
            }
            case Some(cs) =>
              cs.decrypt(remainder) match {
                // Only the success branch rebinds s; in the failure branch s is still the original
                // input, which is logged and returned.
                case Success(s) => s
                case Failure(ex) => {
                  log.error(s"Decrypt error: $s ${ex.toString}", ex)
                  s
                }
              }
          }
        case _ => {
          // unable to decrypt
          log.error(s"Decrypt error: Can't parse $s")
          s
        }
      }
    }
  }
}

object Crypt {
  import ByteUtil.decodeBase64

  val AES_TRANSFORMATION_MODE = "AES/CBC/PKCS5Padding"

  val Prefix20: String = "{enc:elx-2.0}"
  val DEFAULT_PASSWORD: String = "<default-password>"
  val DEFAULT_ENCODING: String = "UTF-8"
  val ASCII_ENCODING: String = "US-ASCII"

  val EncId = """^\{enc\:([^\}]+)}(.*)$""".r

  val default: Crypt =
    new ElxCrypt(CryptSupplierRegistry.default)

  // only support for Elixir-2.0 for storing around system
  def encrypt(plainString: String): String = {
    val cipher = Cipher.getInstance(AES_TRANSFORMATION_MODE)
    // A fresh SecureRandom makes the cipher pick a new random IV on each call, so the same
    // plaintext gives different output each time.
    cipher.init(Cipher.ENCRYPT_MODE, secretKey20, new SecureRandom())
    val salt = cipher.getIV
    val bytes =
      cipher.doFinal(plainString.getBytes(StandardCharsets.UTF_8))
    val encoder = Base64.getEncoder
    // The 16-byte CBC IV is placed before the ciphertext and both are Base64-encoded together;
    // decrypt20 splits them apart again.
    val body = encoder.encodeToString(salt ++ bytes)
    Prefix20 + body
  }

  /**
   * Any input without Prefix20 is handled as the older format, a bare Base64 string.
   */
  def decrypt(s: String): String = if (s.startsWith(Prefix20)) {
    decrypt20(s)
  } else {
    decryptOld(s)
  }

  def decrypt20(s: String): String = {
    val baseString = s.stripPrefix(Prefix20)

    val decoder = Base64.getDecoder

    val baseBytes = decoder.decode(baseString)
    // The first 16 bytes are the IV that encrypt put in front of the ciphertext.
    val salt = baseBytes.take(16)
    val remainder = baseBytes.drop(16)

    val cipher = Cipher.getInstance(AES_TRANSFORMATION_MODE)
    cipher.init(Cipher.DECRYPT_MODE, secretKey20, new IvParameterSpec(salt))

    new String(cipher.doFinal(remainder), StandardCharsets.UTF_8)
  }

  // convenience methods to decrypt encoded strings
  def decryptOld(s: String): String = {
    new String(decryptOld(decode(s), DEFAULT_PASSWORD), DEFAULT_ENCODING)
  }

  private def decryptOld(bytes: Array[Byte], password: String) = {
    val decodeCipher = Cipher.getInstance("AES")
    val key = new SecretKeySpec(getKey(password), "AES")
    decodeCipher.init(Cipher.DECRYPT_MODE, key)
    decodeCipher.doFinal(bytes)
  }

  /**
   * Digests the bytes of DEFAULT_PASSWORD followed by the password's bytes with MD5, which yields
   * a 16-byte key and so AES-128.
   */
  private def getKey(password: String) = {
    val md = MessageDigest.getInstance("MD5")
    md.update(DEFAULT_PASSWORD.getBytes(DEFAULT_ENCODING))
    md.digest(password.getBytes(DEFAULT_ENCODING))
  }

  def decode(s: String): Array[Byte] = decodeBase64(s)

}
