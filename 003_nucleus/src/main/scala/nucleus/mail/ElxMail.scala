package nucleus.mail

import javax.mail.Address
import javax.mail.internet.InternetAddress
import nucleus.mail.MailAPI._
import nucleus.{ELX, _}

import scala.util.{Success, Try}

/** An Elixir for Mail: it provides access to email APIs (send emails). */
class ElxMail extends MailSender {
    import ElxMail.ln

    /** Sends an email -- delegates to [[doSend()]] for actual sending. */
    override def send(gateway: MailGateway, mail: Mail): ELX[Unit] = {

        // Sanity checks before we send the mail.
        if (!mail.to.nonEmpty && !mail.cc.nonEmpty && !mail.bcc.nonEmpty) ELX.fail[Unit]("Mail not sent: No recipients", ln)
        else {
            // Check for bad email addresses - before we try to send the mail, and trip over the bad email address(es).
            findBadEmails(mail.to ++ mail.cc ++ mail.bcc ++ mail.replyTo) match {
                // Reply-to addresses are validated too, though they don't count as recipients
                // above.
                case Nil => doSend(gateway, mail)
                case bad => ELX.fail[Unit](s"Mail not sent: Bad recipients: ${bad.mkString(", ")}", ln)
            }
        }
    }

    /** Delegates to the configured [[MailSender]] to actually send the `mail` via the `gateway`. */
    def doSend(gateway: MailGateway, mail: Mail): ELX[Unit] = for {
        // The gateway name must be resolved first, since it forms the config path. An empty name
        // would otherwise look up "elixir.mail.".
        actualGateway <- resolveEmptyGateway(gateway)
        config        <- ELX.config(s"elixir.mail.${actualGateway.value}", ln)
        sender        <- getMailSender(config)
        result        <- sender.send(actualGateway, mail)
    } yield()

    /** Resolves an empty gateway name into the default gateway from the config. */
    def resolveEmptyGateway(gateway: MailGateway): ELX[MailGateway] =
        if (gateway.value.nonEmpty) ELX.success(gateway) else for {
            config <- ELX.config
            // The value of "elixir.mail.smtp" is used as the gateway name. doSend then reads
            // "elixir.mail.<that name>".
            gw     <- getConfigString(config, "elixir.mail.smtp")
            x      <- ELX.info(s"Using gateway: $gw", ln)
        } yield MailGateway(gw)

    /** Dynamically constructs an instance of the configured [[MailSender]], based on the `config` settings. */
    def getMailSender(config: Config): ELX[MailSender] = for {
        senderType <- ELX.success(getMailSenderType(config))
        _          <- ELX.debug(s"Using sender type: $senderType", ln)
        sender     <- getMailSender(config, senderType)
    } yield sender

    /** Helper to figure out the underlying mail service based on configuration settings. */
    def getMailSenderType(config: Config): String =
        // Precedence is "type", then "host", then "debug". Only the exact, case-sensitive host
        // "smtp.gmail.com" selects gmail; every other host is plain smtp.
        if (config.hasPath("type")) config.getString("type")   // use "type" name, if present
        else if (config.hasPath("host")) config.getString("host") match {              // else use "host", if present
            case "smtp.gmail.com" => "gmail"
            case _ => "smtp"
        }
        else "debug"                                           // fallback to "debug"

    /** Helper to construct the actual [[MailSender]]. */
    def getMailSender(config: Config, senderType: String): ELX[MailSender] = senderType match {
        // A "custom" sender also requires a "class" key, or getConfigString fails.
        case "custom" => getCustomSender(config)                                             // special case: a custom sender (class name from config)
        case "smtp" => ELX.success(smtp.SMTPSender)
        case "debug" => ELX.success(debug.DebugMailSender)
        case "gmail" => ELX.success(gmail.GMailSender)  // Google accounts use OAuth settings (vs plain password)

        case other =>
            ELX.fail(s"Unknown mail sender type: $other", ln)
    }

    /** Helper to load the custom `MailSender` named by the "class" setting. */
    def getCustomSender(config: Config): ELX[MailSender] = for {
        custom <- getConfigString(config, "class")
        sender <- getCustomSender(config, custom)
    } yield sender

    /** Helper to dynamically load the custom `MailSender` class. */
    def getCustomSender(config: Config, custom: String): ELX[MailSender] = {
        // The context class loader lets classes visible to the calling thread be found.
        val loader = Thread.currentThread().getContextClassLoader
        // Needs a public no-argument constructor. Any exception thrown while loading or
        // constructing is captured here rather than thrown.
        Try(loader.loadClass(custom).getDeclaredConstructor().newInstance()) match {
            // The type pattern also rejects a class that loads but is not a MailSender. Then the
            // message holds the Success wrapper instead of an exception.
            case Success(sender: MailSender) => ELX.success(sender)
            case x => ELX.fail(s"Can't load custom mail sender from $custom: $x", ln)
        }
    }

    /** Helper to resolve a config String. */
    def getConfigString(config: Config, key: String): ELX[String] = ELX.catchAll(
        ELX.success(config.getString(key)),
        ln
    )

    // Helper to check for bad email addresses.
    private def findBadEmails(emails: List[String], bad: List[String] = Nil):List[String] =
        emails match {
            // Bad addresses are prepended while scanning, so reversing restores their input order
            // for the error message.
            case Nil  => bad.reverse // finished
            case h::t => if (valid(h)) findBadEmails(t, bad) else findBadEmails(t, h::bad)     // recurse on each email
        }

    private def valid(email: String): Boolean = Try(new InternetAddress(email)).isSuccess
}

object ElxMail extends LoggingHelper {

    /** Helper to turn a list of email address strings into a list of Address. Address is a Java thing. */
    def buildAddresses(names: List[String]): ELX[List[Address]] = {
        import cats.implicits._

        for {
            // Blank entries are dropped before parsing, so they produce no warning.
            names <- ELX.success(names.map(_.trim).filter(_.nonEmpty))
            // Invalid addresses become None and are flattened away. The result can be shorter than
            // the input, and bad addresses never fail the whole call.
            reply <- names.traverse(recipient => buildAddress(recipient)).map(_.flatten)
        } yield reply
    }

    /** Helper to turn an email address into an Address. Address is a Java thing. */
    def buildAddress(recipient: String): ELX[Option[Address]] = {
        import cats.implicits._
        Try(new InternetAddress(recipient)) match {                 // wrap in a Try to catch exceptions on invalid addresses
            case Success(ia: InternetAddress) =>
                ELX.success(Some(ia))                     // Got our InternetAddress out of the deal.
            case _ =>
                ELX.warn(s"Invalid email address: $recipient", ln).as(None)
        }
    }
}
