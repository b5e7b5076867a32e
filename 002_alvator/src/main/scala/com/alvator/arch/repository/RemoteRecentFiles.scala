/*
 * Keeps recent files in memory: save copies the list model's entries in order into an immutable
 * list, and load clears the model and refills it from that list.
 */
package com.alvator.arch.repository

import javax.swing._

import com.alvator.v2.repository._

class RemoteRecentFiles extends IRecentFiles {
  private var list:List[FileObject] = Nil
  
  def load(model:DefaultListModel[FileObject]) = {
    model.removeAllElements()
    list.foreach(i => model.addElement(i))
  }
  
  def save(model:DefaultListModel[FileObject]) = {
    val used:Int = model.getSize
    list = (0 until used).map(i => model.get(i)).toList
  }  
}
