/*
 * Lists mail folders and reads windows of messages from a server over SSL, with each step wrapped
 * in an ELX effect. Both folders and mails open a fresh Store through getStore, which builds a
 * Session from GRConfig, obtains the store and connects it. Each then queries the store, closes it
 * and returns its results as an Observable. The companion builds GRConfig from a configuration
 * section.
 */
package nucleus.imap

import java.util.Properties

import cats.implicits._
import com.sun.mail.imap.IMAPFolder
import javax.mail._
import nucleus.imap.IMapReceiver.{IMapFolder, Mail}
import nucleus._

import scala.util.Try

class GenericReceiver(grc: GenericReceiver.GRConfig) extends IMapReceiver with LoggingHelper {
  import Observable._

  override def folders: ELX[Observable[IMapFolder]] =
    for {
      store    <- getStore()
      folders  <- ELX.pure { store.getDefaultFolder.list("*") }
      results  <- buildFolders(folders)
      _        <- ELX.pure { store.close() }
    } yield {
      fromIterable(results)
    }

  /**
   * Drops folders that IMapUtils.isMessageHolder rejects and any that are not IMAPFolder, reading
   * message and unread counts as each summary is built.
   */
  def buildFolders(folders: Array[Folder]): ELX[List[IMapFolder]] =
    ELX.run("buildFolders") {
      folders
        .filter(IMapUtils.isMessageHolder)
        .flatMap {
          case folder: IMAPFolder =>
            Some(
              IMapFolder(
                name         = folder.getFullName,
                messageCount = folder.getMessageCount,
                unreadCount  = folder.getUnreadMessageCount
              )
            )
          case _                  => None
        }
        .toList
    }

  override def mails(folderName: String, start: Int, limit: Int): ELX[Observable[Mail]] =
    for {
      store    <- getStore()
      folder   <- getFolder(store, folderName)
      messages <- getMessages(folder, start, limit)
      mails    <- readMails(messages)
      // Passing false closes the folder without expunging; it was opened READ_ONLY in getMessages.
      _        <- ELX.success { folder.close(false) }
      _        <- ELX.success { store.close() }
    } yield {
      fromIterable(mails)
    }

  def getMessages(folder: Folder, start: Int, limit: Int): ELX[List[Message]] =
    ELX.run("getMessages") {
      folder.open(Folder.READ_ONLY)

      // message numbers are 1-based; clamp the requested window to the folder size
      val from = math.max(1, start)
      // With start 0, limit 10 and 25 messages, from is 1 and to is min(max(1, 10), 25) = 10. A
      // limit of 0 or less still gives to = from, so one message; a start past the count gives
      // from > to and Nil.
      val to   = math.min(math.max(from, from + limit - 1), folder.getMessageCount)

      if (from <= to) folder.getMessages(from, to).toList
      else Nil
    }

  def readMails(messages: List[Message]): ELX[List[Mail]] =
    messages.traverse(IMapUtils.buildMail)

  def getFolder(store: Store, folderName: String): ELX[Folder] =
    // An exception from getFolder becomes a failed ELX carrying the folder name.
    Try(store.getFolder(folderName)).toOption match {
      case Some(value) => ELX.success(value)
      case None        => ELX.fail(s"Folder $folderName not found")
    }

  def getStore(): ELX[Store] =
    for {
      session <- buildSession()
      store   <- buildStore(session)
      _       <- ELX.debug(s"Store ${grc.storeType} obtained")
      // Connecting comes last, so a session or store error fails before any login is attempted.
      _       <- ELX.run(store.connect(grc.host, grc.username, grc.password))
    } yield store

  def buildSession(): ELX[Session] = ELX.catchAll {
    val props = new Properties()
    props.put("mail.imap.port", grc.port.toString)
    props.put("mail.store.protocol", "imaps")
    props.put("mail.imap.ssl.enable", "true")

    ELX.success(Session.getInstance(props))
  }

  def buildStore(session: Session): ELX[Store] =
    ELX.catchAll(ELX.success(session.getStore(grc.storeType)))
}

object GenericReceiver extends LoggingHelper {

  final case class GRConfig(
    host: String,
    port: Int,
    username: String,
    password: String,
    storeType: String)

  /**
   * Reads host, port, username, password and store from the section named by base.
   */
  def createT(base: String): ELX[IMapReceiver] = {
    ELX.config(base).map { imapConfig =>
      val gc = GRConfig(
        host      = imapConfig.getString("host"),
        port      = imapConfig.getInt("port"),
        username  = imapConfig.getString("username"),
        password  = imapConfig.getString("password"),
        storeType = imapConfig.getString("store"))
      new GenericReceiver(gc)
    }
  }
}
