/*
 * Talks to a remote repository server over HTTP and maps its JSON replies onto the file and folder
 * model of RepositoryInterface. The companion object holds the decoders, which turn a parse
 * failure into a neutral value (None, Nil, false or an error ActionResponse) rather than an
 * exception. The class builds its endpoint URLs once from the adapter's server and sends the
 * adapter's headers with every request. Lookups go to the navigator endpoint as GET requests with
 * an encoded path query. Changes are POSTs to action endpoints with a JSON path body, except
 * uploads, which are multipart.
 */
package com.alvator.guiapi.ambience

import cats.effect._
import com.alvator.arch.GUIClientRequest
import io.circe._
import io.circe.generic.auto._
import com.alvator.guiapi.RepositoryInterface
import com.alvator.guiapi.RepositoryInterface.{RFile, RFolder, RItem}
import nucleus._

import org.apache.hc.client5.http.classic.methods._
import org.apache.hc.client5.http.entity.mime._
import org.apache.hc.client5.http.impl.classic.HttpClients
import org.apache.hc.core5.http._
import org.apache.hc.core5.http.io.HttpClientResponseHandler

object AmbienceRepositoryInterface {
  // json decoders for ambience

  def rItem(json: Json): Option[RItem] = {
    // A JSON object carrying all four Current fields becomes a file. Anything else with a string
    // "path" field, such as {"path":"/a/b"}, becomes a folder. With neither, the result is None.
    json.as[Current] match {
      case Right(curr) =>
        Some(fromCurrent(curr))
      case Left(_) =>
        extractPath(json.hcursor).map((path: Path) => RFolder(path))
    }
  }

  /**
   * Gives None when the field is missing or is not a JSON string.
   */
  def extractPath(acursor: ACursor): Option[Path] = {
    acursor
      .downField("path")
      .focus
      .flatMap(_.asString)
      .map(Path.apply)
  }

  /**
   * Entries that are neither file nor folder are dropped by flatMap. A body that does not match
   * {"children": [...]} yields Nil, so a decode failure looks the same as an empty folder.
   */
  def decodeChildren(jsonString: String): List[RItem] = {
    _root_.io.circe.parser.decode[Children](jsonString) match {
      case Right(ch) =>
        ch.children.flatMap(rItem)
      case Left(_) =>
        Nil
    }
  }

  /**
   * Expects {"current": {...}} and passes the inner value through rItem. A missing wrapper and an
   * unrecognised item both give None.
   */
  def decodeCurrent(jsonString: String): Option[RItem] = {
    _root_.io.circe.parser.decode[CurrentHolder](jsonString) match {
      case Right(ch) =>
        rItem(ch.current)
      case Left(_) =>
        None
    }
  }

  def fromCurrent(curr: Current): RFile = {
    RFile(Path(curr.path), curr.length, curr.tags, curr.lastModified)
  }

  /**
   * Any decode failure denies write access.
   */
  def decodeUserACL(jsonString: String): Boolean = {
    _root_.io.circe.parser.decode[UserACL](jsonString) match {
      case Right(acl) =>
        acl.canWrite
      case Left(_) =>
        false
    }
  }

  /**
   * Never fails: an undecodable body becomes an "error" response carrying the circe error text, so
   * writeFileT treats it as a failed write.
   */
  def decodeActionResponse(jsonString: String): ActionResponse = {
    _root_.io.circe.parser.decode[ActionResponse](jsonString) match {
      case Right(ar) =>
        ar
      case Left(err) =>
        ActionResponse(alertType = "error", message = "Cannot decode response: " + err.toString)
    }
  }

  // JSON payloads decoded from the server
  case class ActionResponse(alertType: String, message: String)

  case class Children(children: List[Json])

  case class Current(path: String, tags: String, length: Long, lastModified: Long)

  case class CurrentHolder(current: Json)

  case class UserACL(canWrite: Boolean)

}

import AmbienceRepositoryInterface._

class AmbienceRepositoryInterface(aa: AmbienceAdapter) extends RepositoryInterface with LoggingHelper {
  // end points
  val baseUrl: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository"))
  /**
   * All endpoint strings are computed once when the instance is built from the adapter's server.
   */
  val navigator: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository/navigator"))
  val addFolder: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository/action/add-folder"))
  val deleteFolder: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository/action/delete-folder"))
  val deleteFile: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository/action/delete-file"))
  val download: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository/action/download"))
  val upload: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository/action/upload"))
  val userACL: String = RemoteLogin.buildUrl(aa.userInfo.server, Path("/repository/ui/user-acl"))

  override def label: String = "Ambience Repository Interface"

  // implementation
  override def propertiesT(path: Path): IO[Option[RItem]] = {
    // The path is query-encoded so that characters such as spaces or '&' survive in the URL.
    val url = navigator+"?path="+URIHelper.encodeQueryItem(path.toString)
    GUIClientRequest.getT(url,headers = aa.headers.toMap).map { response =>
      decodeCurrent(new String(response.body, "UTF-8"))
    }
  }

  override def readFileT(path: Path): IO[Option[Array[Byte]]] = {
    // to read file, issue a post request to {server}/repository/action/download
    // with body {"path": <path>}
    val body = Json.obj("path" -> Json.fromString(path.toString))

    val response = GUIClientRequest.postJson(download,body,headers = aa.headers.toMap)
    // Any status other than 200 is logged as a warning and yields None. On 200 the raw response
    // body is the file content.
    if (response.statusCode != 200){
      ELX.warn("readFileT(" + URIHelper.encodeQueryItem(path.toString)+" "+response.statusCode.toString+": "+new String(response.body, "UTF-8"))
      Task(None)
    } else Task(Some(response.body))
  }

  /**
   * The JSON part names the parent folder, and the file name travels as the filename of the binary
   * part. For example, /docs/a.txt sends path "/docs" and file name "a.txt".
   */
  override def writeFileT(path: Path, bytes: Array[Byte], overwrite: Boolean): IO[Unit] = {
    // to write file, issue a multi-part post request to {server}/repository/action/upload

    val body = Json.obj(
      "path" -> Json.fromString(path.parent.toString),
      "overwrite" -> Json.fromBoolean(overwrite)
    )

    val builder = MultipartEntityBuilder.create()
    builder.addBinaryBody("file", bytes, ContentType.APPLICATION_OCTET_STREAM, path.name)
    builder.addTextBody("json", body.noSpaces, ContentType.APPLICATION_JSON)
    val entity = builder.build()

    val post = new HttpPost(upload)
    post.setEntity(entity)
    aa.headers.foreach((k, v) => post.addHeader(k, v))

    // Client creation, execution and closing all happen inside IO, so nothing is sent until the
    // effect runs. The finally block closes the client even when execute throws.
    IO {
    val client = HttpClients.createDefault()
    val clientResponse = try client.execute(post,
      new HttpClientResponseHandler[com.alvator.arch.HttpClientResponse] {
        // Copies the status code, the body (empty bytes when there is no entity) and the headers.
        // Because of toMap, a header name that repeats keeps only its last value.
        override def handleResponse(response: ClassicHttpResponse): com.alvator.arch.HttpClientResponse = {
          val code = response.getCode
          val orElse = GUIClientRequest.getEntity(response).getOrElse(GUIClientRequest.EmptyBytes)
          com.alvator.arch.HttpClientResponse(code, orElse, response.getHeaders.map(h => h.getName -> h.getValue).toMap)
        }
      }) finally client.close()

    // Success is judged by alertType in the body, not by the status code. An "error" alert is
    // logged and thrown, which fails the IO.
    val ar = decodeActionResponse(new String(clientResponse.body, "UTF-8"))
    if (ar.alertType == "error") {
      ELX.error(
        "Error in writeFileT(" + path.toString + ",<" + clientResponse.body.length + " bytes>): " + ar.message
      )
      throw new RuntimeException("Write file failed: " + ar.message)
    } else ()
    }
  }

  override def getChildrenT(path: Path): fs2.Stream[IO, RItem] = {
    val ret = for {
      // Uses the same navigator query as propertiesT but decodes the children list instead of the
      // current item.
      response <- GUIClientRequest.getT(navigator+"?path="+URIHelper.encodeQueryItem(path.toString),headers = aa.headers.toMap)
      children <- Task {
        decodeChildren(new String(response.body, "UTF-8"))
      }
    } yield children
    Observable.fromIterator(ret.map(_.iterator))
  }

  override def addFolderT(base: Path, name: String): IO[Unit] = {
    val body = Json.obj(
      "path" -> Json.fromString(base.toString),
      "name" -> Json.fromString(name)
    )
    val response = GUIClientRequest.postJson(addFolder,body,headers = aa.headers.toMap)
    // A non-200 status is logged and then thrown as a RuntimeException that carries the response
    // body.
    if (response.statusCode != 200) {
      ELX.error("Error in addFolderT(" + base.toString + "," + name + "): " + new String(response.body, "UTF-8"))
      throw new RuntimeException("Add folder failed: " + new String(response.body, "UTF-8"))
    } else Task.unit
  }

  override def deleteFileT(path: Path): IO[Unit] = {
    val body = Json.obj("path" -> Json.fromString(path.toString))
    val response = GUIClientRequest.postJson(deleteFile,body,headers = aa.headers.toMap)
    // Same status rule as addFolderT: anything but 200 is logged and thrown.
    if (response.statusCode != 200) {
      ELX.error("Error in deleteFileT(" + path.toString + "): " + new String(response.body, "UTF-8"))
      throw new RuntimeException("Delete file failed: " + new String(response.body, "UTF-8"))
    } else Task.unit
  }

  override def deleteFolderT(path: Path): IO[Unit] = {
    val body = Json.obj("path" -> Json.fromString(path.toString))
    val response = GUIClientRequest.postJson(deleteFolder,body,headers = aa.headers.toMap)
    // Same status rule as addFolderT, applied to folder deletion.
    if (response.statusCode != 200) {
      ELX.error("Error in deleteFolderT(" + path.toString + "): " + new String(response.body, "UTF-8"))
      throw new RuntimeException("Delete folder failed: " + new String(response.body, "UTF-8"))
    } else Task.unit
  }

  override def canReadT(path: Path): IO[Boolean] = {
    // A path counts as readable when its properties decode to an item. Any undecodable reply
    // therefore counts as unreadable.
    propertiesT(path).map(_.isDefined)
  }

  override def canWriteT(path: Path): IO[Boolean] = {
    // Write permission comes from the canWrite flag of the user-acl endpoint for this path.
    val response = GUIClientRequest.get(userACL+"?path="+URIHelper.encodeQueryItem(path.toString),headers = aa.headers.toMap)
    Task(decodeUserACL(new String(response.body, "UTF-8")))
  }
}
