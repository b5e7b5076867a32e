/*
 * Runs startup checks: logs selected JVM and OS system properties, then scans the lib directory
 * for jars whose names differ only in version. Names are grouped by withoutVersion, and groups
 * with more than one file count as conflicts unless their key starts with "core". Conflicts are
 * logged and pruned by cleanup when the clean-jars setting is true, and then the process exits
 * with status -1 either way.
 */
package com.alvator.repertoire

import java.io.File

import com.alvator.arch.LoggingHelper2
import nucleus.Config

object StartupTests extends LoggingHelper2 {
  def run(config: Config): Unit = {
    val cleanJars = config.getBoolean("ambience.developer.clean-jars")
    logSystemInfo()
    testJarVersions(cleanJars)
  }

  def logSystemInfo(): Unit = {
    Array(
      "user.name",
      "user.home",
      "user.dir",
      "java.version",
      "java.vendor",
      "java.home",
      "java.io.tmpdir",
      "os.name",
      "os.arch",
      "os.version"
    ).foreach(item => log.info(item + "=" + System.getProperty(item)))
  }

  def testJarVersions(cleanJars: Boolean): Unit = {
    // listFiles returns null when lib is missing or unreadable, which is treated here as no jars.
    val libFiles: Array[File] = Option(new File("lib").listFiles()).getOrElse(Array.empty[File]).sortBy(_.getName)

    val all = libFiles.map(_.getName).groupBy(withoutVersion)
    val conflicts = all.filterNot(falsePositives).filter(_._2.length > 1)
    if (conflicts.nonEmpty) {
      log.error("Jar conflicts found:")
      conflicts.foreach { case (k, v) =>
        log.error("Conflict on: " + k + " with " + v.mkString(", "))
        if (cleanJars) cleanup(v.toList)
      }
      System.exit(-1)
    }
  }

  def falsePositives(tuple: (String, Array[String])): Boolean = tuple._1.startsWith("core")

  // Keeps the most recently modified jar and deletes the others
  def cleanup(vs: List[String]): Unit = {
    val root = new File("lib")
    val files = vs.map{f => new File(root, f)}
    // Newest first, so the head is kept and every older file is deleted; zero or one file deletes
    // nothing.
    files.sortBy(_.lastModified).reverse match {
      case Nil =>
      case _ :: Nil =>
      case keep :: expendable =>
        log.info("Keeping " + keep.getName)
        expendable foreach {f =>
          val ok = if (f.delete()) "succeeded" else "failed"
          log.info("Removed " + f.getName + " " + ok)
        }
    }
  }

  // Drops the ".jar" and "-SNAPSHOT" suffixes and all purely numeric dot-separated parts
  def withoutVersion(name: String): String =
    // For example "a.b.1.2-SNAPSHOT.jar" becomes parts "a", "b", "1", "2", and keeping the
    // non-numeric ones gives "a|b".
    name.stripSuffix(".jar").stripSuffix("-SNAPSHOT").split('.').toList.filterNot(_.forall(_.isDigit)).mkString("|")
}
