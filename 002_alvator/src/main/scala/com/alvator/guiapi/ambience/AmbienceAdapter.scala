/*
 * Ambience adapter for one authenticated user. The repository interface and the DS bridge each
 * receive this adapter, and remote access is unsupported.
 */
package com.alvator.guiapi
package ambience

import _root_.ambience.api.DSBridge

class AmbienceAdapter(val userInfo: UserInfo) extends Adapter {

  val label                                    = "Ambience Adapter"
  val username                                 = userInfo.username.value
  val repositoryInterface: RepositoryInterface = new AmbienceRepositoryInterface(this)
  /**
   * A def, so it throws only when called and not when the adapter is built.
   */
  def remoteInterface: RemoteInterface         = throw new UnsupportedOperationException
  val dsbridge: DSBridge                       = new AmbienceDSBridge(this)

  /**
   * Joins the session cookie's name and value as name=value.
   */
  val headers = List("Cookie" -> (userInfo.cookie._1 + "=" + userInfo.cookie._2))

}
