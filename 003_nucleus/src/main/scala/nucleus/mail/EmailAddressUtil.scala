/*
 * Splits comma-separated address strings and checks each entry by whether the javax.mail
 * InternetAddress constructor throws; both list checks reuse this split.
 */
package nucleus.mail

import javax.mail.internet.InternetAddress

object EmailAddressUtil {

  def splitAddressList(addresses: String): List[String] =
    addresses.split(",").map(_.trim).filter(_.length > 0).toList

  def validateEmailAddress(address: String): Boolean =
    try {
      new InternetAddress(address); true
    } catch {
      case _: Exception => false
    }

  def validateEmailAddressList(addresses: String): Boolean =
    // Empty or all-blank input passes, since forall over Nil is true.
    splitAddressList(addresses).forall(address => validateEmailAddress(address))

  def getInvalidEmailAddresses(addresses: String): List[String] =
    splitAddressList(addresses).filterNot(address => validateEmailAddress(address))
}
