package com.alvator.erd.reportdesigner;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.ui.VerticalLayoutManager;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.JPanel;

//-------------------------------------------------------------------------
// Class declarations
//-------------------------------------------------------------------------
/**
 * A convenience component that stacks the toggle button and vertical
 * ruler of each chunk panel - generally as an input for
 * <code>rowHeaderView</code> property of a <code>JScrollPane</code>.
 *
 */
public class RowHeader extends JPanel
{
 //-------------------------------------------------------------------------
 // Variables declarations
 //-------------------------------------------------------------------------
 /**
   * Linked layout tab
   */
 private LayoutTab m_Tab;


 //-------------------------------------------------------------------------
 // Public constructors declarations
 //-------------------------------------------------------------------------
 /**
   * Public constructor
   */
 public RowHeader(LayoutTab aTab)
 {
  super(new VerticalLayoutManager());
  setOpaque(true);
  m_Tab = aTab;
  rebuild();
 }

 //-------------------------------------------------------------------------
 // Protected methods definitions
 //-------------------------------------------------------------------------
 protected void paintComponent(Graphics g)
 {
  // Fills the whole area with the ruler background, so the gaps between rulers match the rulers.
  Dimension dim = getSize();
  g.setColor(Ruler.BACKGROUND);
  g.fillRect(0, 0, dim.width, dim.height);
 }

 /**
  * Rebuilds from the tab's chunk panels in their order, adding each toggle button and then its
  * ruler when present. Call this again after the chunks change.
  */
 public void rebuild()
 {
  removeAll();

  for(ChunkPanel panel : m_Tab.getChunkPanels())
  {
   add(panel.getToggleButton());

   VerticalRuler ruler = panel.getRuler();
   if(ruler != null)
    add(ruler);
  }

  //  add trailing space below the last chunk
  add(Box.createVerticalStrut(100));
  // Invalidating and then validating lays out the new children at once, without waiting for a
  // later revalidation.
  invalidate();
  validate();
 }
}
