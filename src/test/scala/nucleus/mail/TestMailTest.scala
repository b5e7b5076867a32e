/*
 * Runs nucleus.mail.TestMail in a child JVM. The path of a config file written into a JUnit
 * temporary folder is passed under the key nucleus.mail.test-config. The tests then check its
 * output and exit code for a debug gateway, an SMTP gateway, an unknown gateway type and a missing
 * config file.
 */
package nucleus.mail

import java.nio.file.{Files, Path}

import com.icegreen.greenmail.util.{GreenMail, GreenMailUtil, ServerSetup}
import nucleus.ChildJvm
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import scala.jdk.CollectionConverters._

/** nucleus.mail.TestMail sends its mail through the gateway "sample-mail.aws" of the config it is given. */
class TestMailTest {
  /**
   * JUnit injects a new temporary folder for every test and deletes it afterwards.
   */
  @TempDir var tmp: Path = null

  private def runTestMail(conf: String): ChildJvm.Result = {
    val file = tmp.resolve("sample-mail.conf")
    Files.writeString(file, conf)
    // Each test writes its own sample-mail.conf, so a config never carries over from one test to
    // the next.
    ChildJvm.run(ChildJvm.command("nucleus.mail.TestMail", Map("nucleus.mail.test-config" -> file.toString)))
  }

  @Test def debugGatewayWritesTheMailIntoAFolder(): Unit = {
    val folder = tmp.resolve("outbox")
    val res = runTestMail(s"""elixir.mail.sample-mail.aws { type = debug, folder = "$folder" }""")
    assertEquals(0, res.exitCode, res.output)
    // TestMail prints the result of sending; "Right(())" means the gateway reported success.
    assertTrue(res.output.contains("Right(())"), res.output)

    // The debug gateway leaves one entry per mail in the folder, and the test expects exactly one,
    // holding mail.txt.
    val sent = Files.list(folder).iterator.asScala.toList
    assertEquals(1, sent.size, sent.toString)
    val text = Files.readString(sent.head.resolve("mail.txt"))
    assertTrue(text.contains("recipient@mail.example"), text)
    assertTrue(text.contains("Test Mail:"), text)
    assertTrue(text.contains("This is a TestMail"), text)
    // The mail text must end with the "-- end --" line and its newline.
    assertTrue(text.endsWith("-- end --\n"), text)
  }

  @Test def smtpGatewayDeliversToTheMailServer(): Unit = {
    val greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
    greenMail.start()
    try {
      // The SMTP login sender with the password secret matches user and password in the gateway
      // config below.
      greenMail.setUser("sender@mail.example", "sender", "secret")
      val port = greenMail.getSmtp.getPort
      val res = runTestMail(
        s"""elixir.mail.sample-mail.aws {
           |  type = smtp, host = localhost, port = $port, connectionTimeout = 10000
           |  from = "sender@mail.example", user = sender, password = secret
           |  debug = false, tls = false, ssl = false
           |}""".stripMargin)
      assertEquals(0, res.exitCode, res.output)
      assertTrue(res.output.contains("Right(())"), res.output)

      // Waits up to 5000 ms for the one delivered message before reading it.
      assertTrue(greenMail.waitForIncomingEmail(5000, 1))
      val msg = greenMail.getReceivedMessages.head
      assertTrue(msg.getSubject.startsWith("Test Mail:"), msg.getSubject)
      assertEquals("sender@mail.example", msg.getFrom.head.toString)
      assertEquals("recipient@mail.example", msg.getAllRecipients.head.toString)
      assertTrue(GreenMailUtil.getBody(msg).contains("This is a TestMail"))
    } finally greenMail.stop()
  }

  @Test def unknownSenderTypeIsALeftAndNoMailIsSent(): Unit = {
    val res = runTestMail("""elixir.mail.sample-mail.aws { type = carrier-pigeon }""")
    // An unknown gateway type still ends the process with code 0; the failure shows only as the
    // printed Left.
    assertEquals(0, res.exitCode, res.output)
    assertTrue(res.output.contains("Left(ExitReason(Unknown mail sender type: carrier-pigeon))"), res.output)
  }

  @Test def missingConfigFileEndsTheRun(): Unit = {
    val res = ChildJvm.run(ChildJvm.command("nucleus.mail.TestMail", Map("nucleus.mail.test-config" -> tmp.resolve("none.conf").toString)))
    // A config path that does not exist ends the child JVM with a non-zero exit code.
    assertNotEquals(0, res.exitCode)
    assertTrue(res.output.contains("Config file not found"), res.output)
  }
}
