/*
 * Collapses every header label at the same tree depth as the label this action was built for. It
 * walks the grouping's tree from the root, gathers all nodes at that depth, and clears the
 * expanded flag on each node's component that is an ExpandableLabel.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.EnsembleAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class CollapseLevelAction extends EnsembleAction
{
    public CollapseLevelAction(HeaderTreeModel model, 
                               CubeGrouping grouping, 
                               ExpandableLabel l)
    {
        super("Cube.CollapseLevel");
        m_Model = model;
        m_Grouping = grouping;
        m_Label = l;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // The label's user object must be a TreeNode; its depth picks the layer to collapse.
        int d = ((TreeNode)m_Label.getUserObject()).getDepth();
        RootTreeNode root = m_Grouping.getRoot();
        List<TreeNode> children = new ArrayList<TreeNode>();
        buildLayer(root, d, children);
        for (TreeNode n : children)
        {
            JComponent comp = m_Model.getComponent(n);
            // Nodes with no component, or with a component that is not an ExpandableLabel, are
            // skipped.
            if (comp instanceof ExpandableLabel)
                ((ExpandableLabel)comp).setExpanded(false);
        }
    }

    // collects every node at the given depth
    private void buildLayer(TreeNode root, int depth, List<TreeNode> target)
    {
        int d = root.getDepth();
        // Recursion stops at the target depth, so deeper nodes are never visited. A branch that
        // never reaches the depth adds nothing.
        if (d == depth)
            target.add(root);
        else
        {
            for (TreeNode node : (List<TreeNode>)(List)root.getChildren())
                buildLayer(node, depth, target);
        }
    }

    private HeaderTreeModel m_Model;
    private CubeGrouping m_Grouping;
    private ExpandableLabel m_Label;
}
