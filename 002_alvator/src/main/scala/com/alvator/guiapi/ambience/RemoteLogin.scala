/*
 * Logs a user into a remote server and keeps that session alive. authenticateT posts the username,
 * password and totp, and turns a 200 reply holding JSON into UserInfo; every other outcome becomes
 * a Left string. bumpActivity sends the session cookie from that UserInfo to the activity
 * endpoint.
 */
package com.alvator.guiapi.ambience

import io.circe.generic.auto._
import io.circe.parser.decode
import nucleus.{Path, Task}

import com.alvator.arch.LoggingHelper2

object RemoteLogin extends LoggingHelper2 {
  import cats.effect.unsafe.implicits.global
  import com.alvator.arch.GUIClientRequest._

  def LoginEndpoint(server: Server): String = buildUrl(server, Path("/remote-access/login"))
  def BumpEndpoint(server:  Server): String = buildUrl(server, Path("/activity"))

  final case class ResponseStructure(
      id:         String,
      username:   String,
      email:      String,
      roles:      Set[String],
      privileges: Set[String],
      cookieName:  String,
      cookieValue: String
  )

  final case class RawResponse(code: Int, bytes: Array[Byte])

  def buildUrl(server: Server, path: Path): String = server.value.stripSuffix("/") + path.toString

  def authenticateT(request: LoginRequest): Task[Either[String, UserInfo]] = {
    val entity = Map(
      "username" -> request.username.value,
      "password" -> request.password.value,
      "totp" -> request.totp.value
    )
    val treply = postT(LoginEndpoint(request.server), entity)
      .map(r => RawResponse(r.statusCode, r.body))

    import nucleus.extensions.onErrorRecover

    treply.map {
      // Only status 200 is decoded; any other status returns the body text as the Left error.
      case reply if (reply.code == 200) =>
        val jsonString = new String(reply.bytes, "UTF8")
        decode[ResponseStructure](jsonString) match {
          case Right(rs) =>
            Right(
              UserInfo(
                request.server,
                UserId(rs.id),
                Username(rs.username),
                Email(rs.email),
                Roles(rs.roles),
                Privileges(rs.privileges),
                (rs.cookieName, rs.cookieValue)
              )
            )
          // A body that does not match ResponseStructure also becomes a Left, holding circe's
          // error text.
          case Left(err) => Left(err.toString)
        }
      case reply => Left(new String(reply.bytes, "UTF8"))
    } onErrorRecover {
      // Errors raised inside the task are logged and folded into Left.
      case e: Throwable =>
        log.error(s"Authentication failure: ${e.toString}", e)
        Left(e.toString)
    }
  }

  def bumpActivity(userInfo: UserInfo): Unit = {
    val uri = BumpEndpoint(userInfo.server)
    // Rebuilds the Cookie header as name=value from the pair saved at login.
    val map = Map(
      "Cookie" -> (userInfo.cookie._1 + "=" + userInfo.cookie._2)
    )
    // Starts the request on the global runtime without waiting; its result and any failure are
    // discarded.
    getT(uri, headers = map).unsafeRunAndForget()
  }
}
