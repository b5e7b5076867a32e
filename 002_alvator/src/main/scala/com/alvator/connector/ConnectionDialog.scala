/*
 * Logs in to a remote server from a dialog. launch posts either username/password/TOTP or an
 * encrypted designer token to an endpoint chosen by the auth mode, then decodes the JSON reply
 * into a UserInfo. On success it stores the result in RemoteInterface and disposes the dialog. A
 * non-200 status, an undecodable reply or a thrown exception is reported through the IErrorHandler
 * from Elixir and yields None. The companion supplies the menu action that opens the dialog and
 * the reply shape.
 */
package com.alvator.connector

import java.awt.Dimension
import java.awt.event.ActionEvent
import java.util.prefs.Preferences
import java.util.UUID

import io.circe.generic.auto.*
import io.circe.parser.decode

import com.alvator.arch.{ArchAction, CloseViews, GUIClientRequest, IErrorHandler, LoggingHelper2}
import com.alvator.guiapi.ambience.*
import com.alvator.remote.RemoteInterface
import nucleus.Crypt
import nucleus.Elixir

class ConnectionDialog extends AbstractLogon(None, None, None) with LoggingHelper2:
  import ConnectionDialog.A2021Response

  lazy val bannerSize :Dimension = new Dimension(50, 50)
  override lazy val prefs :Preferences = Preferences.userNodeForPackage(classOf[RepertoireGUI])

  override def launch(connInfo :RemoteConnectionInfo) :Unit =
    // On None nothing happens and dispose is not called, so the dialog stays open for another
    // attempt.
    tryA2021(connInfo) match
      case None =>
      case Some(cr) =>
        log.info(s"Connected to ${cr.name}")
        RemoteInterface.setConnectionResult(cr)
        ConnectionDialog.this.dispose()

  def tryA2021(connInfo :RemoteConnectionInfo) :Option[ConnectionResult] =
    val body = buildBody(connInfo)
    try
      val response = GUIClientRequest.post(buildLoginURL(connInfo), body)
      log.info(s"tryA2021 ${response.statusCode}")
      // Any status other than 200 fails; 403 gets the credentials message, and every other status
      // gets the generic one.
      if response.statusCode != 200 then
        log.warn(s"tryA2021: ${new String(response.body, "UTF-8")}")
        if response.statusCode == 403 then Elixir.get[IErrorHandler].error("Invalid credentials")
        else Elixir.get[IErrorHandler].error("Cannot connect to server")
        None
      else
        val json = new String(response.body, "UTF-8")
        decode[A2021Response](json) match
          case Right(resp) =>
            log.info("tryA2021 success name=" + resp.username + " (" + resp.email + ")")
            // The connection keeps the original connInfo, and its requestedServer becomes the
            // Server in UserInfo.
            Some(A2021Connection(connInfo, "A2020+", asUserInfo(connInfo.requestedServer, resp)))
          case Left(err) =>
            log.warn(s"tryA2021 failed: $err")
            Elixir.get[IErrorHandler].error("Invalid server response")
            None

    catch case ex :Throwable =>
      log.error(s"Unable to connect to server: $ex")
      Elixir.get[IErrorHandler].error("Unable to connect to server")
      None

  def asUserInfo(server :String, response :A2021Response) :UserInfo =
    val srv = Server(server)
    val userId = UserId(response.id)
    val username = Username(response.username)
    val email = Email(response.email)
    val roles = Roles(response.roles)
    val privileges = Privileges(response.privileges)
    // The session cookie travels on UserInfo as a (name, value) pair.
    UserInfo(srv, userId, username, email, roles, privileges, (response.cookieName, response.cookieValue))

  def buildBody(connInfo :RemoteConnectionInfo) :Map[String, String] =
    connInfo.remoteMode match
      case up :UserPassword => Map("username" -> up.userName, "password" -> up.password, "totp" -> up.totp)
      case at :DesignerAuthToken => val (token, code) = buildToken(at); Map("token" -> token, "code" -> code)
  def buildToken(at :DesignerAuthToken) :(String, String) =
    // The code is the first 8 characters of a random UUID, such as "1b4e28ba". It is prefixed to
    // the token before encryption and also returned unencrypted, so both go in the body.
    val code = UUID.randomUUID().toString.take(8)
    val token = Crypt.encrypt(code + at.value)
    (token, code)

  def buildLoginURL(connInfo :RemoteConnectionInfo) :String =
    connInfo.remoteMode match
      case _ :UserPassword => connInfo.requestedServer + "/remote-access/login"
      case _ :DesignerAuthToken => connInfo.requestedServer + "/designer-integration/submit-token"

object ConnectionDialog extends LoggingHelper2:
  def action :ArchAction = new ArchAction("ConnectionDialog.Connect"):
    override def actionPerformed(e :ActionEvent) :Unit =
      // The dialog opens only when CloseViews returns true.
      if CloseViews() then
        val dlg = new ConnectionDialog
        dlg.setVisible(true)

  /**
   * Circe's auto-derived decoder needs these field names as JSON keys; a missing or mistyped field
   * makes decode return Left.
   */
  final case class A2021Response(id :String,
                                 username :String,
                                 email :String,
                                 roles :Set[String],
                                 privileges :Set[String],
                                 cookieName :String,
                                 cookieValue :String)
