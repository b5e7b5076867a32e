package nucleus.mail.debug

import nucleus.mail.MailAPI.MailGateway
import nucleus.{ELX, File, LoggingHelper}

/**
  * Represents the settings of the File gateway
  *
  * @param folder Folder to store sent emails
  */
final case class DebugMailSettings(
  folder: File
)

object DebugMailSettings extends LoggingHelper {
  def load(gateway: MailGateway): ELX[DebugMailSettings] = { for {
    // Each gateway reads its own config block, so the folder comes from
    // elixir.mail.<gateway.value>.folder.
    folderName <- ELX.config(s"elixir.mail.${gateway.value}").map(_.getString("folder"))
    folder     <- ELX.success(File(folderName))
    // Runs before the settings are built.
    _          <- folder.mkdirs()
    settings   <- ELX.catchAll(ELX.success(
      DebugMailSettings(
        folder = folder
      )
    ))
  } yield settings }
}
