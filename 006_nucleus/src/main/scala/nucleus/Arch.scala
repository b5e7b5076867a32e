package nucleus

import java.util.UUID

object Arch:
  def opts(s: String): Option[String] =
    val test = s.trim
    if test.nonEmpty then Some(test) else None
  def pad2(i: Int): String = if i < 10 then s"0$i" else s"$i"
  /**
   * Pads to three digits, eg 7 -> "007", 42 -> "042".
   */
  def pad3(n: Int): String = if n < 10 then s"00$n" else if n < 100 then s"0$n" else s"$n"
  def newUUID(): String = UUID.randomUUID().toString

  /** Check if the string is a UUID in string format, like "a229f5f6-c378-4714-935c-29b68c61df92"
    */
  def isUUID(value: String): Boolean =
    // Only the length and the four dash positions are checked, so any characters between the
    // dashes pass.
    value.length == 36
      && value.charAt(8) == '-'
      && value.charAt(13) == '-'
      && value.charAt(18) == '-'
      && value.charAt(23) == '-'

  /** Given a string with an UUID in string format, like "a229f5f6-c378-4714-935c-29b68c61df92",
    * mask it as "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXdf92", this way protecting sensitive info.
    */
  def maskUUID(value: String): String =
    // A 36-character value keeps its last four characters after index 32; any value failing isUUID
    // is returned unmasked.
    if isUUID(value) then "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXX" + value.substring(32)
    else value
end Arch
