/*
 * Reads Gmail folders and messages over IMAPS, logging in with an OAuth2 access token that is
 * obtained from a refresh token. The public entry points folders and mails first make sure the
 * cached token has not expired. If it has, they POST form data to the token endpoint and decode
 * the JSON reply into a new token. Each call then opens a new store, reads from it and closes it
 * once reading is done. Message ranges are 1-based, and each mail that is read bumps count and
 * byte metrics. The token is mutable state on the instance, and getStore uses whatever token
 * ensureValidAccessToken last stored.
 */
package nucleus.imap

import java.util.Properties

import cats.implicits._
import com.sun.mail.imap.IMAPFolder
import io.circe.generic.auto._
import io.circe.parser._
import javax.mail.{Folder, Message, Session, Store}
import nucleus.imap.GMailReceiver._
import nucleus.imap.IMapUtils._
import nucleus.imap.IMapReceiver._
import nucleus.{ELX, ExitReason, ExitThrowable, HttpClientRequest, HttpClientResponse, LoggingHelper, Observable}

import scala.util.Try

class GMailReceiver(gmc: GMailConfig) extends IMapReceiver with LoggingHelper {

  /**
   * An expiry of 0 means the first call to ensureValidAccessToken always fetches a token, because
   * the current time is already past it.
   */
  private var accessToken: AccessToken = AccessToken("", 0L)

  /**
   * The token result is unused, but this step has to run first because getStore logs in with the
   * cached token.
   */
  override def folders: ELX[Observable[IMapFolder]] = for {
    token <- ensureValidAccessToken()
    stream <- getFolders()
  } yield stream

  def getFolders(): ELX[Observable[IMapFolder]] = for {
    store   <- getStore()
    folders <- getFolders(store)
    _       <- ELX.pure(store.close())
  } yield Observable.fromIterable(folders)

  /**
   * The pattern "*" lists folders at every depth. Only folders that hold messages and are
   * IMAPFolder instances are kept, each with its total and unread counts.
   */
  def getFolders(store: Store): ELX[List[IMapFolder]] = ELX.run {
    store
      .getDefaultFolder
      .list("*")
      .toList
      .filter(isMessageHolder)
      .collect { case f: IMAPFolder => f}
      .map(f => IMapFolder(f.getFullName, f.getMessageCount, f.getUnreadMessageCount))
  }

  def toIMapFolder(folder: Folder): Option[IMapFolder] = folder match {
    case f: IMAPFolder => Some(IMapFolder(f.getFullName, f.getMessageCount, f.getUnreadMessageCount))
    case _             => None
  }

  override def mails(folderName: String, start: Int, limit: Int): ELX[Observable[Mail]] = for {
    token   <- ensureValidAccessToken()
    stream  <- getMails(folderName, start, limit)
  } yield stream

  /**
   * The folder and store are closed only after readMails has built every mail, since reading needs
   * the open folder.
   */
  def getMails(folderName: String, start: Int, limit: Int): ELX[Observable[Mail]] = try {
    for {
      store     <- getStore()
      folder    <- getFolder(store, folderName)
      messages  <- getMessages(folder, start, limit)
      mails     <- readMails(messages)
      _         <- ELX.success(folder.close(false))
      _         <- ELX.success(store.close())
    } yield Observable.fromIterable(mails)
  } catch {
    case ex: Exception =>
      ELX.fail(ExitThrowable(s"Error reading emails from $folderName", ex))
  }

  def ensureValidAccessToken(): ELX[AccessToken] = {
    // The token is refreshed once the current time reaches the stored expiry in milliseconds;
    // otherwise the cached token is reused without any request.
    if (System.currentTimeMillis() >= accessToken.expires) for {
      at <- getAccessToken()
    } yield {
      accessToken = at
      at
    }
    else ELX.success(accessToken)
  }

  def getMessages(folder: Folder, start: Int, limit: Int): ELX[List[Message]] = ELX.run("getMessages") {
    folder.open(Folder.READ_ONLY)
    val from = math.max(1, start)
    // With start 0, limit 10 and 5 messages, from becomes 1 and to becomes min(max(1, 10), 5) = 5.
    // If start is beyond the message count, to falls below from and the list is empty.
    val to   = math.min(math.max(from, from + limit - 1), folder.getMessageCount)
    if (from <= to) folder.getMessages(from, to).toList else List.empty
  }

  def readMails(messages: List[Message]): ELX[List[Mail]] = {
    import fs2._
    // Mails are built one message at a time in list order, and each one adds 1 to the count metric
    // and its content size to the bytes metric.
    val stream: Stream[ELX, Mail] = Stream.emits(messages)
      .evalMap(msg => buildMail(msg))
      .evalTap(mail => for {
        _ <- ELX.mm(_.bump(MMKeyCount))
        _ <- ELX.mm(_.bump(MMKeyBytes, getMailSize(mail)))
      } yield ())
    stream.compile.toList
  }

  /**
   * The size is the sum of the sizes of all content parts, so a mail with no content counts as 0.
   */
  def getMailSize(mail: Mail): Int = mail.content.map(MailContent.size).sum

  /**
   * Any exception from getFolder becomes a failure that names the folder.
   */
  def getFolder(store: Store, folderName: String): ELX[Folder] = Try { store.getFolder(folderName) }.toOption match {
    case Some(value) => ELX.success(value)
    case _           => ELX.fail(s"Folder $folderName not found")
  }

  def getStore(): ELX[Store] = ELX.run("getStore") {
    val props = new Properties()
    props.put("mail.imap.port", "993")
    props.put("mail.store.protocol", "imaps")
    props.put("mail.imap.ssl.enable", "true")
    props.put("mail.imap.auth.mechanisms", "XOAUTH2")
    // the mail session is set up with its own class loader as context loader, then the old one is restored
    val  t   = Thread.currentThread()
    val  ccl = t.getContextClassLoader
    try {
      val session = Session.getInstance(props)
      t.setContextClassLoader(session.getClass.getClassLoader)
      val store = session.getStore("imap")
      // The access token is passed as the password, which the XOAUTH2 mechanism set above sends as
      // the bearer token.
      store.connect(gmc.host, gmc.oauthUserName, accessToken.value)
      store
    } finally {
      t.setContextClassLoader(ccl)
    }
  }

  private def getAccessToken(): ELX[AccessToken] = for {
    response <- postTokenRequest()
    reply    <- buildAccessToken(response)
  } yield reply

  private def postTokenRequest(): ELX[HttpClientResponse] = {
    HttpClientRequest.postT(
      TOKEN_URL,
      getTokenFormData(),
      Map("Accept" -> "application/json;q=1.0")
    )
  }

  private def buildAccessToken(response: HttpClientResponse): ELX[AccessToken] = {
    // For any status other than 200, the body is logged as a warning before the call fails with
    // the status code.
    if (response.statusCode == 200) buildAccessToken(response.bodyUtf8)
    else ELX.warn(s"Getting token from $TOKEN_URL returned ${response.statusCode}: ${response.bodyUtf8}")
      .flatMap(_ => ELX.fail[AccessToken](ExitReason(s"getAccessToken returned a ${response.statusCode}")))
  }

  private def getTokenFormData(): Map[String, String] = {
    Map[String, String](
      "client_id"     -> gmc.oauthClientId,
      "client_secret" -> gmc.oauthSecret,
      "refresh_token" -> gmc.oauthRefreshToken,
      "grant_type"    -> "refresh_token"
    )
  }

  private def buildAccessToken(body: String): ELX[AccessToken] = {
    val now = System.currentTimeMillis
    io.circe.parser.decode[Reply](body) match {
      // expires_in is in seconds, so a value of 3600 sets the expiry to now plus 3,600,000 ms.
      case Right(Reply(value, expires_in)) => ELX.success(AccessToken(value, now + expires_in * 1000L))
      case _                               => ELX.fail(s"Can't read json [$body]")
    }
  }
}

object GMailReceiver extends LoggingHelper {
  val MMKeyCount       = "nucleus.imap.count"
  val MMKeyBytes       = "nucleus.imap.bytes"
  val NAME             = "gmail"
  val UTF_8: String    = "utf-8"
  val TOKEN_URL        = "https://oauth2.googleapis.com/token"

  /**
   * The host comes from the base section, and the user name, client id, secret and refresh token
   * come from its oauth2 subsection.
   */
  def createT(base: String): ELX[IMapReceiver] = for {
    config <- ELX.config(base)
  } yield {
    val oauth2Config = config.getConfig("oauth2")
    val gc           = GMailConfig(
      config.getString("host"),
      oauth2Config.getString("userName"),
      oauth2Config.getString("clientId"),
      oauth2Config.getString("clientSecret"),
      oauth2Config.getString("refreshToken")
    )
    new GMailReceiver(gc)
  }

  final case class GMailConfig(
    host: String,
    oauthUserName: String,
    oauthClientId: String,
    oauthSecret: String,
    oauthRefreshToken: String
  )

  final case class AccessToken(value: String, expires: Long)
  /**
   * The field names match the JSON keys of the token reply so that circe's automatic decoder can
   * map them directly.
   */
  final case class Reply(access_token: String, expires_in: Long)
}
