/*
 * Swing action that expands every header label at the same tree depth as the node behind the label
 * it was built for. It collects the nodes at that depth, starting from the grouping root, looks up
 * each node's component in the HeaderTreeModel and expands the ones that are ExpandableLabels.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.EnsembleAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class ExpandLevelAction extends EnsembleAction
{
   public ExpandLevelAction(
      HeaderTreeModel model,
      CubeGrouping grouping,
      ExpandableLabel label)
   {
      super("Cube.ExpandLevel");
      m_Model = model;
      m_Grouping = grouping;
      m_Label = label;
   }

   public void actionPerformed(ActionEvent e)
   {
      // The label's user object must be a TreeNode, or this cast fails.
      TreeNode tree_node = (TreeNode)m_Label.getUserObject();
      int depth = tree_node.getDepth();
      RootTreeNode root = m_Grouping.getRoot();

      List<TreeNode> layer = new ArrayList<TreeNode>();
      buildLayer(root, depth, layer);

      Iterator<TreeNode> it = layer.iterator();
      while (it.hasNext())
      {
         TreeNode node = it.next();
         JComponent component = m_Model.getComponent(node);
         // Components that are not ExpandableLabels, including null, are skipped.
         if (component instanceof ExpandableLabel)
            ((ExpandableLabel)component).setExpanded(true);
      }
   }

   private void buildLayer(TreeNode node, int depth, List<TreeNode> layer)
   {
      // A node at the target depth is added and its children are not visited; otherwise the search
      // descends into every child.
      if (node.getDepth() == depth)
         layer.add(node);
      else
      {
         Iterator<TreeNode> it = ((List<TreeNode>)(List)node.getChildren()).iterator();
         while (it.hasNext())
            buildLayer(it.next(), depth, layer);
      }
   }

   private HeaderTreeModel m_Model;
   private CubeGrouping m_Grouping;
   private ExpandableLabel m_Label;
}
