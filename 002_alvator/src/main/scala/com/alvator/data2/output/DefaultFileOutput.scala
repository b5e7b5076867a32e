package com.alvator.data2.output

import java.io.{File, FileOutputStream, OutputStream}

import com.alvator.data2.DataException

/**
 * Opens the output a data store writes: "repository:" paths through the RepositoryOutput
 * service, "file:" URLs and plain paths on the local disk. Local files may only be written under
 * the writable paths: the folders in system property "elx.writable-paths" (separated by the path
 * separator), or else the user's home and temporary folders.
 */
object DefaultFileOutput {

  lazy val WritablePaths: Seq[String] =
    Option(System.getProperty("elx.writable-paths")).filter(_.trim.nonEmpty) match {
      case Some(s) => s.split(File.pathSeparator).toSeq.filter(_.trim.nonEmpty).map(p => new File(p.trim).getCanonicalPath)
      case None => Seq(System.getProperty("user.home"), System.getProperty("java.io.tmpdir")).filter(_ != null).map(p => new File(p).getCanonicalPath)
    }

  /** The local file a URL or path names; None for repository and other non-file URLs. */
  def localFile(url: String): Option[File] =
    if (url.startsWith("file:")) Some(new File(java.net.URI.create(url.replace(" ", "%20"))))
    else if (url.contains(":") && !url.matches("^[A-Za-z]:[\\\\/].*")) None
    else Some(new File(url))

  def isWritable(file: File): Boolean =
    Option(file.getAbsoluteFile.getParentFile).exists { p =>
      val path = p.getCanonicalPath
      WritablePaths.exists(w => path == w || path.startsWith(w + File.separator))
    }

  @throws[DataException]
  def open(url: String, append: Boolean): OutputStream = {
    if (url == null || url.trim.isEmpty) throw new DataException("No output location given")
    val loc = url.trim
    if (loc.startsWith("repository:")) {
      val out = Option(com.alvator.data2.Services.find(classOf[RepositoryOutput])).getOrElse(throw new DataException("No repository output service"))
      val path = loc.stripPrefix("repository:")
      if (!out.exists(path)) throw new DataException("Can't write to the repository at " + path)
      out.getOutputStream(path, append)
    } else localFile(loc) match {
      case Some(file) =>
        if (!isWritable(file)) throw new DataException("Not allowed to write " + file + " (writable: " + WritablePaths.mkString(", ") + ")")
        try new FileOutputStream(file, append)
        catch { case ex: java.io.IOException => throw new DataException("Can't write " + file + ": " + ex.getMessage, ex) }
      case None => throw new DataException("Can't write to " + loc)
    }
  }
}
