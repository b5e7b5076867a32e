/*
 * Maps file extensions to MIME types and back; implementers supply both lookups, and the mimeType
 * overloads build on optMimeType.
 */
package nucleus

object MimeInfo:
  val DefaultMimeType: MimeType = MimeTypes.DEFAULT

trait MimeInfo:
  def optMimeType(ext: String): Option[MimeType]

  def extension(mimeType: MimeType): String

  def mimeType(ext: String): MimeType =
    optMimeType(ext).getOrElse(MimeInfo.DefaultMimeType)

  def mimeType(optExt: Option[String]): MimeType =
    optExt.flatMap(optMimeType).getOrElse(MimeInfo.DefaultMimeType)

  def mimeType(path: Path): MimeType =
    // A path with no extension, or an unknown one, gets the default type.
    path.extension.flatMap(optMimeType).getOrElse(MimeInfo.DefaultMimeType)
