package com.alvator.guiapi

import nucleus.Task

object AdapterFactory {

  trait ServerInfo

  final case class ServerUrl(url: String) extends ServerInfo

  sealed trait Credentials

  final case class UserPassword(username: String, password: String, totp: String) extends Credentials

  case object LocalAccess extends Credentials

}

/**
 * Builds an Adapter; a Left carries the reason the connection was refused.
 */
trait AdapterFactory {

  import AdapterFactory._

  def label: String

  def needsServerUrl: Boolean

  def needsAuthentication: Boolean

  def connectT(serverInfo: ServerInfo, creds: Credentials): Task[Either[String, Adapter]]

}
