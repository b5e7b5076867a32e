/*
 * Creates and checks password hashes stored as HashedString values. Digest variants hash
 * "name:password", e.g. "bob:pw", and prefix the Base64 digest with a tag such as {sha256}.
 * validate reads that tag to pick the digest, and any other value goes to the SecureHash PBKDF2
 * check. encrypt always takes the PBKDF2 path.
 */
package nucleus.identity

import java.security.SecureRandom

import io.github.nremond.SecureHash
import nucleus.HashedString
import nucleus.util.ByteUtil._

object UserManagement {
  def encrypt(name: String, s: String): HashedString = {
    encryptPBKDF2(name, s)
  }

  /**
   * Tagged digests only match when recomputed with the same name, while PBKDF2 values are checked
   * from the password alone.
   */
  def validate(name: String, password: String, enc: HashedString): Boolean = {
    if (enc.value.startsWith("{sha256}")) {
      sameHash(encryptSHA256(name, password), enc)
    } else if (enc.value.startsWith("{sha512}")) {
      sameHash(encryptSHA512(name, password), enc)
    } else {
      SecureHash.validatePassword(password, enc.value)
    }
  }

  private def sameHash(a: HashedString, b: HashedString): Boolean =
    // Compares the whole tagged strings and does not stop early at the first differing byte.
    java.security.MessageDigest.isEqual(a.value.getBytes("UTF-8"), b.value.getBytes("UTF-8"))

  def encryptSHA1(name: String, s: String): HashedString = {
    val md = java.security.MessageDigest.getInstance("SHA1")
    md.update((name + ":" + s).getBytes("UTF-8")) // Change this to UTF-16 if needed
    val raw = md.digest()
    HashedString("{sha1}" + encodeBase64(raw))
  }

  def encryptSHA512(name: String, s: String): HashedString = {
    val md = java.security.MessageDigest.getInstance("SHA-512")
    md.update((name + ":" + s).getBytes("UTF-8")) // Change this to UTF-16 if needed
    val raw = md.digest()
    HashedString("{sha512}" + encodeBase64(raw))
  }

  def encryptSHA256(name: String, s: String): HashedString = {
    val md = java.security.MessageDigest.getInstance("SHA-256")
    md.update((name + ":" + s).getBytes("UTF-8")) // Change this to UTF-16 if needed
    val raw = md.digest()
    HashedString("{sha256}" + encodeBase64(raw))
  }

  def encryptPBKDF2(name: String, s: String): HashedString = {
    HashedString(SecureHash.createHash(s))
  }

  def buildRandomPassword(): String = {
    val chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ".toList
    val rnd = new util.Random(new SecureRandom()).shuffle(chars).iterator

    // Four groups of four distinct characters taken from the shuffled alphabet
    def chunk(rnd: Iterator[Char]) = rnd.take(4).mkString("")
    s"${chunk(rnd)}-${chunk(rnd)}-${chunk(rnd)}-${chunk(rnd)}"
  }
}
