/*
 * Runs nucleus.identity.Hash in a child JVM under the script command so that it has a terminal,
 * and types the answers into it. The answers are the algorithm choice, then the user name and the
 * password. The hashes it prints are checked with UserManagement.validate and compared with
 * UserManagement's own SHA results.
 */
package nucleus.identity

import nucleus.{ChildJvm, HashedString}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class HashTest {

  /** Hash.main needs a terminal: `script` gives it one, and the answers are typed into it. */
  private def runHash(answers: String*): String = {
    // script -c takes one shell command string, so every word of the java command line is
    // shell-quoted before the words are joined.
    val java = ChildJvm.command("nucleus.identity.Hash", Map.empty).map(ChildJvm.shellQuote).mkString(" ")
    // With -q script prints no start or end notes, with -e it returns the child's exit code, and
    // /dev/null as the typescript file means no log is kept.
    val res  = ChildJvm.run(List("script", "-qec", java, "/dev/null"), answers.map(_ + "\n").mkString)
    assertEquals(0, res.exitCode, res.output)
    res.output
  }

  @Test def pbkdf2HashFromTheTerminalValidatesOnlyTheRightPassword(): Unit = {
    val out  = runHash("1", "alice", "s3cret pass")
    assertTrue(out.contains("Choose hash algorithm (1-3)"), out)
    // The hash is the last line printed
    val value = out.linesIterator.map(_.trim).filter(_.nonEmpty).toList.last
    assertTrue(UserManagement.validate("alice", "s3cret pass", HashedString(value)))
    assertFalse(UserManagement.validate("alice", "s3cret pasS", HashedString(value)))
  }

  @Test def shaHashesAreSaltedWithTheUserName(): Unit = {
    val out = runHash("2", "bob", "pw")
    // The Base64 text is printed in MIME lines
    val noSpace = (t: String) => t.filterNot(_.isWhitespace)
    // Whitespace is stripped on both sides because the program breaks its Base64 text into MIME
    // lines.
    assertTrue(noSpace(out).contains(noSpace(UserManagement.encryptSHA512("bob", "pw").value)), out)

    val sha256 = UserManagement.encryptSHA256("bob", "pw")
    assertTrue(sha256.value.startsWith("{sha256}"))
    assertTrue(UserManagement.validate("bob", "pw", sha256))
    // The hash is salted with the user name, so the same password under another user name does not
    // validate.
    assertFalse(UserManagement.validate("carol", "pw", sha256))
    assertFalse(UserManagement.validate("bob", "pw2", UserManagement.encryptSHA512("bob", "pw")))
  }

  @Test def unknownAlgorithmPrintsNoHash(): Unit = {
    // Choice 7 is outside 1-3, so the program stops before asking for a user name, yet runHash
    // still requires an exit code of 0.
    val out = runHash("7")
    assertTrue(out.contains("Invalid hash algorithm"), out)
    assertFalse(out.contains("Enter username"), out)
  }
}
