/*
 * Declares a mail-reading contract and loads a concrete receiver chosen by the "server" setting in
 * its configuration section.
 */
package nucleus.imap

import nucleus.ELX._
import nucleus._

/**
  * entry point to read mails from imap server
  */
trait IMapReceiver {

  def folders: ELX[Observable[IMapReceiver.IMapFolder]]

  def mails(folderName: String, start: Int, limit: Int): ELX[Observable[IMapReceiver.Mail]]

}

object IMapReceiver extends LoggingHelper {

  final case class IMapFolder(name: String, messageCount: Int, unreadCount: Int)

  final case class Mail(msgNumber: Int, sent: Long, from: String, replyTo: List[String], to: List[String], cc: List[String], subject: String, content: List[MailContent])

  final case class Header(name: String, value: String)

  /**
   * For name "work", config "elixir.imap.work" is read; "gmail" or "generic" builds the matching
   * receiver, and any other value fails with ExitReason.
   */
  def load(name: String): ELX[IMapReceiver] = {
    val baseName = "elixir.imap." + name
    config(baseName).flatMap { cfg =>
      val server = cfg getString "server"
      server match {
        case "gmail"   => GMailReceiver.createT(baseName)
        case "generic" => GenericReceiver.createT(baseName)
        case _         => fail(ExitReason("Unknown IMapReceiver: " + name))
      }
    }
  }

  /**
   * Whitespace-only input becomes None; otherwise the trimmed text is wrapped in Some.
   */
  def opts(s: String): Option[String] = {
    s.trim match {
      case "" => None
      case s  => Some(s)
    }
  }

}
