/*
 * Row numbers here count nodes in depth-first, parent-before-children order over the whole model,
 * with the root as row 0 and without regard to which nodes a JTree has expanded. getRow and
 * getObject convert between a node and that number using recursive walks that share a counter in
 * an IndexHolder. They also cross-check each other against a full list of the nodes. Other helpers
 * find the last node in that order, expand a JTree's rows, and stop a tree's root from collapsing.
 */
package com.alvator.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeUtil {

    /**
     * Return the index of an object in a tree.
     */
    public static int getRow(TreeModel model, Object object) {
        IndexHolder index = new IndexHolder(0);
        // For a root R with children A (which has child A1) and B, R is row 0, A is 1, A1 is 2 and
        // B is 3, so getRow(B) gives 3; nodes match by identity, and an object not in the tree
        // gives -1.
        if (getRow(model, model.getRoot(), object, index)) {
            int row = index.value;
            //CHECK
            List list = new ArrayList();
            buildList(model, model.getRoot(), list);
            // These assert statements run only with assertions enabled; they check the answer
            // against buildList and against getObject.
            assert(row<0 || list.get(row)==object) : "TreeUtil error (a)";
            assert(row<0 || getObject(model, model.getRoot(), new IndexHolder(row))==object) : "TreeUtil error (b)";
            return row;
        }
        return -1;
    }

    private static boolean getRow(TreeModel model, Object parent, Object object, IndexHolder index) {
        if (parent==object) return true;
        // index counts the nodes passed before the match; it is raised before the children are
        // visited, so when the walk ends on a match it holds that node's row.
        ++(index.value);
        int kids = model.getChildCount(parent);
        for (int i=0; i<kids; ++i) {
            Object kid = model.getChild(parent, i);
            if (getRow(model, kid, object, index)) return true;
        }
        return false;
    }

    public static Object getObject(TreeModel model, int row) {
        if (row<0) return null;
        Object object = getObject(model, model.getRoot(), new IndexHolder(row));
        //CHECK
        List list = new ArrayList();
        buildList(model, model.getRoot(), list);
        assert(object==null || list.get(row)==object) : "TreeUtil error (c)";
        IndexHolder index = new IndexHolder(0);
        getRow(model, model.getRoot(), object, index);
        assert(object==null || index.value==row) : "TreeUtil error (d)";
        return object;
    }

    private static Object getObject(TreeModel model, Object parent, IndexHolder index) {
        // Counts down instead: each node visited takes one from index, and the node reached at 0
        // is the answer. For row 2 in the example, R leaves 1, A leaves 0 and A1 is returned,
        // while a row past the last node gives null.
        if (index.value==0) return parent;
        --(index.value);
        int kids = model.getChildCount(parent);
        for (int i=0; i<kids; ++i) {
            Object kid = model.getChild(parent, i);
            Object object = getObject(model, kid, index);
            if (object!=null) return object;
        }
        return null;
    }

    public static Object getLastObject(TreeModel model) {
        return getLastObject(model, model.getRoot());
    }

    public static void expandTree(JTree tree) {
        // Runs from the last row upward, so rows opened below row i are never visited; only nodes
        // already visible are expanded, one level deeper on each call.
        for (int i=tree.getRowCount()-1; i>=0; --i) tree.expandRow(i);
    }

    public static void expandAll(JTree tree) {
        // getRowCount is read on each pass, so rows revealed by an expansion are visited as well
        // and the whole tree ends up expanded.
        for (int i=0; i<tree.getRowCount(); ++i) tree.expandRow(i);
    }

    public static void preventRootCollapse(JTree tree) {
        tree.addTreeWillExpandListener(new PreventRootCollapse());
    }

    private static Object getLastObject(TreeModel model, Object parent) {
        // Follows the last child down until a node has none, which is the last node in row order;
        // that is B in the example above, and a childless root returns itself.
        int kids = model.getChildCount(parent);
        if (kids==0) return parent;
        else {
            Object kid = model.getChild(parent, kids-1);
            return getLastObject(model, kid);
        }
    }

    private static void buildList(TreeModel model, Object parent, List list) {
        list.add(parent);
        int kids = model.getChildCount(parent);
        for (int i=0; i<kids; ++i) {
            Object kid = model.getChild(parent, i);
            buildList(model, kid, list);
        }
    }

    private static class PreventRootCollapse
    implements TreeWillExpandListener {

        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            TreePath treePath = event.getPath();
            // A path with one component is the root, so vetoing its collapse keeps the root open,
            // while expansions are always allowed.
            if (treePath.getPathCount()==1) throw new ExpandVetoException(event);
        }

        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
        }
    }

    /**
     * A mutable counter shared through the recursion, since an int argument would be copied at
     * each call.
     */
    private static class IndexHolder {
        public IndexHolder(int i) {
            value = i;
        }

        public int value;
    }
}
