/*
 * Sends mail over SMTP using XOAUTH2, getting the OAuth access token by posting a refresh token to
 * Google's token endpoint. The object loads gateway settings and hands each mail to a sender
 * instance cached per settings value, so senders with equal settings share one cached token. Each
 * instance first makes sure its token is unexpired, then builds a session and a MIME message,
 * sends it through the SMTP transport and bumps a per-gateway counter. All of this runs under a
 * 30-second timeout.
 */
package nucleus.mail.gmail

import javax.activation.{DataHandler, DataSource}
import javax.mail.internet._
import javax.mail.util.ByteArrayDataSource
import javax.mail.{Message, Session}
import nucleus.*
import nucleus.mail.ElxMail
import nucleus.mail.MailAPI.*

import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import scala.collection.concurrent
import scala.concurrent.duration.*
import scala.jdk.CollectionConverters.*

object GMailSender extends MailSender:
  val NAME: String = "gmail"
  val MMKey: String = "nucleus.mail.gmail"

  val UTF_8 = "utf-8"

  val TOKEN_URL = "https://oauth2.googleapis.com/token"

  val MAIL_SMTP_AUTH = "mail.smtp.auth"
  val MAIL_SMTP_STARTTLS_ENABLE = "mail.smtp.starttls.enable"
  val MAIL_SMTP_AUTH_MECHANISMS = "mail.smtp.auth.mechanisms"
  val MAIL_SMTP_PORT = "mail.smtp.port"
  val MAIL_SMTP_HOST = "mail.smtp.host"
  val MAIL_SMTP_CONNECTIONTIMEOUT = "mail.smtp.connectiontimeout"
  val MAIL_SMTP_SOCKET_FACTORY_CLASS = "mail.smtp.socketFactory.class"
  val MAIL_SMTP_SOCKET_FACTORY_FALLBACK = "mail.smtp.socketFactory.fallback"

  /**
   * Keyed by settings equality: a gateway whose settings are unchanged reuses the same sender and
   * its cached token, while changed settings produce a new sender with a fresh token.
   */
  private val cache: concurrent.Map[GMailSettings, GMailSender] = new ConcurrentHashMap[GMailSettings, GMailSender]().asScala

  override def send(gateway: MailGateway, mail: Mail): ELX[Unit] =
    for
      settings <- GMailSettings.load(gateway)
      impl <- ELX.success(getImplementation(settings))
      _ <- impl.send(mail)
    yield ()

  def getImplementation(settings: GMailSettings): GMailSender = cache.getOrElseUpdate(settings, new GMailSender(settings))

  final case class AccessToken(value: String, expires: Long)

  /**
   * Field names must match the JSON keys of the token endpoint's reply, because circe derives the
   * decoder from them.
   */
  final case class Reply(access_token: String, expires_in: Long)

class GMailSender(settings: GMailSettings) extends LoggingHelper:

  import GMailSender.*
  import javax.mail.Message.RecipientType

  /**
   * One counter key per gateway, for example a gateway value "main" gives
   * "nucleus.mail.gmail.main.count".
   */
  val LocalMMKey: String = s"$MMKey.${settings.gateway.value}.count"

  /**
   * An expiry of 0 is already past, so the first send on a new instance always fetches a token.
   * Only getAccessToken replaces this value.
   */
  private var accessToken = AccessToken("", 0)

  /**
   * The timeout covers both the token refresh and the SMTP exchange.
   */
  def send(mail: Mail): ELX[Unit] = ELX.withTimeout(sendT(mail), FiniteDuration(30, SECONDS), ExitReason("Timeout 30 seconds"))

  def sendT(mail: Mail): ELX[Unit] =
    for
      _ <- ensureValidAccessToken()
      _ <- sendMail(mail)
    yield ()

  def sendMail(mail: Mail): ELX[Unit] =
    for
      _ <- ELX.debug("Creating session")
      session <- buildSession()
      msg <- buildMessage(mail, session)
      _ <- ELX.debug("Creating transport")
      _ <- sendToTransport(session, msg)
      _ <- ELX.mm(_.bump(LocalMMKey))
      _ <- ELX.debug("Finished")
    yield ()

  def buildSession(): ELX[Session] =
    ELX.run("build session"):
      val props = buildProperties()
      // No authenticator is given; credentials are passed directly to connect in sendToTransport.
      Session.getInstance(props, null)

  def buildMessage(mail: Mail, session: Session): ELX[MimeMessage] =
    val msg = MimeMessage(session)

    for
      _ <- buildList(msg, mail.to, RecipientType.TO)
      _ <- buildList(msg, mail.cc, RecipientType.CC)
      _ <- buildList(msg, mail.bcc, RecipientType.BCC)
      replies <- ElxMail.buildAddresses(mail.replyTo)
      // The Reply-To header is only set when at least one reply address was given.
      _ = if replies.nonEmpty then msg.setReplyTo(replies.toArray)
      _ <- ELX.success(msg.setSubject(mail.subject))
      multipart <- ELX.success(MimeMultipart())
      _ = setMessageBody(multipart, mail.message)
      _ = addAttachments(multipart, mail.attachments)
      _ =  msg.setContent(multipart)
    yield msg

  def sendToTransport(session: Session, msg: MimeMessage): ELX[Unit] =
    ELX.run("sending email"):
      val t = Thread.currentThread()
      val ccl = t.getContextClassLoader
      // Use the session's class loader while talking to the transport, then restore the previous one
      try
        t.setContextClassLoader(session.getClass.getClassLoader)
        val transport = session.getTransport("smtp")
        try
          // With XOAUTH2 enabled in the properties, the password slot carries the access token,
          // not a real password.
          transport.connect(settings.host, settings.oauthUserName, accessToken.value)
          // getAllRecipients takes the addresses from the TO, CC and BCC lists set in
          // buildMessage.
          transport.sendMessage(msg, msg.getAllRecipients)
        finally
          transport.close()
      finally
        t.setContextClassLoader(ccl)

  private def buildProperties() =
    val props = Properties()
    props.put(MAIL_SMTP_HOST, settings.host)
    props.put(MAIL_SMTP_PORT, settings.port.toString)
    props.put(MAIL_SMTP_AUTH, "true")
    props.put(MAIL_SMTP_STARTTLS_ENABLE, "true")
    props.put(MAIL_SMTP_AUTH_MECHANISMS, "XOAUTH2")
    // Turns on JavaMail's protocol logging when the debug setting is true.
    props.setProperty("mail.debug", settings.debug.toString)
    props

  private def setMessageBody(multipart: MimeMultipart, content: String): Unit =
    val message = MimeBodyPart()
    val body = Option(content).getOrElse("")
    // A null body becomes empty plain text. Any body whose first character is "<" is sent as UTF-8
    // HTML, and everything else as UTF-8 plain text.
    if body.startsWith("<") then message.setContent(body, "text/html; charset=utf-8")
    else message.setText(body, UTF_8)
    multipart.addBodyPart(message)

  private def buildList(msg: Message, recipients: List[String], rType: Message.RecipientType): ELX[Unit] =
    ElxMail.buildAddresses(recipients).flatMap: rs =>
      msg.setRecipients(rType, rs.toArray)
      ELX.success(())

  private def addAttachments(multipart: MimeMultipart, attachments: List[Attachment]): Unit =
    for a <- attachments do
      val currFile = Path {
        // Only the text before the first "|" is kept, for example "report.pdf|x|y" gives
        // "report.pdf".
        val idx = a.name.indexOf("|")
        if idx >= 0 then a.name.substring(0, idx) else a.name
      }.name
      // Encodes non-ASCII file names so they fit in a MIME header. The encoded name also serves as
      // the content ID, so HTML bodies can refer to it.
      val attachmentName = MimeUtility.encodeText(currFile, UTF_8, null)
      val attachment = MimeBodyPart()
      val source: DataSource = ByteArrayDataSource(a.bytes.toArray, a.mimeType)
      attachment.setDataHandler(DataHandler(source))
      attachment.setFileName(attachmentName)
      attachment.setContentID(s"<$attachmentName>")
      multipart.addBodyPart(attachment)

  //-------------- Auth -------------------------
  def ensureValidAccessToken(): ELX[AccessToken] =
    for
      now <- ELX.now
      // The token is reused until its stored expiry; after that a new one is requested before
      // sending.
      at <- if now >= accessToken.expires then getAccessToken() else ELX.success(accessToken)
    yield at

  private def getAccessToken(): ELX[AccessToken] =
    val tokenFormData = getTokenFormData()
    for
      response <- postT(TOKEN_URL, tokenFormData, Map("Accept" -> "application/json;q=1.0"))
      at <- extractAccessToken(response)
      // The token is stored only after a successful decode, so a failed refresh keeps the old
      // expired token, and the next send tries again.
      _ <- ELX.run { accessToken = at }
    yield at

  def postT(uriString: String, data: Map[String, String], headers: Map[String, String]): ELX[HttpClientResponse] =
    HttpClientRequest.postT(uriString, data, headers)

  def extractAccessToken(response: HttpClientResponse): ELX[AccessToken] =
    response.statusCode match
      case 200 => buildAccessToken(response.bodyUtf8)
      case other =>
        for
          // Any status other than 200 is logged with the response body and fails the send.
          _ <- ELX.warn(s"Getting token from $TOKEN_URL returned $other: ${response.bodyUtf8}")
          er <- ELX.fail[AccessToken](ExitReason(s"getAccessToken returned a $other"))
        yield er

  /**
   * The refresh-token grant: the client credentials plus the long-lived refresh token are
   * exchanged for a short-lived access token.
   */
  private def getTokenFormData(): Map[String, String] =
    Map(
      "client_id" -> settings.oauthClientId,
      "client_secret" -> settings.oauthSecret,
      "refresh_token" -> settings.oauthRefreshToken,
      "grant_type" -> "refresh_token"
    )

  private def buildAccessToken(body: String): ELX[AccessToken] =
    for
      now <- ELX.success(System.currentTimeMillis())
      reply <- decodeReply(now, body)
    yield reply

  def decodeReply(now: Long, body: String): ELX[AccessToken] =
    import io.circe.generic.auto.*
    import io.circe.parser.*

    decode[Reply](body) match
      case Right(reply) =>
        // expires_in is in seconds, so it is converted to milliseconds, for example now 1000000
        // and expires_in 3600 give an expiry of 4600000.
        ELX.success(AccessToken(reply.access_token, now + reply.expires_in * 1000))
      case Left(err) =>
        for
          _ <- ELX.error(s"Can't read json reply: $err")
          er <- ELX.fail[AccessToken](ExitReason(s"Can't read json [$body]"))
        yield er
