// Stand-in for io.github.nremond.SecureHash (pbkdf2-scala), which no registry here serves.
// Written from its callers (nucleus.identity.UserManagement): createHash and validatePassword,
// doing real PBKDF2 (HMAC-SHA512) with the JDK. Hash strings: $pbkdf2-sha512$<iterations>$<salt>$<key>
// with salt and key in Base64 (no padding).
package io.github.nremond

import java.security.{MessageDigest, SecureRandom}
import java.util.Base64
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

import scala.util.Try

object SecureHash {
  private val Algorithm  = "PBKDF2WithHmacSHA512"
  private val Prefix     = "pbkdf2-sha512"
  private val Iterations = 120000
  private val SaltBytes  = 16
  private val KeyBytes   = 32
  private val random     = new SecureRandom()

  def createHash(password: String): String = {
    val salt = new Array[Byte](SaltBytes)
    random.nextBytes(salt)
    val key = derive(password, salt, Iterations, KeyBytes)
    s"$$$Prefix$$$Iterations$$${encode(salt)}$$${encode(key)}"
  }

  /** True when `password` derives the key held in `hashedPassword`; false for a wrong password or a malformed hash. */
  def validatePassword(password: String, hashedPassword: String): Boolean =
    hashedPassword.split('$') match {
      case Array("", Prefix, iterations, salt, key) =>
        Try {
          val expected = Base64.getDecoder.decode(key)
          val actual   = derive(password, Base64.getDecoder.decode(salt), iterations.toInt, expected.length)
          MessageDigest.isEqual(expected, actual)
        }.getOrElse(false)
      case _ => false
    }

  private def derive(password: String, salt: Array[Byte], iterations: Int, keyBytes: Int): Array[Byte] = {
    val spec = new PBEKeySpec(password.toCharArray, salt, iterations, keyBytes * 8)
    try SecretKeyFactory.getInstance(Algorithm).generateSecret(spec).getEncoded
    finally spec.clearPassword()
  }

  private def encode(bytes: Array[Byte]): String = Base64.getEncoder.withoutPadding.encodeToString(bytes)
}
