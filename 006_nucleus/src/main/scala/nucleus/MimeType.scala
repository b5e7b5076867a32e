package nucleus

object MimeType:
  val empty: MimeType =
    new MimeType("application/octet-stream")

  // An empty value falls back to the generic binary type
  def apply(value: String): MimeType =
    if value.isEmpty then
      empty
    else
      new MimeType(value)

/**
 * Private constructor routes creation through apply, which never stores an empty string.
 */
final case class MimeType private (value: String):
  override def toString: String =
    value
