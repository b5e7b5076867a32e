/*
 * Extension methods treat java.io.File as a path tree: the children listing underpins glob search
 * and recursive walks, and canonical parent chains back the ancestor checks.
 */
package nucleus

import nucleus.util.{Glob, GlobMatcher}
import scala.language.unsafeNulls

object RichFile {
  extension (file: java.io.File) {

    def / (s: String): java.io.File = new java.io.File(file, s)

    def *(s: String): List[java.io.File] = *(Glob(s))
    def *(glob: Glob): List[java.io.File] = file.children.filter(f => GlobMatcher.matches(f.getName, glob))

    def **(s: String): List[java.io.File] = **(Glob(s))
    /**
     * Matches in this folder come first, then each subfolder is searched recursively, depth first.
     */
    def **(glob: Glob): List[java.io.File] = *(glob) ++ folders.flatMap(d => d.**(glob))

    /**
     * listFiles returns null for non-directories or on I/O errors, so those cases give an empty
     * list.
     */
    def children: List[java.io.File] = Option(file.listFiles).map(_.toList).getOrElse(Nil)
    def files: List[java.io.File] = children.filter(_.isFile)
    def folders: List[java.io.File] = children.filter(_.isDirectory)

    def descendants: List[java.io.File] = children ++ folders.flatMap(_.descendants)

    def extension: String = 
      val name = file.getName
      val idx = name.lastIndexOf('.')
      // A leading dot (".bashrc") or no dot gives "", while "a.tar.gz" gives "gz".
      if idx > 0 then name.substring(idx+1)
      else ""

    def ancestors: LazyList[java.io.File] = 
      getAncestors(Option(file.getParentFile).map(_.getCanonicalFile))

    /**
     * True for descendants at any depth, not only direct children, and false for the file itself.
     */
    def isChildOf(parent: java.io.File): Boolean = file.ancestors.contains(parent.getCanonicalFile)
  }

  def getAncestors(optf: Option[java.io.File]): LazyList[java.io.File] = 
    optf match
      case Some(f) => LazyList.cons(f, getAncestors(Option(f.getParentFile)))
      case None => LazyList.empty
}
