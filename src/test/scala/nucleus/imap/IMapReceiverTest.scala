/*
 * Runs GreenMail with SMTP and IMAPS on free loopback ports and delivers two messages: one plain
 * text, and one with text plus a binary attachment. Each test then runs ELX programs through a
 * DefaultRequestContext whose config names the receiver "test" (generic, over IMAPS) and "other"
 * (pop3). The PER_CLASS lifecycle lets the @BeforeAll and @AfterAll methods be instance methods.
 * Because of it, the server, rc and savedSSL are set up once and shared by every test. The tests
 * only read the mailbox, so each one sees the same two messages.
 */
package nucleus.imap

import java.security.cert.X509Certificate
import javax.net.ssl.{SSLContext, TrustManager, X509TrustManager}

import cats.effect.unsafe.implicits.global
import com.icegreen.greenmail.util.{GreenMail, GreenMailUtil, ServerSetup}
import nucleus._
import nucleus.extensions._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{AfterAll, BeforeAll, Test, TestInstance}

/** Reads mail over IMAP (SSL) from GreenMail on localhost through the "generic" receiver. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IMapReceiverTest {
  /**
   * Port 0 with dynamicPort lets GreenMail pick a free port, which is read back later with
   * getPort.
   */
  private val smtp      = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort()
  private val imaps     = new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS).dynamicPort()
  private val greenMail = new GreenMail(Array(smtp, imaps))
  /**
   * The bytes follow i * 7 cut to a byte; they are compared byte for byte with the attachment that
   * is read back.
   */
  private val data      = Array.tabulate[Byte](600)(i => (i * 7).toByte)
  /**
   * Holds the JVM's default SSLContext so that stop() can restore it after setDefault replaced it
   * for the whole process.
   */
  private var savedSSL: SSLContext = null
  private var rc: RequestContext   = null

  @BeforeAll def start(): Unit = {
    // GreenMail's certificate is self-signed: trust it in this JVM while the test runs
    savedSSL = SSLContext.getDefault
    // Accepts any client or server chain without checks and names no issuers, so the self-signed
    // GreenMail certificate passes.
    val trustAll = new X509TrustManager {
      def checkClientTrusted(chain: Array[X509Certificate], authType: String): Unit = ()
      def checkServerTrusted(chain: Array[X509Certificate], authType: String): Unit = ()
      def getAcceptedIssuers: Array[X509Certificate] = Array.empty
    }
    val ctx = SSLContext.getInstance("TLS")
    // Null key managers and a null random source make init use its defaults for those.
    ctx.init(null, Array[TrustManager](trustAll), null)
    SSLContext.setDefault(ctx)

    // GreenMail's own mail classes (jakarta.*) must not pick the javax.mail handlers also on the class path
    val handlers = new jakarta.activation.MailcapCommandMap()
    Seq("text/plain" -> "text_plain", "text/html" -> "text_html", "text/xml" -> "text_xml",
        "multipart/*" -> "multipart_mixed", "message/rfc822" -> "message_rfc822").foreach { (mime, cls) =>
      // Each entry maps a MIME type to a handler class, in the mailcap line syntax the
      // MailcapCommandMap reads.
      handlers.addMailcap(s"$mime;; x-java-content-handler=org.eclipse.angus.mail.handlers.$cls")
    }
    jakarta.activation.CommandMap.setDefaultCommandMap(handlers)

    greenMail.start()
    // The login reader and the password secret are the ones given as username and password in the
    // "test" config.
    greenMail.setUser("reader@localhost", "reader", "secret")
    val smtpSetup = greenMail.getSmtp.getServerSetup
    GreenMailUtil.sendTextEmail("reader@localhost", "alice@localhost", "First", "Hello reader", smtpSetup)
    GreenMailUtil.sendAttachmentEmail("reader@localhost", "bob@localhost", "Second", "See the file",
      data, "application/octet-stream", "report.bin", "the report", smtpSetup)
    // Waits up to 5000 ms for both messages, so setup fails instead of tests finding an empty
    // inbox.
    assertTrue(greenMail.waitForIncomingEmail(5000, 2))

    // "other" is listed by IMapConfig.available, but its pop3 server is refused as an unknown
    // receiver.
    val config = ConfigFactory.parseString(Crypt.default,
      s"""elixir.imap {
         |  test { server = generic, host = localhost, port = ${greenMail.getImaps.getPort}, username = reader, password = secret, store = imap }
         |  other { server = pop3 }
         |}""".stripMargin)
    rc = DefaultRequestContext(SystemContext("imap-test"), SystemClock, config, logger = new TestRequestLogger)
  }

  @AfterAll def stop(): Unit = {
    greenMail.stop()
    SSLContext.setDefault(savedSSL)
    // A null map resets the activation framework to its default command map.
    jakarta.activation.CommandMap.setDefaultCommandMap(null)
  }

  /**
   * Supplies rc to the ELX program's underlying effect and runs it synchronously, returning the
   * Exit or the value.
   */
  private def run[T](elx: ELX[T]): Either[Exit, T] = elx.value.run(rc).unsafeRunSync()

  private def readMails(start: Int, limit: Int): List[IMapReceiver.Mail] =
    // start is a 1-based message number and limit a count: (1, 10) gives both messages, (2, 5)
    // only "Second", (3, 5) none. toOption.get throws on a Left, which fails the calling test.
    run(IMapConfig("test").flatMap(_.mails("INBOX", start, limit)).flatMap(obs => ELX.liftF(obs.toListL))).toOption.get

  @Test def listsTheFolders(): Unit = {
    val folders = run(IMapConfig("test").flatMap(_.folders).flatMap(obs => ELX.liftF(obs.toListL)))
    val inbox   = folders.toOption.get.find(_.name == "INBOX").get
    assertEquals(2, inbox.messageCount)
    assertEquals(Right(Set("test", "other")), run(IMapConfig.available))
  }

  @Test def readsTextAndAttachments(): Unit = {
    val mails = readMails(1, 10)
    assertEquals(List("First", "Second"), mails.map(_.subject))

    val first = mails.head
    assertEquals("alice@localhost", first.from)
    assertEquals(List("reader@localhost"), first.to)
    first.content match {
      case List(StringContent(_, text, _, _)) => assertEquals("Hello reader", text.trim)
      case other                               => fail(s"unexpected content $other")
    }

    val second = mails(1)
    val texts  = second.content.collect { case s: StringContent => s.text.trim }
    assertEquals(List("See the file"), texts)
    val files = second.content.collect { case b: BinaryContent => b }
    assertEquals(List("report.bin"), files.map(_.filename))
    // A byte-for-byte match shows the attachment's transfer encoding was undone.
    assertArrayEquals(data, files.head.content)
  }

  @Test def readsABodyPartGivenOnItsOwn(): Unit = {
    // buildContent is given a javax.mail part here, while GreenMail itself works with the jakarta
    // classes.
    val part = new javax.mail.internet.MimeBodyPart()
    part.setText("part text")
    assertEquals(Right(List("part text")), run(IMapUtils.buildContent(part)).map(_.collect { case s: StringContent => s.text }))
  }

  @Test def aPartIsTransferDecodedWithOrWithoutAnEncodingHeader(): Unit = {
    // The part is parsed from raw bytes: a Content-Type line, the given header, a blank line, then
    // the body "a=3Db".
    def text(header: String) = run(IMapUtils.buildContent(new javax.mail.internet.MimeBodyPart(new java.io.ByteArrayInputStream(
      s"Content-Type: application/octet-stream\r\n$header\r\na=3Db".getBytes)))).map(_.collect { case b: BinaryContent => new String(b.content) })
    // With the quoted-printable header, "=3D" decodes to "=", giving "a=b"; without it the body is
    // returned as stored.
    assertEquals(Right(List("a=b")), text("Content-Transfer-Encoding: quoted-printable\r\n"))
    assertEquals(Right(List("a=3Db")), text(""))
  }

  @Test def aReceiverConnectsToItsOwnPort(): Unit = {
    assertEquals(2, readMails(1, 10).size)
    // Port 1 is not the GreenMail port, so connecting fails and the program ends as a Left.
    assertTrue(run(new GenericReceiver(GenericReceiver.GRConfig("localhost", 1, "reader", "secret", "imap")).mails("INBOX", 1, 10)).isLeft)
  }

  @Test def readsOnlyTheRequestedWindow(): Unit = {
    assertEquals(List("Second"), readMails(2, 5).map(_.subject))
    assertEquals(Nil, readMails(3, 5))
  }

  @Test def unknownOrMissingReceiverIsALeft(): Unit = {
    assertEquals(Left(ExitReason("Unknown IMapReceiver: other")), run(IMapConfig("other")))
    assertTrue(run(IMapConfig("missing")).isLeft)
  }
}
