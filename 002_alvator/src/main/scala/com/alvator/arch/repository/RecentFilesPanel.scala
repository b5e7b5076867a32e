/*
 * Shows recently opened files in a Swing JList, most recent first, loaded from and saved to
 * ProxyRecentFiles. The panel registers as a view-model listener, and each view change moves the
 * current view's file to the top and saves the list. A single left click on an entry looks it up
 * again by path in the repository and opens it through the view model. Entries that no longer
 * resolve are dropped. A popup menu offers to clear the history, and the renderer takes each
 * entry's label, icon and tooltip from the repository presentation.
 */
package com.alvator.arch.repository
import scala.language.`3.0-migration`

import java.awt.event._

import javax.swing._

import com.alvator.i18n.Bundle
import com.alvator.ui._
import com.alvator.v2.repository._
import com.alvator.arch._

import nucleus._

class RecentFilesPanel (re:RepositoryExplorer) extends IViewModel.ModelListener {
  /**
   * Upper bound on entries: addFirst trims the model to COUNT - 1 entries before inserting, so at
   * most five remain.
   */
  private final val COUNT:Int = 5
  
  val repositoryExplorer = re
  val presentation = repositoryExplorer.getRepositoryPresentation
  val model = new DefaultListModel[FileObject]()
  val list = new JList[FileObject]()
  list setBackground (java.awt.Color.WHITE)
  var viewModel = Elixir.get(classOf[IViewModel])
  
  ProxyRecentFiles.load(model)
    
  list setFont UIManager.getFont("Tree.font")
  val c = UIManager.getColor("Panel.background")
  /**
   * Adds one to the packed ARGB value, so the list is close to the panel background but not equal
   * to it, and this replaces the white set above.
   */
  val c2 = new java.awt.Color(c.getRGB() + 1)  
  list setBackground (c2)
    
  list setCellRenderer (new RLCR())
  list addMouseListener (new ML())
  list setModel (model)

  val title = Bundle.ARCH getString "RecentFilesPanel.TITLE"
  list setBorder BorderFactory.createTitledBorder(title)

  val sz = list.getMinimumSize()
  sz.width = 30
  list setMinimumSize (sz)
  
  viewModel = Elixir.get(classOf[IViewModel])
  viewModel.addModelListener(this)  
  
  /**
   * A null current view or a view with no file is ignored; otherwise the file is promoted and the
   * whole list is saved.
   */
  override def viewChanged {
    Option(viewModel.getCurrentView).foreach(view =>
      Option(view.getFileObject).foreach(fo => {
        addFirst (fo)
        ProxyRecentFiles.save(model)        
      })
    )    
  }  
  
  /**
   * The proxy is refreshed first so that the following load refills the model from its updated
   * state.
   */
  def refresh() {
    ProxyRecentFiles.refresh()
    ProxyRecentFiles.load(model)
  }  
  
  def init:Unit = {
    ProxyRecentFiles.load(model)
  }
  
  def getComponent():JComponent = { list }
  
  /**
   * Compares files by path and returns early if fo is already first, then removes later
   * duplicates, trims and inserts at 0. With [a,b,c,d,e], adding f gives [f,a,b,c,d] and adding c
   * gives [c,a,b,d,e].
   */
  private def addFirst(fo:FileObject) {
    val path = fo.getPath;
    
    if (model.getSize() > 0) {
      val fo2 = model.get(0)
      val path2 = fo2.getPath
      if (path == path2) return      
    }
    
    var i = 1
    // i only advances when nothing was removed, because a removal shifts the next entry into slot
    // i.
    while (i < model.size()) { 
      val fo2 = model.get(i)
      val path2 = fo2.getPath
      if (path == path2) 
        model remove i
      else
        i += 1
    }
    
    if (model.size() >= COUNT)
      // removeRange is inclusive at both ends, so this keeps indices 0 to COUNT - 2.
      model.removeRange(COUNT - 1, model.size() - 1)
    model.add(0, fo)
  }

  class ClearHistoryAction extends ElixirAction(Bundle.ARCH,"RecentFilesPanel.CLEAR_HISTORY") {
    def actionPerformed(e:ActionEvent) {
      model.removeAllElements()
      ProxyRecentFiles.save(model)
    }
  }
  
  class ML extends MouseAdapter {
    
    override def mousePressed(ev:MouseEvent) {
      if (ev.isPopupTrigger()) {
        doPopup(ev)
      }      
    }
    
    override def mouseReleased(ev:MouseEvent) {
      if (ev.isPopupTrigger()) {
        doPopup(ev)  
      }      
    }    
    
    override def mouseClicked(ev:MouseEvent) {
      if (ev.isPopupTrigger() == true) {
        doPopup(ev)
        return
      }
        
      val count = ev.getClickCount()
    
      // locationToIndex returns the nearest row even for points below the last cell, so the
      // cell-bounds check rejects clicks on empty space.
      if (SwingUtilities.isLeftMouseButton(ev) && (count == 1)) {
        val idx = list.locationToIndex(ev.getPoint())
        if (idx < 0) return    
        val r = list.getCellBounds(idx, idx).contains(ev.getPoint())
        if (r == false) return
    
        val fo = model.get(idx)    
        
        val r2 = Elixir.get(classOf[Repository])
        // Looking the entry up again by path means a file that has since vanished is reported and
        // removed instead of opened.
        val current = r2.getFileJ(fo.getPath.toString)
        
        if (current == null) {
          ElixirJ.userError(Bundle.ARCH getString "RecentFilesPanel.FILE_NO_LONGER_AVAILABLE")
          model.remove(idx)
        }
        else {
          try {
            if (current != null) {
              val pv = viewModel.openFile(current)
              // A null view also drops the entry; an exception while opening is reported.
              if (pv == null)
                model.remove(idx)
            }
          }          
          catch {
            case e:Throwable => ElixirJ.userError(e.toString)
          }
        }
    
        list.clearSelection()
      }
    }   
    
    def doPopup(ev:MouseEvent) {
      val pm = new JPopupMenu()
      pm.add(new ClearHistoryAction())
      pm.show(list, ev.getX(), ev.getY())          
    }    
  }  
  
  class RLCR extends LCellRenderer2[FileObject] {
    override def getListCellRendererComponent(
      list:JList[_ <: FileObject],
      value:FileObject,
      row:Int,
      isSelected:Boolean,
      hasFocus:Boolean):java.awt.Component = {
      
      setComponentOrientation(list.getComponentOrientation())
    
      val ret = this
    
      ret setBackground (if (isSelected) list.getSelectionBackground() else list.getBackground())
      ret setForeground (if (isSelected) list.getSelectionForeground() else list.getForeground())
      ret setFont (list.getFont())
      ret setEnabled (list.isEnabled()) 
      // This focus border is overwritten by the null border set below, so no cell draws a border.
      ret setBorder (if (hasFocus) LCellRenderer2.focusBorder else LCellRenderer2.noFocusBorder)    
    
      ret setText (presentation.getLabel(value))
      ret setIcon (presentation.getIcon(value))
      ret setToolTipText (presentation.getTip(value))
      ret setBorder (null)
      ret  
    }
  }
}
