/*
 * Maps file-system operations onto HTTP calls to a remote server, sending the connection's session
 * cookie with every request. Listing goes through getChildren, which fetches navigator JSON,
 * decodes it with the companion's decodeChildren and wraps each entry as an A2021FileObject.
 * Reads, writes and structural actions each call one endpoint and throw on a non-200 status.
 * Listing, canWrite and the ignore toggles instead fall back to an empty list or false.
 * Repository-wide listeners live in FCLSupport, while per-file listeners are kept in a map keyed
 * by path.
 */
package com.alvator.remote.a2021

import com.alvator.arch.{GUIClientRequest, LoggingHelper2}
import com.alvator.connector.A2021Connection
import com.alvator.guiapi.ambience.URIHelper
import com.alvator.remote.a2021.A2021Repository.{ChildFile, ChildFolder, ChildInfo}
import com.alvator.repository.{FCLSupport, FileChangeListener, FileEvent}
import com.alvator.v2.repository.{FileObject, FileSystem, Repository}
import io.circe.Json
import nucleus.Path

import java.io.IOException
import scala.collection.mutable

class A2021Repository(connection: A2021Connection) extends Repository {

  val baseUri = connection.connectionInfo.requestedServer
  /**
   * Builds one header from the connection's cookie pair; a pair ("sid", "42") gives "Cookie" ->
   * "sid=42".
   */
  val cookie: Map[String, String] = Map[String, String]("Cookie" -> (connection.response.cookie._1 + "=" + connection.response.cookie._2))

  val fclSupport = new FCLSupport
  /**
   * Vals initialise in declaration order, so fields declared below, such as foListeners, are still
   * null while A2021FileSystem's constructor runs with this.
   */
  val fileSystem = new A2021FileSystem(this)

  /**
   * Only logs and sends a GET to /activity; the response is discarded and no status is checked.
   */
  def activity(): Unit = {
    A2021Repository.log.info("activity")
    GUIClientRequest.get(baseUri + "/activity", cookie = cookie)
  }

  override def addFileChangeListener(fcl: FileChangeListener): Unit =
    fclSupport.addFileChangeListener(fcl)

  override def removeFileChangeListener(fcl: FileChangeListener): Unit =
    fclSupport.removeFileChangeListener(fcl)

  override def getFileSystems: List[FileSystem] =
    List(fileSystem)

  /**
   * The name is ignored; every name yields the single file system.
   */
  override def getFileSystem(name: String): Option[FileSystem] =
    Some(fileSystem)

  /**
   * "repository:/a/b.txt" becomes "a/b.txt" before the Path is built, and find receives the path's
   * relative string.
   */
  override def getFile(name: String): Option[FileObject] = {
    val path = Path(removePrefix(name))
    A2021Repository.log.info(s"getFile ${path}")
    fileSystem.find(path.toRelativeString)
  }

  @throws(classOf[IOException])
  override def createData(name: String): FileObject =
    fileSystem.createData(removePrefix(name))

  @throws(classOf[IOException])
  override def createFolder(name: String): FileObject =
    fileSystem.createFolder(removePrefix(name))

  /**
   * Sends one FILE_CHANGED event with the root as source to the repository-wide listeners only;
   * listeners registered per path are not notified here.
   */
  override def refresh(): Unit = {
    val ev = new FileEvent(fileSystem.rootFO)
    fclSupport.dispatchEvent(ev, FCLSupport.FILE_CHANGED)
  }

  override def dispose(): Unit = ()

  /*INTERNAL*/

  private val foListeners = mutable.HashMap.empty[Path, List[FileChangeListener]]

  /**
   * Prepends, so the newest listener comes first; registering the same listener twice stores it
   * twice.
   */
  def addFileChangeListener(fo: FileObject, fcl: FileChangeListener): Unit = {
    val path = fo.getPath
    val current = foListeners.getOrElse(path, Nil)
    foListeners += path -> (fcl :: current)
  }

  /**
   * The filter drops every equal entry, so one call undoes duplicate registrations; an emptied
   * list removes the key, so the map never holds Nil, and unknown paths are a no-op.
   */
  def removeFileChangeListener(fo: FileObject, fcl: FileChangeListener): Unit = {
    val path = fo.getPath
    val current = foListeners.getOrElse(path, Nil)
    val updated = current.filter(_ != fcl)
    if (updated.nonEmpty) {
      foListeners += path -> updated
    } else {
      foListeners.remove(path)
    }
  }

  /**
   * Every call throws UnsupportedOperationException.
   */
  def addRecentFile(fo: FileObject): Unit = {
    throw new UnsupportedOperationException
  }

  /**
   * The path is URL-encoded into the query string. A non-200 reply is logged and gives the same
   * empty list as an empty folder.
   */
  def getChildren(path: Path): List[A2021FileObject] = {
    val response = GUIClientRequest.get(baseUri + "/repository/navigator?path=" + encodedQuery(path), cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"getChildren HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      List.empty
    } else {
      val children = A2021Repository.decodeChildren(path, new String(response.body, "UTF-8"))
      children.children.map(buildFO(_))
    }
  }

  /**
   * Any failure gives false: a non-200 status, unparsable JSON, a missing field or a non-boolean
   * value. {"canWrite":true} gives true, and {"canWrite":"yes"} gives false.
   */
  def canWrite(path: Path): Boolean = {
    val response = GUIClientRequest.get(baseUri + "/repository/api/v1/can-write?path=" + encodedQuery(path), cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"canWrite HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      false
    } else {
      io.circe.parser.parse(new String(response.body, "UTF-8")) match {
        case Right(json: Json) =>
          json.hcursor.downField("canWrite").focus.flatMap(v => v.asBoolean).getOrElse(false)
        case Left(ex) =>
          A2021Repository.log.warn(s"canWrite parsing Error: ${ex}")
          false
      }
    }
  }

  /**
   * A non-200 reply throws, as the write and action methods below do, so it is never mistaken for
   * an empty file.
   */
  def getBytes(path: Path): Array[Byte] = {
    A2021Repository.log.info(s"getBytes(${path.toString})")
    val response = GUIClientRequest.get(baseUri + "/repository/api/v1/read?path=" + encodedQuery(path), cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"getBytes HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      throw new IOException(s"Read ${path.toString} failed: ${new String(response.body, "UTF-8")}")
    } else {
      response.body
    }
  }

  /**
   * The body is sent raw. Failure throws RuntimeException rather than the IOException getBytes
   * uses, so callers catching only IOException will not see it.
   */
  def putBytes(path: Path, bytes: Array[Byte]): Unit = {
    A2021Repository.log.info(s"putBytes(${path.toString}, <${bytes.length} bytes>)")
    val response = GUIClientRequest.postBytes(baseUri + "/repository/api/v1/write?path=" + encodedQuery(path), bytes, cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"putBytes(${path.toString}) HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      throw new RuntimeException(s"Write ${path.toString} failed: ${new String(response.body, "UTF-8")}")
    }
  }

  /**
   * The parent path and new name travel in a JSON body, so the path is not URL-encoded here.
   */
  def addFolder(path: Path, name: String): Unit = {
    A2021Repository.log.info(s"addFolder(${path.toString},${name})")
    val json: Json = Json.obj("path" -> Json.fromString(path.toString), "name" -> Json.fromString(name))
    val response = GUIClientRequest.postJson(baseUri + "/repository/action/add-folder", json, cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"addFolder(${path.toString},${name}) HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      throw new RuntimeException(s"Add folder (${path.toString},${name}) failed: ${new String(response.body, "UTF-8")}")
    }
  }

  /**
   * Sends the same {path, name} body as renameFolder; only the endpoint differs, so the caller
   * must pick the one matching the entry's kind.
   */
  def renameFile(path: Path, name: String): Unit = {
    A2021Repository.log.info(s"renameFile(${path.toString})")
    val json: Json = Json.obj("path" -> Json.fromString(path.toString), "name" -> Json.fromString(name))
    val response = GUIClientRequest.postJson(baseUri + "/repository/action/rename-file", json, cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"renameFile(${path.toString}) HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      throw new RuntimeException(s"Rename file (${path.toString},${name}) failed: ${new String(response.body, "UTF-8")}")
    }
  }

  def renameFolder(path: Path, name: String): Unit = {
    A2021Repository.log.info(s"renameFile(${path.toString})")
    val json: Json = Json.obj("path" -> Json.fromString(path.toString), "name" -> Json.fromString(name))
    val response = GUIClientRequest.postJson(baseUri + "/repository/action/rename-folder", json, cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"renameFile(${path.toString}) HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      throw new RuntimeException(s"Rename folder (${path.toString},${name}) failed: ${new String(response.body, "UTF-8")}")
    }
  }

  /**
   * Files and folders use separate delete endpoints; deleteFolder below is the folder counterpart.
   */
  def deleteFile(path: Path): Unit = {
    A2021Repository.log.info(s"deleteFile(${path.toString})")
    val json: Json = Json.obj("path" -> Json.fromString(path.toString))
    val response = GUIClientRequest.postJson(baseUri + "/repository/action/delete-file", json, cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"deleteFile(${path.toString}) HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      throw new RuntimeException(s"Delete file ${path.toString} failed: ${new String(response.body, "UTF-8")}")
    }
  }

  def deleteFolder(path: Path): Unit = {
    A2021Repository.log.info(s"deleteFolder(${path.toString})")
    val json: Json = Json.obj("path" -> Json.fromString(path.toString))
    val response = GUIClientRequest.postJson(baseUri + "/repository/action/delete-folder", json, cookie = cookie)
    if (response.statusCode != 200) {
      A2021Repository.log.warn(s"deleteFolder(${path.toString}) HTTP Error ${response.statusCode}: ${new String(response.body, "UTF-8")}")
      throw new RuntimeException(s"Delete folder ${path.toString} failed: ${new String(response.body, "UTF-8")}")
    }
  }
  /**
   * Reports only whether the status was 200; nothing is logged or thrown, and the body is ignored.
   */
  def setIgnore(path: Path): Boolean = {
    val json: Json = Json.obj("path" -> Json.fromString(path.toString))
    val response = GUIClientRequest.postJson(baseUri + "/repository/action/add-git-push-ignore", json, cookie = cookie)
    response.statusCode == 200
  }

  /**
   * Mirror of setIgnore on the removal endpoint, with the same status-only result.
   */
  def resetIgnore(path: Path): Boolean = {
    val json: Json = Json.obj("path" -> Json.fromString(path.toString))
    val response = GUIClientRequest.postJson(baseUri + "/repository/action/remove-git-push-ignore", json, cookie = cookie)
    response.statusCode == 200
  }

  /*PRIVATE*/

  private def buildFO(info: ChildInfo): A2021FileObject = info match {
    // A file entry passes its decoded ChildFile along; a folder passes None.
    case f: ChildFile => new A2021FileObject(this, Path(f.path), Some(f))
    case f: ChildFolder => new A2021FileObject(this, Path(f.path), None)
  }

  private def removePrefix(nameValue: String): String = {
    nameValue.stripPrefix("repository:").stripPrefix("/")
  }

  /**
   * Encoding keeps characters such as '&' or '=' in a path from breaking the query string.
   */
  private def encodedQuery(path: Path): String = {
    URIHelper.encodeQueryItem(path.toString)
  }

}

/**
 * Holds the logger used above and the JSON model for navigator replies.
 */
object A2021Repository extends LoggingHelper2 {

  case class FilePath(path: String)
  /**
   * Decoding as a file needs all four fields, and a folder needs only path.
   */
  case class ChildFile(path: String, tags: String, length: Long, lastModified: Long) extends ChildInfo
  case class ChildFolder(path: String) extends ChildInfo
  sealed trait ChildInfo extends Product with Serializable {
    val path: String
  }
  case class Children(current: FilePath, children: List[ChildInfo])
  /**
   * Children are kept as raw Json so one malformed entry cannot fail the whole reply.
   */
  case class ChildrenJson(current: FilePath, children: List[Json])

  /**
   * Order matters. Any file entry also has a path, so trying ChildFolder first would turn every
   * file into a folder. For children
   * [{"path":"a/x","tags":"","length":3,"lastModified":0},{"path":"a/y"}] the result is ChildFile
   * a/x then ChildFolder a/y.
   */
  def decodeChildren(path: Path, jsonString: String): Children = {
    import io.circe.generic.auto._
    io.circe.parser.decode[ChildrenJson](jsonString) match {
      case Right(ChildrenJson(current, children)) =>
        // each child decodes as a file if it can, else as a folder; anything else is dropped
        Children(current, children.flatMap(json => json.as[ChildFile].orElse(json.as[ChildFolder]).toOption))
      // An undecodable reply is logged and yields the requested path as current with no children,
      // the same as an empty folder.
      case Left(ex) =>
        log.warn(s"Can't decodeChildren: ${ex}")
        Children(FilePath(path.toString()), List.empty)
    }
  }

}
