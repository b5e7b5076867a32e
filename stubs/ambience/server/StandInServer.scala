// Stand-in for the remote server the designer connects to (the Connect dialog, the remote repository
// com.alvator.remote.a2021 and the adapters of com.alvator.guiapi), which is not to be had. Written
// from the calls those classes make and nothing else; every answer is computed from one folder of
// this machine and the request. It listens on localhost only.
//
// Start: ambience.server.StandInServer <folder> [port, default 8080]
// The folder holds
//   users.properties      the users: <user>.password, and optionally <user>.totp (second factor the
//                         login must repeat), <user>.token (designer token), <user>.email,
//                         <user>.roles, <user>.privileges (comma separated), <user>.read-only=true
//   repository/           the repository served by the navigator, read, write and the actions
//   datasets/<name>.csv   the data sets: a header line of column[:Type] cells (Type one of String,
//                         Int32, Int64, Decimal, Double, Boolean, IsoLocalDate, IsoLocalTime,
//                         Timestamp; default String), then one record per line, cells split at commas
//   git-push-ignore.txt   the paths marked git-push-ignore, one a line (kept by the server)
package ambience.server

import java.io.{File, FileInputStream}
import java.net.{InetAddress, InetSocketAddress, URLDecoder}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, StandardCopyOption}
import java.security.MessageDigest
import java.util.{Properties, UUID}
import java.util.concurrent.ConcurrentHashMap

import com.sun.net.httpserver.{HttpExchange, HttpServer}
import io.circe.Json
import nucleus.{Crypt, Path}

import scala.jdk.CollectionConverters._
import scala.util.Try

/**
 * Serves HTTP on the loopback address, answering every request from one folder. Each exchange goes
 * through respond, which turns anything route throws into a 500 JSON alert. Login by password and
 * optional second factor, or by an encrypted token, puts a random session id and the user into a
 * shared concurrent map and returns it as cookie name and value; every other path needs that
 * cookie before serve dispatches it. Served paths read and change files under repository/, keep
 * git-push-ignore marks in a text file under a lock, and return CSV data sets as newline-delimited
 * JSON. users.properties is read again on each use, and start must run before requests are
 * answered.
 */
object StandInServer {
  val CookieName = "STANDIN_SESSION"
  val IgnoreTag = "GitPush-Ignore"

  def main(args: Array[String]): Unit = {
    if (args.isEmpty) {
      System.err.println("usage: StandInServer <folder> [port]")
      sys.exit(1)
    }
    val folder = new File(args(0))
    val server = new StandInServer(folder, if (args.length > 1) args(1).toInt else 8080)
    server.start()
    println(s"Stand-in server on http://localhost:${server.port}/ over ${folder.getAbsolutePath}")
  }

  final class Reply(val code: Int, val body: Array[Byte], val contentType: String)

  def json(code: Int, j: Json) = new Reply(code, j.noSpaces.getBytes(UTF_8), "application/json")
  def alert(code: Int, message: String) =
    json(code, Json.obj("alertType" -> Json.fromString(if (code == 200) "success" else "error"),
                        "message" -> Json.fromString(message)))
  def bytes(b: Array[Byte]) = new Reply(200, b, "application/octet-stream")
}

class StandInServer(folder: File, requestedPort: Int) {
  import StandInServer._

  private val repoRoot = new File(folder, "repository")
  private val datasetDir = new File(folder, "datasets")
  private val ignoreFile = new File(folder, "git-push-ignore.txt")
  private val sessions = new ConcurrentHashMap[String, String]()
  private val http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress, requestedPort), 0)

  def port: Int = http.getAddress.getPort

  def start(): Unit = {
    repoRoot.mkdirs()
    datasetDir.mkdirs()
    http.createContext("/", (ex: HttpExchange) => respond(ex))
    http.start()
  }

  def stop(): Unit = http.stop(0)

  private def users: Properties = {
    val p = new Properties
    val f = new File(folder, "users.properties")
    if (f.isFile) { val in = new FileInputStream(f); try p.load(in) finally in.close() }
    p
  }

  private def respond(ex: HttpExchange): Unit = {
    val reply = Try(route(ex)).recover { case t => alert(500, String.valueOf(t.getMessage)) }.get
    ex.getResponseHeaders.set("Content-Type", reply.contentType)
    ex.sendResponseHeaders(reply.code, if (reply.body.isEmpty) -1 else reply.body.length)
    if (reply.body.nonEmpty) ex.getResponseBody.write(reply.body)
    ex.close()
  }

  private def route(ex: HttpExchange): Reply = {
    val uri = ex.getRequestURI
    val body = ex.getRequestBody.readAllBytes()
    val query = params(Option(uri.getRawQuery).getOrElse(""))
    uri.getPath match {
      case "/remote-access/login" => login(params(new String(body, UTF_8)))
      case "/designer-integration/submit-token" => tokenLogin(params(new String(body, UTF_8)))
      case p => sessionUser(ex) match {
        case None => alert(401, "Not signed in")
        case Some(user) => serve(p, user, query, body, ex)
      }
    }
  }

  private def serve(p: String, user: String, query: Map[String, String], body: Array[Byte], ex: HttpExchange): Reply = {
    def field(name: String) = io.circe.parser.parse(new String(body, UTF_8)).toOption
      .flatMap(_.hcursor.downField(name).as[String].toOption).getOrElse("")
    p match {
      case "/activity" => alert(200, "active")
      case "/repository/navigator" => navigator(query.getOrElse("path", ""))
      case "/repository/api/v1/read" => read(query.getOrElse("path", ""))
      case "/repository/action/download" => read(field("path"))
      case "/repository/api/v1/write" => write(user, query.getOrElse("path", ""), body, overwrite = true)
      case "/repository/action/upload" => upload(user, ex, body)
      case "/repository/api/v1/can-write" | "/repository/ui/user-acl" =>
        json(200, Json.obj("canWrite" -> Json.fromBoolean(canWrite(user, resolve(query.getOrElse("path", ""))))))
      case "/repository/action/add-folder" => addFolder(user, field("path"), field("name"))
      case "/repository/action/rename-file" => rename(user, field("path"), field("name"), folder = false)
      case "/repository/action/rename-folder" => rename(user, field("path"), field("name"), folder = true)
      case "/repository/action/delete-file" => delete(user, field("path"), folder = false)
      case "/repository/action/delete-folder" => delete(user, field("path"), folder = true)
      case "/repository/action/add-git-push-ignore" => mark(field("path"), add = true)
      case "/repository/action/remove-git-push-ignore" => mark(field("path"), add = false)
      case "/datasets/list" =>
        json(200, Json.fromValues(datasets.map(f => Json.fromString(f.getName.stripSuffix(".csv")))))
      case "/datasets/schema" => dataset(query.getOrElse("dataset", "")) match {
        case None => alert(404, "No data set")
        case Some((cols, _)) =>
          json(200, Json.fromValues(cols.map((n, t) => Json.obj("name" -> Json.fromString(n), "dataType" -> Json.fromString(t)))))
      }
      case r if r.startsWith("/datasets/records-strict/") => records(r.stripPrefix("/datasets/records-strict/"), body)
      case _ => alert(404, "Unknown request " + p)
    }
  }

  /* sign-in */

  private def same(a: String, b: String) = MessageDigest.isEqual(a.getBytes(UTF_8), b.getBytes(UTF_8))

  private def login(form: Map[String, String]): Reply = {
    val u = users
    val user = form.getOrElse("username", "")
    val ok = Option(u.getProperty(user + ".password")).exists(same(_, form.getOrElse("password", ""))) &&
      Option(u.getProperty(user + ".totp")).forall(same(_, form.getOrElse("totp", "")))
    if (ok) signedIn(u, user) else alert(403, "Invalid credentials")
  }

  private def tokenLogin(form: Map[String, String]): Reply = {
    val u = users
    val code = form.getOrElse("code", "")
    val plain = Try(Crypt.decrypt(form.getOrElse("token", ""))).getOrElse("")
    val owner = if (code.isEmpty || !plain.startsWith(code)) None
      else u.stringPropertyNames.asScala.find(k => k.endsWith(".token") && same(u.getProperty(k), plain.drop(code.length)))
    owner.map(k => signedIn(u, k.stripSuffix(".token"))).getOrElse(alert(403, "Invalid token"))
  }

  private def signedIn(u: Properties, user: String): Reply = {
    val session = UUID.randomUUID().toString
    sessions.put(session, user)
    def set(key: String) = Json.fromValues(u.getProperty(user + key, "").split(",").map(_.trim).filter(_.nonEmpty).map(Json.fromString))
    json(200, Json.obj(
      "id" -> Json.fromString(user), "username" -> Json.fromString(user),
      "email" -> Json.fromString(u.getProperty(user + ".email", "")),
      "roles" -> set(".roles"), "privileges" -> set(".privileges"),
      "cookieName" -> Json.fromString(CookieName), "cookieValue" -> Json.fromString(session)))
  }

  private def sessionUser(ex: HttpExchange): Option[String] =
    ex.getRequestHeaders.getOrDefault("Cookie", java.util.List.of()).asScala
      .flatMap(_.split(";")).map(_.trim.split("=", 2)).collectFirst {
        case Array(CookieName, v) if sessions.containsKey(v) => sessions.get(v)
      }

  /* repository */

  private def resolve(path: String): File = new File(repoRoot, Path(path).toRelativeString)

  private def canWrite(user: String, f: File): Boolean =
    !users.getProperty(user + ".read-only", "false").toBoolean &&
      Iterator.iterate(f)(_.getParentFile).takeWhile(_ != null).find(_.exists).exists(_.canWrite)

  private def entry(path: Path, f: File): Json =
    if (f.isDirectory) Json.obj("path" -> Json.fromString(path.toString))
    else Json.obj("path" -> Json.fromString(path.toString), "tags" -> Json.fromString(if (ignored.contains(path.toString)) IgnoreTag else ""),
      "length" -> Json.fromLong(f.length), "lastModified" -> Json.fromLong(f.lastModified))

  private def navigator(path: String): Reply = {
    val p = Path(path)
    val f = resolve(path)
    if (!f.exists) alert(404, s"$p not found")
    else {
      val children = if (f.isDirectory) Option(f.listFiles).getOrElse(Array.empty[File]).sortBy(_.getName).toList else Nil
      json(200, Json.obj("current" -> entry(p, f), "children" -> Json.fromValues(children.map(c => entry(p / c.getName, c)))))
    }
  }

  private def read(path: String): Reply = {
    val f = resolve(path)
    if (f.isFile) bytes(Files.readAllBytes(f.toPath)) else alert(404, s"${Path(path)} not found")
  }

  private def write(user: String, path: String, data: Array[Byte], overwrite: Boolean): Reply = {
    val f = resolve(path)
    if (f.isDirectory || Path(path).isEmpty) alert(409, s"${Path(path)} is a folder")
    else if (!f.getParentFile.isDirectory) alert(404, s"${Path(path).parent} not found")
    else if (f.exists && !overwrite) alert(409, s"${Path(path)} exists")
    else if (!canWrite(user, f)) alert(403, s"${Path(path)} is not writable")
    else { Files.write(f.toPath, data); alert(200, s"${Path(path)} written") }
  }

  private def upload(user: String, ex: HttpExchange, body: Array[Byte]): Reply = {
    val parts = multipart(ex.getRequestHeaders.getFirst("Content-Type"), body)
    val meta = parts.get("json").flatMap(p => io.circe.parser.parse(new String(p._2, UTF_8)).toOption).getOrElse(Json.obj())
    parts.get("file") match {
      case Some((Some(name), data)) =>
        val dir = meta.hcursor.downField("path").as[String].getOrElse("")
        write(user, (Path(dir) / Path(name).name).toString, data, meta.hcursor.downField("overwrite").as[Boolean].getOrElse(false))
      case _ => alert(400, "No file")
    }
  }

  private def addFolder(user: String, path: String, name: String): Reply = {
    val target = Path(path) / name
    val f = resolve(target.toString)
    if (target.isEmpty || name.trim.isEmpty) alert(400, "No folder name")
    else if (f.isFile) alert(409, s"$target is a file")
    else if (!canWrite(user, f)) alert(403, s"$target is not writable")
    else { Files.createDirectories(f.toPath); alert(200, s"$target added") }
  }

  private def rename(user: String, path: String, name: String, folder: Boolean): Reply = {
    val p = Path(path)
    val f = resolve(path)
    val to = resolve((p.parent / Path(name).name).toString)
    if (p.isEmpty || !f.exists || f.isDirectory != folder) alert(404, s"$p not found")
    else if (Path(name).name.isEmpty) alert(400, "No new name")
    else if (to.exists) alert(409, s"${p.parent / name} exists")
    else if (!canWrite(user, f)) alert(403, s"$p is not writable")
    else { Files.move(f.toPath, to.toPath, StandardCopyOption.ATOMIC_MOVE); alert(200, s"$p renamed") }
  }

  private def delete(user: String, path: String, folder: Boolean): Reply = {
    val p = Path(path)
    val f = resolve(path)
    if (p.isEmpty) alert(403, "The root can't be deleted")
    else if (!f.exists) alert(200, s"$p does not exist")
    else if (f.isDirectory != folder) alert(409, s"$p is not a ${if (folder) "folder" else "file"}")
    else if (!canWrite(user, f)) alert(403, s"$p is not writable")
    else { deleteTree(f); alert(200, s"$p deleted") }
  }

  private def deleteTree(f: File): Unit = {
    Option(f.listFiles).foreach(_.foreach(deleteTree))
    Files.delete(f.toPath)
  }

  private def ignored: Set[String] =
    if (ignoreFile.isFile) Files.readAllLines(ignoreFile.toPath, UTF_8).asScala.toSet else Set.empty

  private def mark(path: String, add: Boolean): Reply = synchronized {
    val p = Path(path)
    if (!resolve(path).exists) alert(404, s"$p not found")
    else {
      val marks = if (add) ignored + p.toString else ignored - p.toString
      Files.write(ignoreFile.toPath, marks.toList.sorted.asJava, UTF_8)
      alert(200, s"$p ${if (add) "ignored" else "no longer ignored"} by GitPush")
    }
  }

  /* data sets */

  private def datasets: List[File] =
    Option(datasetDir.listFiles).getOrElse(Array.empty[File]).filter(_.getName.endsWith(".csv")).sortBy(_.getName).toList

  private def dataset(name: String): Option[(List[(String, String)], List[Array[String]])] =
    datasets.find(_.getName == name + ".csv").map { f =>
      val lines = Files.readAllLines(f.toPath, UTF_8).asScala.toList.filter(_.trim.nonEmpty)
      val cols = lines.headOption.toList.flatMap(_.split(",").toList).map { c =>
        c.split(":", 2).map(_.trim) match { case Array(n, t) => (n, t); case a => (a(0), "String") }
      }
      (cols, lines.drop(1).map(_.split(",", -1).map(_.trim)))
    }

  private def records(name: String, body: Array[Byte]): Reply = dataset(name) match {
    case None => alert(404, "No data set")
    case Some((cols, rows)) =>
      // the in-parameters keep the records whose named columns hold the given values
      val filter = io.circe.parser.parse(new String(body, UTF_8)).toOption.flatMap(_.asObject).map(_.toMap).getOrElse(Map.empty)
      val names = cols.map(_._1)
      val kept = rows.filter(r => filter.forall { (k, v) =>
        val i = names.indexOf(k)
        i < 0 || r.lift(i).contains(v.asString.getOrElse(v.noSpaces))
      })
      val lines = kept.map(r => Json.fromFields(cols.zipWithIndex.map { case ((n, t), i) => n -> value(t, r.lift(i).getOrElse("")) }).noSpaces)
      new Reply(200, lines.mkString("", "\n", "\n").getBytes(UTF_8), "application/x-ndjson")
  }

  private def value(dataType: String, s: String): Json = {
    def wrapped(key: String) = Json.obj(key -> Json.fromString(s))
    if (s.isEmpty) Json.Null
    else dataType match {
      case "Int32" => wrapped("$numberInt")
      case "Int64" => wrapped("$numberLong")
      case "Double" => wrapped("$numberDouble")
      case "Decimal" => wrapped("$numberDecimal")
      case "Boolean" => Json.fromBoolean(s.toBoolean)
      case "Timestamp" =>
        val millis = s.toLongOption.getOrElse(java.time.Instant.parse(s).toEpochMilli)
        Json.obj("$date" -> Json.obj("$numberLong" -> Json.fromString(millis.toString)))
      case _ => Json.fromString(s)
    }
  }

  /* request bodies */

  private def params(s: String): Map[String, String] =
    s.split("&").toList.filter(_.nonEmpty).map(_.split("=", 2)).map {
      case Array(k, v) => URLDecoder.decode(k, UTF_8) -> URLDecoder.decode(v, UTF_8)
      case a => URLDecoder.decode(a(0), UTF_8) -> ""
    }.toMap

  /** The parts of a multipart/form-data body by name: (file name, content). */
  private def multipart(contentType: String, body: Array[Byte]): Map[String, (Option[String], Array[Byte])] = {
    val boundary = ("--" + Option(contentType).getOrElse("").split("boundary=").lift(1).getOrElse("").split(";")(0).stripPrefix("\"").stripSuffix("\"")).getBytes(UTF_8)
    def indexOf(from: Int, what: Array[Byte]) = (from to body.length - what.length).find(i => body.startsWith(what, i)).getOrElse(-1)
    val marks = Iterator.iterate(indexOf(0, boundary))(i => if (i < 0) -1 else indexOf(i + boundary.length, boundary)).takeWhile(_ >= 0).toList
    marks.zip(marks.drop(1)).flatMap { (start, end) =>
      val headEnd = indexOf(start, "\r\n\r\n".getBytes(UTF_8))
      if (headEnd < 0 || headEnd > end) None
      else {
        val head = new String(body.slice(start, headEnd), UTF_8)
        def attr(a: String) = ("(?i)(?<![a-z])" + a + "=\"([^\"]*)\"").r.findFirstMatchIn(head).map(_.group(1))
        attr("name").map(n => n -> (attr("filename"), body.slice(headEnd + 4, end - 2)))
      }
    }.toMap
  }
}
