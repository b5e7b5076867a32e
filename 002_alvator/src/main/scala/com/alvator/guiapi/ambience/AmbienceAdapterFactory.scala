/*
 * Builds an Ambience adapter by checking for a server URL and username/password credentials, then
 * authenticating remotely. The first failure ends the chain as a Left message.
 */
package com.alvator.guiapi
package ambience

import cats.data.EitherT

import nucleus.Task

import AdapterFactory._

class AmbienceAdapterFactory extends AdapterFactory {

  def label = "Ambience Adapter Factory"

  def needsServerUrl = true

  def needsAuthentication = true

  def connectT(serverInfo: ServerInfo, creds: Credentials): Task[Either[String, Adapter]] = {

    // EitherT chains the steps. The pure checks are lifted with Task.now, so a Left from either
    // check stops the chain before any login attempt.
    val ret = for {
      server   <- EitherT(Task.now(getServer(serverInfo)))
      request  <- EitherT(Task.now(getRequest(server, creds)))
      userInfo <- EitherT(RemoteLogin.authenticateT(request))
    } yield {
      new AmbienceAdapter(userInfo)
    }

    ret.value

  }

  def getServer(server: ServerInfo): Either[String, Server] = server match {
    case ServerUrl(url) => Right(Server(url))
    case _              => Left("Server URL required")
  }

  def getRequest(server: Server, credentials: Credentials): Either[String, LoginRequest] = credentials match {
    case UserPassword(username, password, totp) =>
      Right(LoginRequest(server, Username(username), Password(password), Totp(totp)))
    // Local access carries no credentials to send, so it is rejected.
    case LocalAccess => Left("User credentials required")
  }

}
