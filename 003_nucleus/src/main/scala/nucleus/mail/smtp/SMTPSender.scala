/*
 * Sends mail through the JavaMail API using per-gateway SMTP settings. The companion object loads
 * the settings for a gateway, reuses one SMTPSender per distinct settings value from a concurrent
 * cache, and hands the mail to it. Each instance builds its JavaMail Session once, at
 * construction. Messages come from the inherited builder, get a from address checked against an
 * optional regex, and are sent via Transport, which then bumps a per-gateway counter.
 */
package nucleus.mail.smtp

import java.util.Properties
import java.util.concurrent.ConcurrentHashMap

import cats.implicits._
import javax.mail._
import javax.mail.internet.{ InternetAddress, MimeMessage }
import nucleus.Nucleus.C
import nucleus.mail.MailAPI._
import nucleus.ELX

import scala.jdk.CollectionConverters._
import scala.collection.concurrent

object SMTPSender extends MailSender {
  val MMKey = "nucleus.mail.smtp"

  /**
   * Keyed by the settings value, so gateways with equal settings share one sender and its Session.
   */
  private val cache: concurrent.Map[SMTPSettings, SMTPSender] = new ConcurrentHashMap[SMTPSettings, SMTPSender]().asScala

  /**
    * Public Mail Send Interface
    *
    * Obtains the necessary gateway settings and underlying implementation to send the mail.
    *
    * @param gateway the configured gateway name to send the mail.
    * @param mail    the mail to send
    */
  override def send(gateway: MailGateway, mail: Mail): C[Unit] =
    for {
      settings ← SMTPSettings.load(gateway)
      impl     ← ELX.success(getImplementation(settings))
      _        ← impl.send(mail)
    } yield ()

  /**
    * Lookup the implementation based on the SMTP Settings
    */
  def getImplementation(settings: SMTPSettings): SMTPSender =
    // Construction may run more than once under contention, but only one sender is stored per key.
    cache.getOrElseUpdate(settings, new SMTPSender(settings))

}

/**
  * Delegate class for Java Mail API to send mail messages
  */
class SMTPSender(val settings: SMTPSettings) extends AbstractSMTPSender {
  import settings._
  override val hostName: String = host
  /**
   * An empty fromRegEx disables the check, so verifyFrom accepts any address.
   */
  val optFromRegEx = if (fromRegEx.nonEmpty) Some(fromRegEx.r) else None

  /**
   * For a gateway named main this yields "nucleus.mail.smtp.main.count".
   */
  val LocalMMKey         = s"${SMTPSender.MMKey}.${settings.gateway}.count"

  val MAIL_SMTP_AUTH               = "mail.smtp.auth"
  val MAIL_SMTP_STARTTLS_ENABLE    = "mail.smtp.starttls.enable"
  val MAIL_SMTP_AUTH_MECHANISMS    = "mail.smtp.auth.mechanisms"
  val MAIL_SMTP_PORT               = "mail.smtp.port"
  val MAIL_SMTP_HOST               = "mail.smtp.host"
  val MAIL_SMTP_CONNECTIONTIMEOUT  = "mail.smtp.connectiontimeout"
  val MAIL_SMTP_SOCKET_FACTORY_CLASS = "mail.smtp.socketFactory.class"
  val MAIL_SMTP_SOCKET_FACTORY_FALLBACK = "mail.smtp.socketFactory.fallback"
  val SSL_FACTORY = "javax.net.ssl.SSLSocketFactory"

  val auth = if (hasAuth) Some(SMTPAuthenticator) else None

  /**
   * Passing null instead of an authenticator leaves the session without one when hasAuth is false.
   */
  val session = Session.getInstance(buildProperties, auth.orNull)
  session.setDebug(debug)

  // Because this throws during construction, a sender with a mismatched host is never stored in
  // the cache.
  if (host != session.getProperty(MAIL_SMTP_HOST))
    throw new RuntimeException(s"Mail Session can't resolve SMTP Host: $host")

  def stop(): Unit = {}

  def buildProperties: Properties = {
    val props = new Properties()
    setProperty(props, MAIL_SMTP_HOST, host)
    setProperty(props, MAIL_SMTP_PORT, port.toString)
    if (hasAuth) setProperty(props, MAIL_SMTP_AUTH, "true")
    setProperty(props, MAIL_SMTP_CONNECTIONTIMEOUT, connectionTimeout.toString)
    if (TLSEnabled) setProperty(props, MAIL_SMTP_STARTTLS_ENABLE, "true")
    authMechanism.foreach(setProperty(props, MAIL_SMTP_AUTH_MECHANISMS, _))
    // With fallback set to false, JavaMail fails the connection instead of retrying over a plain
    // socket.
    if (SSLEnabled) {
      setProperty(props, MAIL_SMTP_SOCKET_FACTORY_CLASS, SSL_FACTORY)
      setProperty(props, MAIL_SMTP_SOCKET_FACTORY_FALLBACK, "false")
    }
    if (debug) setProperty(props, "mail.debug", "true")
    props
  }

  private def setProperty(props: Properties, key: String, value: String): Unit = {
    props.setProperty(key, value)
  }

  override def getEmptyMessage: MimeMessage = new MimeMessage(session)

  /**
    * Override to add from address as configured or provided
    */
  override def buildMessage(mail: Mail): C[MimeMessage] = {
    for {
      msg ← super.buildMessage(mail)
      _   ← addFrom(mail, msg)
    } yield msg
  }

  def addFrom(mail: Mail, msg: MimeMessage): C[Unit] = {
    // A from address on the mail itself overrides the configured default.
    val actualFrom = mail.from.getOrElse(settings.from)
    verifyFrom(actualFrom).flatMap { _ ⇒
      ELX.run(s"building 'from' field $actualFrom") {
        val from = new InternetAddress(actualFrom)
        msg.addFrom(Array(from))
      }
    }
  }
  def verifyFrom(from: String): C[Unit] =
    optFromRegEx match {
      case Some(re) ⇒
        if (re.matches(from))
          ELX.success(())
        else
          ELX.fail(s"Invalid from: $from")
      case None ⇒ ELX.success(())
    }

  /**
    * Sends the MimeMessage via the java api
    */
  override def sendMimeMessage(msg: MimeMessage): C[Unit] =
    // The counter is bumped only after Transport.send returns without throwing.
    ELX.catchAll(
      ELX.run("Sending email") {
        javax.mail.Transport.send(msg)
      } *>
        ELX.mm(_.bump(LocalMMKey))
    )

  object SMTPAuthenticator extends Authenticator {
    override def getPasswordAuthentication: PasswordAuthentication = {
      // Credentials are read from the settings each time JavaMail asks for authentication.
      new PasswordAuthentication(settings.user, settings.password)
    }
  }

}
