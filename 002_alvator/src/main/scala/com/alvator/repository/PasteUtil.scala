/*
 * Copies a set of file objects into a target folder on a background thread. The public paste first
 * calls checkSanity to drop invalid or redundant selections, then buildAliases to rename a single
 * item pasted into its own folder. It asks the notifier about overwrites only when no alias was
 * made, then starts a PasteThread. The thread counts every node, copies each tree recursively and
 * reports progress through the notifier, which can stop a branch by returning false from message.
 */
package com.alvator.repository

import com.alvator.arch.LoggingHelper2
import com.alvator.v2.repository.FileObject
import javax.swing.SwingUtilities

import scala.annotation.tailrec
import scala.jdk.CollectionConverters._
import scala.collection.mutable.ListBuffer

object PasteUtil extends LoggingHelper2 {

    /**
     * This body is empty on purpose: invokeAndWait on it blocks the caller until the event
     * dispatch thread has handled all events queued before it.
     */
    private val DO_NOTHING = new Runnable {
        override def run(): Unit = {
        }
    }

    class PasteThread(val m_Parent: FileObject, val m_ToCopy: List[FileObject], val m_Notifier: Option[INotifier]) extends Thread {

        private var m_Aliases = Map[FileObject, String]()
        /**
         * This is meaningful only after run has finished; it is cleared if any top-level item
         * throws.
         */
        private var m_CompletedOk: Boolean = false

        def setAliases(aliases: Map[FileObject, String]): Unit = m_Aliases = aliases

        override def run(): Unit = {
            m_CompletedOk = true
            // The total includes folders, so a folder holding two files counts 3.
            m_Notifier.foreach(_.setTotalCount(count(m_ToCopy)))
            m_ToCopy.foreach {
                // A failure on one top-level item is logged, and the loop carries on with the next
                // item.
                fo => try copy(fo, m_Parent) catch {
                      case ex: Throwable =>
                          log.error(s"Error during copy ${fo.getPath}: $ex", ex)
                          m_CompletedOk = false

                  }
            }
            m_Notifier.foreach(_.close())
        }

        def completedOk: Boolean = m_CompletedOk

        private def count(fos: List[FileObject]): Int = fos.foldLeft(0)((total,child) => total + count(child))

        private def count(fo: FileObject): Int = if (fo.isFolder) fo.getChildren.foldLeft(1)((total,child) => total + count(child)) else 1

        /**
         * This counts messages across the whole run and rises once per node that is not skipped.
         */
        private var m_Count: Int = 0

        @throws[java.io.IOException]
        private def copy(from: FileObject, parent: FileObject): Boolean = {
            // Files with the extensions bak and sos are skipped but reported as success, and
            // count() still includes them in the total.
            if (internalFile(from)) true else {
                syncWithSwingThread()

                val name = getName(from)

                // With no notifier, forall is true, so the copy goes ahead. A false from message
                // skips this node and its subtree.
                if (m_Notifier.forall {note =>
                    m_Count = m_Count + 1
                    note.message(m_Count, name)
                }) {
                    val optTo = parent.getChild(name)
                    if (from.isFolder) {
                        val toFolder = optTo match {
                            case Some(to) =>
                                // An existing file where the folder should go is replaced by a new
                                // folder. An existing folder is reused, so its contents are
                                // merged.
                                if (to.isData) {
                                    to.delete()
                                    parent.createFolder(name)
                                } else to
                            case None => parent.createFolder(name)
                        }

                        // Because && short-circuits, the first child that returns false stops
                        // copying of its remaining siblings.
                        from.getChildren.foldLeft(true)((ok,child) => ok && copy(child, toFolder))
                    } else {
                        optTo match {
                            // A folder in the way of a file is deleted first, and an existing file
                            // is left for from.copy to deal with.
                            case Some(to) => if (to.isFolder) to.delete()
                            case None =>
                        }

                        from.copy(parent, name)

                        true
                    }
                } else false
            }
        }

        /**
         * Only the exact FileObject keys get aliases, so the children of an aliased folder keep
         * their own names.
         */
        private def getName(fo: FileObject): String = m_Aliases.getOrElse(fo, fo.getName)

        /**
         * This ties the worker's pace to the Swing queue; any exception from the wait is ignored.
         */
        private def syncWithSwingThread(): Unit = {
            if (!SwingUtilities.isEventDispatchThread) {
                try SwingUtilities.invokeAndWait(DO_NOTHING) catch {
                    case ex: Throwable =>
                }
            }
        }
    }

    def pasteJ(parent: FileObject, toCopySet: java.util.Set[FileObject], notifier: INotifier): Unit =
        paste(parent, toCopySet.asScala.toSet, Option(notifier))

    def paste(parent: FileObject, toCopySet: Set[FileObject], notifier: Option[INotifier]): Unit = {
        val toCopy = checkSanity(parent, toCopySet, notifier)

        val aliases = buildAliases(parent, toCopy)
        // The overwrite prompt is skipped when an alias exists, because the renamed copy cannot
        // collide. Without a notifier, the paste always proceeds.
        val isOk = notifier.forall(note => aliases.nonEmpty || !overwrite(parent, toCopy) || note.isOverwriteOk)
        if (isOk) paste(parent, toCopy, notifier, aliases)
    }

    def buildAliases(parent: FileObject, toCopy: List[FileObject]): Map[FileObject, String] = {
        // For example, pasting a.txt into its own folder gives "Copy of a.txt", or "Copy 2 of
        // a.txt" if that name is also taken.
        if (toCopy.size == 1) {
            // When copying a single file into the same directory make a copy...
            val src = toCopy.head
            src.getOptParent match {
                case Some(parentFO) =>
                    val srcPath = parentFO.getPath
                    val path = parent.getPath
                    if (srcPath == path) {
                        val name = src.getName
                        val newName = getNewName(parent, name)

                        return Map[FileObject, String]() + (src -> newName)
                    }
                case None =>
            }
        }

        Map[FileObject, String]()
    }

    def paste(parent: FileObject, toCopy: List[FileObject], notifier: Option[INotifier], aliases: Map[FileObject, String]): Unit = {
        if (toCopy.nonEmpty) {
            val paste = new PasteThread(parent, toCopy, notifier)
            // A null or empty map leaves the thread using the original names.
            if ((aliases != null) && aliases.nonEmpty) paste.setAliases(aliases)
            paste.start()
        }
    }

    /**
     * When the name is free it is returned unchanged. Otherwise i starts at 1, so the first
     * numbered try is "Copy 2 of".
     */
    def getNewName(dir: FileObject, name: String): String = {
        val childNames = dir.getChildren.map(child => child.getName).toSet
        if (childNames.contains(name)) {
            var newname = "Copy of " + name
            var i: Int = 1

            while (childNames.contains(newname)) {
                i = i + 1
                newname = s"Copy $i of $name"
            }
            newname
        } else name
    }

    def overwrite(parent: FileObject, toCopy: List[FileObject]): Boolean = {
        toCopy.exists(child => overwrite(parent, child))
    }

    private def overwrite(parent: FileObject, child: FileObject): Boolean = {
        parent.getChild(child.getName) match {
            case Some(fo) =>
              // A folder landing on a file counts as an overwrite. For two folders, only
              // collisions deeper down count, and a file landing on any existing name always
              // counts.
              if (child.isFolder && !fo.isFolder) true
              else if (child.isFolder) child.getChildren.exists(ch2 => overwrite(fo, ch2))
              else true
            case None => false
        }
    }

    // Filter out unnecessary copies
    def checkSanity(parent: FileObject, toCopySet: Set[FileObject], notifier: Option[INotifier]): List[FileObject] = {
        val toCopy = ListBuffer[FileObject]()

        // Pasting a selected folder into itself, or into one of its descendants, just beeps and
        // returns an empty list.
        if (toCopySet.contains(parent)) {
            notifier.foreach(_.beep())
        } else if (ancestorInSet(parent, toCopySet)) {
            notifier.foreach(_.beep())
        } else {
            toCopySet.foreach {
                // Items nested under another selected item are dropped, because copying the
                // ancestor already includes them.
                fo => if (!ancestorInSet(fo, toCopySet)) toCopy += fo
            }
        }

        toCopy.toList
    }

    @tailrec
    private def ancestorInSet(fo: FileObject, set: Set[FileObject]): Boolean = {
        // This walks up until getParent returns null, checking each ancestor but not fo itself.
        val parent = fo.getParent
        if (parent == null) false
        else if (set.contains(parent)) true
        else ancestorInSet(parent, set)
    }

    private def internalFile(fo: FileObject): Boolean = {
        val ext = fo.getExtension
        (ext == "bak") || (ext == "sos")
    }
}
