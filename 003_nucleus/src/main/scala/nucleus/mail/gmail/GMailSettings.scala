/*
 * Holds host, port, debug flag and OAuth2 credentials for one mail gateway, and builds them from
 * that gateway's configuration section inside ELX.
 */
package nucleus.mail.gmail

import nucleus.{ELX, LoggingHelper}
import nucleus.mail.MailAPI.MailGateway

/**
 * The defaults apply only when the class is built directly; load sets every field from
 * configuration.
 */
final case class GMailSettings(gateway          : MailGateway,
                               host             : String  = "",
                               port             : Int     = 587,
                               debug            : Boolean = false,
                               oauthUserName    : String  = "",
                               oauthClientId    : String  = "",
                               oauthSecret      : String  = "",
                               oauthRefreshToken: String  = "" )

object GMailSettings extends LoggingHelper {
  def load( gateway: MailGateway ): ELX[GMailSettings] =
    for {
      // The section path embeds the gateway's value, so value "x" reads "elixir.mail.x".
      config ← ELX.config( s"elixir.mail.${gateway.value}" )
      host = config.getString( "host" )
      port = config.getInt( "port" )
      debug = config.getBoolean( "debug" )
      // The four credential keys sit in the section's "oauth2" subsection.
      oauthUserName = config.getString( "oauth2.userName" )
      oauthClientId = config.getString( "oauth2.clientId" )
      oauthSecret = config.getString( "oauth2.clientSecret" )
      oauthRefreshToken = config.getString( "oauth2.refreshToken" )
    } yield GMailSettings(
      gateway, host, port, debug, oauthUserName, oauthClientId, oauthSecret, oauthRefreshToken
    )
}
