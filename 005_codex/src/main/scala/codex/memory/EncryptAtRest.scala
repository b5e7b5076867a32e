/*
 * Encrypts and decrypts byte arrays through an implementation chosen once from configuration, and
 * the companion object forwards both calls to it. The built-in AES variant derives a 256-bit key
 * with PBKDF2 from a configured passphrase. It puts a random 16-byte IV in front of each
 * ciphertext and reads it back on decrypt. Any other configured class name is loaded reflectively,
 * falling back to the pass-through Nop implementation when loading fails.
 */
package codex.memory

import com.alvator.arch.NamedLogger
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.crypto.SecretKeyFactory
import java.nio.charset.StandardCharsets
import nucleus.Elixir
import nucleus.Config
import nucleus.LoggingHelper

import javax.crypto.spec.IvParameterSpec
import java.security.SecureRandom
import javax.crypto.spec.PBEKeySpec
import scala.util.Failure
import scala.util.Success
import scala.util.Try

trait EncryptAtRest {
    def encrypt(bytes: Array[Byte]): Array[Byte]
    def decrypt(bytes: Array[Byte]): Array[Byte]
}

object EncryptAtRest extends EncryptAtRest with LoggingHelper {
    val log = NamedLogger(logName)

    lazy val Nop = new NopEncryptAtRest()

    /**
     * Resolved lazily on the first encrypt or decrypt call, so the config key is read then and the
     * choice stays fixed afterwards.
     */
    lazy val instance: EncryptAtRest = Elixir.get[Config].getString("elixir.codex.memory.encrypt-at-rest") match {
        case "codex.memory.AESEncryptAtRest"  => new AESEncryptAtRest()
        case clsName =>
            Try {
                val classLoader = Thread.currentThread().getContextClassLoader()
                val cls = Class.forName(clsName, true, classLoader)

                // Needs an accessible no-argument constructor; a loaded class that is not an
                // EncryptAtRest is logged and replaced by Nop.
                cls.getDeclaredConstructor().newInstance() match {
                    case ear: EncryptAtRest => ear
                    case _ =>
                        log.error("Can't load EncryptAtRest from " + clsName)
                        Nop
                }
            } match {
                case Success(ear) =>
                    log.debug("Using " + ear.getClass.getName)
                    ear
                case Failure(ex) =>
                    log.error("Can't load EncryptAtRest " + ex, ex)
                    Nop
            }
    }

    def encrypt(bytes: Array[Byte]): Array[Byte] = instance.encrypt(bytes)
    def decrypt(bytes: Array[Byte]): Array[Byte] = instance.decrypt(bytes)
}

class NopEncryptAtRest extends EncryptAtRest {
    def encrypt(bytes: Array[Byte]): Array[Byte] = bytes
    def decrypt(bytes: Array[Byte]): Array[Byte] = bytes
}

class AESEncryptAtRest extends EncryptAtRest {
    private val AES_TRANSFORMATION_MODE = "AES/CBC/PKCS5Padding"

    lazy val cipherKey = Elixir.get[Config].getString("elixir.codex.memory.key")

    lazy val secretKey = {
        val HashIterations = 1000
        val KeyLength = 256

        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val spec = new PBEKeySpec(cipherKey.toCharArray(), "CodexSalt".getBytes(StandardCharsets.UTF_8),
                                        HashIterations, KeyLength)
        val tmp = factory.generateSecret(spec)

        new SecretKeySpec(tmp.getEncoded(), "AES")
    }

    def encrypt(bytes: Array[Byte]): Array[Byte] = {
        val cipher = Cipher.getInstance(AES_TRANSFORMATION_MODE);

        // A fresh Cipher per call gets a random IV from SecureRandom, so equal inputs encrypt
        // differently.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new SecureRandom)

        val iv = cipher.getIV()
        val encVal = cipher.doFinal(bytes)

        // Output is the IV followed by the ciphertext, so 20 plaintext bytes pad to 32 and give 48
        // bytes out.
        iv ++ encVal
    }

    def decrypt(bytes: Array[Byte]): Array[Byte] = {
        // Treats the first 16 bytes as the IV that encrypt put in front; input without that layout
        // fails in init or doFinal.
        val salt = bytes.take(16)
        val dat = bytes.drop(16)

        val cipher = javax.crypto.Cipher.getInstance(AES_TRANSFORMATION_MODE)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(salt))

        cipher.doFinal(dat)
    }
}
