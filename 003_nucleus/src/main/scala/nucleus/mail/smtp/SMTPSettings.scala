/*
 * Holds the SMTP connection and sender settings for one mail gateway and builds them from the
 * configuration block named after that gateway. load fills every field from that block, so the
 * case-class defaults apply only when settings are constructed directly.
 */
package nucleus.mail.smtp

import nucleus.*
import nucleus.mail.MailAPI

import scala.util.Try

final case class SMTPSettings(
    gateway: MailAPI.MailGateway,
    host: String                  = "",
    port: Int                     = 465,
    connectionTimeout: Int        = 30000,
    from: String                  = "",
    fromRegEx: String             = "",
    user: String                  = "",
    password: String              = "",
    debug: Boolean                = false,
    TLSEnabled: Boolean           = true,
    SSLEnabled: Boolean           = true,
    authMechanism: Option[String] = None,
):
  /**
   * Both must be non-empty; since load trims them, a whitespace-only user or password leaves
   * hasAuth false.
   */
  val hasAuth: Boolean = user.nonEmpty && password.nonEmpty

object SMTPSettings extends LoggingHelper:

  /**
   * fromRegEx and authMechanism are optional: a lookup that throws becomes "" or None, while the
   * other keys are read without that guard.
   */
  def load(gateway: MailAPI.MailGateway): ELX[SMTPSettings] = ELX.config(s"elixir.mail.${gateway.value}").map { config =>
    SMTPSettings(
      gateway           = gateway,
      host              = config.getString("host").trim,
      port              = config.getInt("port"),
      connectionTimeout = config.getInt("connectionTimeout"),
      from              = config.getString("from"),
      fromRegEx         = Try(config.getString("fromRegEx")).toOption.getOrElse(""),
      user              = config.getString("user").trim,
      password          = config.getString("password").trim,
      debug             = config.getBoolean("debug"),
      TLSEnabled        = config.getBoolean("tls"),
      SSLEnabled        = config.getBoolean("ssl"),
      authMechanism     = Try(config.getString("authMechanism")).toOption.flatMap(Arch.opts),
    )
  }
