/*
 * Saves each outgoing mail to disk instead of delivering it. The companion's send loads settings
 * from the gateway and reuses one cached sender per settings value. The instance records the mail
 * in shared companion state, picks an unused timestamped folder, and writes the mail text and each
 * attachment there. It then bumps the counter under MMKey through mm and logs the folder path.
 */
package nucleus.mail.debug

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import cats.implicits._
import nucleus.ELX._, nucleus.extensions.success
import nucleus.File.State.Absent
import nucleus._
import nucleus.mail.MailAPI
import nucleus.mail.MailAPI.{ Attachment, Mail, MailSender }

import scala.jdk.CollectionConverters._
import scala.collection.concurrent.Map
import scala.collection.immutable.List

class DebugMailSender(settings: DebugMailSettings) extends LoggingHelper {
  /**
   * The folder name has second resolution, so mails sent within the same second share a prefix and
   * rely on safeFolder's suffix.
   */
  val formatter = DateTimeFormatter.ofPattern("yyyy-MMdd-HHmmss")

  def send(mail: MailAPI.Mail): ELX[Unit] =
    for {
      _ <- DebugMailSender.recordMail(mail)
      output <- getOutput
      _ <- writeFile(output, mail)
      _ <- mm(_.bump(DebugMailSender.MMKey))
      _ <- logOutput(output)
    } yield ()

  def writeFile(output: File, mail: MailAPI.Mail): ELX[Unit] =
    for {
      _ <- output.mkdirs()
      file <- File(output, "mail.txt").success
      _ <- FileIO.writeText(file, mail.toString + "\n-- end --\n")
      _ <- writeAttachments(output, mail.attachments)
    } yield ()

  def writeAttachments(output: File, attachments: List[Attachment]): ELX[Unit] =
    attachments.traverse(writeAttachment(output, _)).void

  def writeAttachment(output: File, a: Attachment): ELX[Unit] =
    for {
      af <- File(output, attachmentFileName(a.name)).success
      _ <- FileIO.writeBytes(af, a.bytes)
    } yield ()

  private def attachmentFileName(name: String): String = {
    // Keeps only the text after the last '/' or '\\', so "a/b\\c.pdf" becomes "c.pdf"; when
    // neither is present both indexes are -1 and the whole name is kept.
    val base = name.substring(math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
    // An empty name or one made only of dots gets a "_" prefix, so ".." becomes "_..".
    if (base.isEmpty || base.forall(_ == '.')) "_" + base else base
  }

  def logOutput(output: File): ELX[Unit] =
    ELX.info(s"sendMail contents written to ${output.toPath}")

  def getOutput: ELX[File] =
    for {
      ts <- formatter.format(LocalDateTime.now()).success
      ret <- safeFolder(ts)
    } yield ret

  // Picks the first folder that does not exist yet, appending a counter to the prefix when needed
  def safeFolder(prefix: String, test: Int = 0): ELX[File] = {
    // Tries the bare prefix first, then "prefix-1", "prefix-2" and so on.
    val file = File(settings.folder, if (test > 0) s"$prefix-$test" else prefix)
    file.state.flatMap {
      case Absent   => file.success
      case _ => safeFolder(prefix, test + 1)
    }
  }
}

object DebugMailSender extends MailSender {
  val NAME              = "debug"
  val MMKey: String     = s"nucleus.mail.debug.count"

  private var _count: Int = 0
  private var _lastMail: Option[DebugMail] = None
  private val cache: Map[DebugMailSettings, DebugMailSender] = new java.util.concurrent.ConcurrentHashMap[DebugMailSettings, DebugMailSender]().asScala

  def recordMail(mail: Mail): ELX[Unit] = {
    // The counter and last mail change together under the object lock, so each serial matches its
    // mail; the first mail gets serial 1.
    synchronized {
      _count += 1
      _lastMail = DebugMail(_count, mail).some
    }

    ().success
  }

  def lastMail: Option[DebugMail] = _lastMail

  override def send(gateway: MailAPI.MailGateway, mail: MailAPI.Mail): ELX[Unit] =
    for {
      settings <- DebugMailSettings.load(gateway)
      impl     <- getImplementation(settings).success
      _ <- impl.send(mail)
    } yield ()

  def getImplementation(settings: DebugMailSettings): DebugMailSender =
    // Settings are keyed by equality, so equal settings share one sender instance.
    cache.getOrElseUpdate(settings, new DebugMailSender(settings))

  final case class DebugMail(serial: Int, mail: Mail)
}
