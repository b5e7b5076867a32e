/*
 * Renders repository tree rows with labels, icons and tooltips taken from a
 * RepositoryPresentation, showing objects that carry a PanelView attribute in bold.
 */
package com.alvator.arch.repository;

import com.alvator.repository.ExtraTodo;
import com.alvator.ui.tree.BasicTreeCellRenderer;
import com.alvator.v2.repository.FileObject;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

class RepositoryCellRenderer
   extends BasicTreeCellRenderer {

   private static final long serialVersionUID = 1L;

   public RepositoryCellRenderer(RepositoryPresentation present) {
      m_Presentation = present;

      m_Plain = UIManager.getFont("Tree.font");
      // The bold font copies the name and size of the look-and-feel's tree font, so only the
      // weight differs between the two.
      m_Bold  =
         new Font(m_Plain.getFontName(), Font.BOLD, m_Plain.getSize());
   } //RepositoryCellRenderer

   /**
    * Sets the font and tooltip on the renderer as side effects before returning the label, so each
    * call restyles the shared component for the row being drawn; values that are not file objects
    * stay plain.
    */
   public String getName(Object value) {
      Font font = m_Plain;
      FileObject fObj = ExtraTodo.asFileObjectJ(value);
      if(fObj != null &&
         RepositoryAttributes.get(fObj, "PanelView") != null)
         font = m_Bold;
      setFont(font);
      setToolTipText(m_Presentation.getTip(value));
      return m_Presentation.getLabel(value);
   } //getName

   public Icon getIcon(Object value) {

      return m_Presentation.getIcon(value);
   } //getIcon

   private RepositoryPresentation m_Presentation;
   private Font m_Plain;
   private Font m_Bold;
} //RepositoryCellRenderer
