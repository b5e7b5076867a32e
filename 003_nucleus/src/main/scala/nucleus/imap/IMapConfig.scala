/*
 * Lists the keys under the elixir.imap config and loads a receiver by name through IMapReceiver.
 */
package nucleus.imap

import nucleus.*
import nucleus.Arch.given

object IMapConfig extends LoggingHelper:
  def available = ELX.catchAll{ ELX.config("elixir.imap").map(_.getKeySet()) }
  
  def apply(name: String) = IMapReceiver.load(name)
