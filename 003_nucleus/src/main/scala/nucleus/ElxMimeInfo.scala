/*
 * Builds a two-way lookup between MIME types and file extensions from the "elixir" configuration
 * section, joining nested type and subtype keys into "type/subtype". Decode or read failures print
 * the error and yield an empty mapping.
 */
package nucleus

import io.circe.generic.auto.*

import java.util.Locale

class ElxMimeInfo(mt2ext: Map[MimeType, String]) extends MimeInfo {

  /**
   * If two MIME types share an extension, only one of them survives in this reverse map.
   */
  private lazy val ext2mt = mt2ext.map(pair => pair._2 -> pair._1)
  private lazy val mimeTypes = mt2ext.keySet

  /**
   * The lowercased input is matched against extensions exactly as configured, so extensions with
   * uppercase letters are never found.
   */
  def optMimeType(ext: String): Option[MimeType] =
    ext2mt.get(ext.toLowerCase(Locale.ENGLISH))

  def extension(mimeType: MimeType): String =
    mt2ext.getOrElse(mimeType, "unknown")
}

object ElxMimeInfo {
  //@param mime: { image: { jpeg: { ext: jpg } } }
  final case class MimeConfig(mime: Map[String, Map[String, Ext]])
  final case class Ext(ext: String)

  def load(cfg: Config): ElxMimeInfo = {
    val mt2ext = loadExtensions(cfg)
    new ElxMimeInfo(mt2ext)
  }

  protected def loadExtensions(cfg: Config): Map[MimeType, String] = {
    try {
      val config = cfg.getConfig("elixir")
      config.decode[MimeConfig] match {
        case Right(all) =>
          // For example, image -> jpeg -> ext jpg yields MimeType("image/jpeg") -> "jpg".
          for
            kv <- all.mime
            kvv <- kv._2
          yield MimeType((kv._1 + "/" + kvv._1)) -> kvv._2.ext

        case Left(err) =>
          println(s"Can't parse elixir.mime: " + err.toString)
          Map.empty[MimeType, String]
      }
    } catch {
      case ex: Throwable => ex.printStackTrace()
        Map.empty[MimeType, String]
    }
  }

}
