/*
 * Menu action that selects a given file object in the explorer, labelled with the base action name
 * plus the file's name.
 */
package com.alvator.arch.repository.explorer

import com.alvator.arch.ArchAction
import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.v2.repository.FileObject
import java.awt.event.ActionEvent

class SelectAction(explorer: RepositoryExplorer, val fo: FileObject) extends ArchAction("Repository.SelectFromClipboard") {
  /**
   * The base label is read once, then stored back as base name, ": " and the file name.
   */
  val name = getValue("Name").asInstanceOf[String]
  putValue("Name", name + ": " + fo.getName)

  override def actionPerformed(e: ActionEvent): Unit = explorer.select(fo)
}
