/*
 * Holds an AES key spec, decoded from Base64 only when secretKey20 is first read.
 */
package nucleus.crypt

import java.util.Base64
import javax.crypto.spec.SecretKeySpec

object Support {

  private val AES_TRANSFORMATION_MODE = "AES/CBC/PKCS5Padding"
  lazy val secretKey20: SecretKeySpec =
    new SecretKeySpec(Base64.getDecoder.decode("BASE64_AES_KEY_PLACEHOLDER"), "AES")

}
