package com.alvator.ensemble.cube;

import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * The expand/collapse toggle of a header label: selected (expanded) it shows the tree's expanded
 * icon, otherwise its collapsed icon.
 */
@SuppressWarnings("serial")
public class TreeButton extends JToggleButton
{
   public TreeButton()
   {
      super(UIManager.getIcon("Tree.collapsedIcon"));
      setSelectedIcon(UIManager.getIcon("Tree.expandedIcon"));
      setBorder(null);
      setContentAreaFilled(false);
      setFocusable(false);
   }
}
