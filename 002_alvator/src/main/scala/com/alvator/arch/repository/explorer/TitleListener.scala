/*
 * Shows a popup on the explorer title offering to select a repository file whose path, after a
 * "repository:" prefix, is on the clipboard.
 */
package com.alvator.arch.repository.explorer

import com.alvator.arch.repository.RepositoryExplorer
import com.alvator.ui.ClipboardUtil
import java.awt.event.{ MouseAdapter, MouseEvent }
import javax.swing.JPopupMenu

class TitleListener(
  explorer: RepositoryExplorer
) extends MouseAdapter {

  /**
   * Both press and release are checked because Swing reports the popup trigger on either,
   * depending on the platform.
   */
  override def mousePressed(e: MouseEvent): Unit = if (e.isPopupTrigger) doPopup(e)
  override def mouseReleased(e: MouseEvent): Unit = if (e.isPopupTrigger) doPopup(e)

  protected def doPopup(e: MouseEvent): Unit = Option(ClipboardUtil.getText()) foreach (text ⇒ {
    val url = text.trim()
    if (url.startsWith("repository:")) {
      // path after the "repository:" prefix
      explorer.getRepository.getFile(url.substring(11)) foreach (fo ⇒ {
        val pm = new JPopupMenu()
        pm.add(new SelectAction(explorer, fo))
        pm.show(e.getComponent(), e.getX(), e.getY())
      })
    }
  })
}
