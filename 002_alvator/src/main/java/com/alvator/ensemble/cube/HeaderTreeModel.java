/*
 * Builds the model behind a cube header tree, either row or column. It wraps the cube's grouping
 * nodes and, once measures are set, one measure node for each measure under every grouping node.
 * Each grouping node gets a label component the first time it is asked for, and that label is then
 * kept in a cache. Measure labels are created in bulk by setMeasures. updatePresentation later
 * pushes the current font, colours and line height to both kinds of label. The layout code reads
 * the tree through the TreeModel methods, which treat measure nodes as collapsed leaves.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ensemble.I18N;
import com.alvator.tree.TreeModel;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public class HeaderTreeModel implements TreeModel {
    /**
     * COLUMN and ROW reuse ExpandableLabel's orientation values. getComponent compares them
     * against HeaderInfo.headerType.
     */
    public static int COLUMN = ExpandableLabel.HORIZONTAL;
    public static int ROW = ExpandableLabel.VERTICAL;

    /**
     * Font, font colour and line height are copied from the callback only once, here; after that
     * only setFont changes them. m_HeaderInfo stays null until the public constructor sets it.
     */
    private HeaderTreeModel(RootTreeNode root, IStyleCallback cb,
                           ChangeListener cl, MouseListener ml, TableStyle tableStyle) {
        m_Root = root;
        m_Font = cb.getFont();
        m_FontColor = cb.getFontColor();
        m_LineHeight = cb.getLineHeight();
        m_ChangeListener = cl;
        m_MouseListener = ml;
        m_TableStyle = tableStyle;
    }

    /**
     * The HeaderInfo must be in place before a node that shows totals gets its label, because
     * getComponent reads its titles and header type at that point.
     */
    public HeaderTreeModel(RootTreeNode root, IStyleCallback cb,
                         ChangeListener cl, MouseListener ml, TableStyle tableStyle, HeaderInfo hi) {
        this(root, cb, cl, ml, tableStyle);
        m_HeaderInfo = hi;
    }

    public void setMeasureBackground(Color color) {
        m_MeasureBackground = color;
    }

    public void setTableStyle(TableStyle tableStyle) {
        m_TableStyle = tableStyle;
    }

    public void setFont(Font font, Color color, int lineHeight) {
        m_Font = font;
        m_FontColor = color;
        m_LineHeight = lineHeight;
    }

    /**
     * Grouping labels that do not exist yet are created during the walk, since it goes through
     * getComponent. Measure labels are only updated if setMeasures has already filled the map.
     */
    public void updatePresentation() {
        updateRootPresentation(m_Root);

        for (MeasureNode[] mns : m_MeasureMap.values()) {
            for (int i = 0; i < mns.length; i++) {
                mns[i].label.setBackground(m_MeasureBackground);
                mns[i].label.updatePresentation(m_Font, m_FontColor, m_LineHeight);
            }
        }
    }

    private void updateRootPresentation(RootTreeNode root) {
        JComponent component = getComponent(root);

        if (component instanceof ExpandableLabel) {            
            int h = m_LineHeight;

            // A root that shows no totals and has an empty name is drawn as a thin strip 8 pixels
            // high instead of a full line, for example when the line height is 20.
            if (!root.isShowTotals() && StringUtil.isEmpty(root.getName())) {
                h = 8;
            }

            ExpandableLabel label = (ExpandableLabel) component;

            label.updatePresentation(m_Font, m_FontColor, h);
            label.setBackground(m_TableStyle.getTreeColor(root.getDepth()));
        }

        for (TreeNode child : root.getChildren()) {
            updatePresentation(child);
        }
    }

    private void updatePresentation(TreeNode node) {
        JComponent component = getComponent(node);

        if (component instanceof ExpandableLabel) {
            ExpandableLabel label = (ExpandableLabel) component;

            label.updatePresentation(m_Font, m_FontColor, m_LineHeight);
            label.setBackground(m_TableStyle.getTreeColor(node.getDepth()));
        }

        for (TreeNode child : node.getChildren()) {
            updatePresentation(child);
        }
    }

    /**
     * Every grouping node gets a new array of measure nodes, in the order of the given array, and
     * the labels made by any earlier call are dropped. This includes leaves and nodes that show no
     * totals.
     */
    public void setMeasures(Measure[] measures) {
        if (measures.length == 0) {
            throw new IllegalArgumentException("measures.length==null");
        }

        m_Measures = measures;
        m_MeasureMap.clear();
        buildMeasures(m_Root);
    }

    /**
     * Measure nodes have no children, so the tree always ends at a measure.
     */
    public List<TreeNode> getChildren(Object parent) {
        if (parent instanceof MeasureNode) {
           return Collections.emptyList();
        }

        return ((TreeNode) parent).getChildren();
    }

    public JComponent getComponent(Object node) {
        if (node instanceof MeasureNode) {
            return ((MeasureNode) node).label;
        }

        return getComponent((TreeNode) node);
    }

    public Object getParent(Object node) {
        if (node instanceof MeasureNode) {
            return ((MeasureNode) node).parent;
        }

        return ((TreeNode) node).getParent();
    }

    public Object getRoot() {
        return m_Root;
    }    

    public boolean hasChildren(Object node) {
        if (node instanceof MeasureNode) {
            return false;
        }

        return !((TreeNode) node).isLeaf();
    }

    /**
     * Measure nodes always report collapsed. For a grouping node, the state is read from its
     * cached label, which is created here if it does not exist yet.
     */
    public boolean isExpanded(Object node) {
        if (node instanceof MeasureNode) {
            return false;
        }

        JComponent component = getComponent((TreeNode) node);
        ExpandableLabel label = (ExpandableLabel) component;

        return label.isExpanded();
    }

    public void expandAll() {
        expandAll(m_Root);
    }

    /**
     * The given node's label and the labels of all its descendants are marked expanded.
     */
    public void expandAll(TreeNode node) {
        ExpandableLabel label = (ExpandableLabel) getComponent(node);

        label.setExpanded(true);

        for (TreeNode child : node.getChildren()) {
            expandAll(child);
        }
    }

    public int getMeasureCount() {
        if (m_Measures == null) {
            return 0;
        }

        return m_Measures.length;
    }

    public int getDepth(Object node) {
        return ((TreeNode) node).getDepth();
    }

    /**
     * Only the node's own show-totals flag is checked, so a leaf reports false here even though
     * isShowTotals(Object) treats it as a totals node.
     */
    public boolean hasMeasures(Object node) {
        if (m_Measures == null) {
            return false;
        }
        if (node instanceof TreeNode) {
            return ((TreeNode) node).isShowTotals();
        }

        return false;
    }

    /**
     * A fresh list is built on every call, so callers can change it without touching the stored
     * array. The node must have been in the tree when setMeasures ran.
     */
    public List<MeasureNode> getMeasures(Object node) {
        if (m_Measures == null) {
            return Collections.emptyList();
        }

        MeasureNode[] mns = m_MeasureMap.get(node);

        List<MeasureNode> mnl = new ArrayList<MeasureNode>();

        for (int i = 0; i < mns.length; i++) {
            mnl.add(mns[i]);
        }

        return mnl;
    }

    /**
     * Leaves always count as showing totals, because a leaf's own row is its value line.
     */
    public boolean isShowTotals(Object node) {
        if (node instanceof TreeNode) {
            TreeNode tn = (TreeNode) node;

            return tn.isLeaf() || tn.isShowTotals();
        }

        return false;
    }

    /**
     * Returns the component representing the node.
     *
     * @param node the node for which the component is returned.
     * @return the component representing the node.
     */
    private JComponent getComponent(TreeNode node) {
        // Labels are created lazily and stored against their node, so repeated calls return the
        // same component and keep its expanded state.
        ExpandableLabel component = m_Components.get(node);

        if (component == null) {
            // There are three kinds of label. A leaf gets a plain, non-expandable label. An inner
            // node without totals gets a FixedExpandedLabel. An inner node with totals gets an
            // expandable label titled from HeaderInfo.titles, indexed by the node's depth.
            if (node.isLeaf()) {
                component = new ExpandableLabel(m_Font, m_FontColor, false, node.getName());
            }
            else if (!node.isShowTotals()) {
                component = new FixedExpandedLabel(m_Font, m_FontColor, node.getName());
            }
            else {
                String title = m_HeaderInfo.titles[node.getDepth()];

                // Row headers always use position 4. Column headers use 4 only when totals come
                // after their children, and 2 otherwise.
                int position = 2;

                if (m_HeaderInfo.headerType == ROW) {
                    position = 4;
                }
                else if (m_HeaderInfo.headerType == COLUMN && m_HeaderInfo.totalAfter) {
                    position = 4;
                }

                component = new ExpandableLabel(m_Font, m_FontColor, true, node.getName(), title,
                        m_HeaderInfo.headerType, position, m_HeaderInfo.totalAfter);

                // Only expandable labels report state changes to the change listener. Leaf labels
                // and fixed labels never do.
                component.addChangeListener(m_ChangeListener);
            }

            component.setUserObject(node);
            component.addMouseListener(m_MouseListener);
            component.setBorder(BorderFactory.createEtchedBorder());
            component.setBackground(m_TableStyle.getTreeColor(node.getDepth()));

            m_Components.put(node, component);
        }

        return component;
    }

    private void buildMeasures(TreeNode node) {
        MeasureNode[] mns = new MeasureNode[m_Measures.length];

        for (int i = 0; i < mns.length; i++) {
            mns[i] = buildMeasureNode(node, m_Measures[i]);
        }

        m_MeasureMap.put(node, mns);

        for (TreeNode child : node.getChildren()) {
            buildMeasures(child);
        }
    }

    private MeasureNode buildMeasureNode(TreeNode parent, Measure m) {
        MeasureNode mn = new MeasureNode();

        mn.measure = m;
        mn.parent = parent;
        mn.label = new MeasureLabel(m_Font, m_FontColor, false, getMeasureName(parent, m), parent, m);

        mn.label.setBackground(m_MeasureBackground);
        mn.label.addChangeListener(m_ChangeListener);
        mn.label.addMouseListener(m_MouseListener);

        return mn;
    }

    /**
     * Builds the header text for a measure under a node. For example, a path named "Europe",
     * "France" and a measure whose result name is "Sales" give hierarchy "Europe/France". The
     * pattern can then use {0}="Europe", {1}="France", {measure}="Sales" and
     * {*}="Europe/France/Sales". The pattern is only used when it is not empty; otherwise the
     * result name is returned unchanged.
     */
    public static String getMeasureName(TreeNode node, Measure measure) {
        TreeNode[] nodePath = node.getPath();

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < nodePath.length; i++) {
            buffer.append(nodePath[i].getName());

            if (i < nodePath.length - 1) {
                buffer.append('/');
            }
        }

        String nodeHierarchy = buffer.toString();
        String pattern = measure.getColumnNamePattern();
        if (StringUtil.isEmpty(pattern)) {
            return measure.getResultName();
        }

        // A node whose path gives an empty string is named with the localized "All" text, so the
        // numbered and hierarchy keys are never empty.
        if (StringUtil.isEmpty(nodeHierarchy)) {
            nodeHierarchy = I18N.ENSEMBLE.getString("CubeHeader.All");
        }

        // The joined path is split again, so a node name that itself contains '/' produces more
        // numbered parts than the path has nodes.
        String[] parts = nodeHierarchy.split("/");
        ArgumentMap.CallbackMap map = new ArgumentMap.CallbackMap();

        for (int i = 0; i < parts.length; i++) {
            map.put(String.valueOf(i), parts[i]);
        }

        String measureName = measure.getResultName();
        map.put("hierarchy", nodeHierarchy);
        map.put("field", measure.getName());
        map.put("measure", measureName);
        map.put("fn", measure.getFunction().getName());
        map.put("*", nodeHierarchy + "/" + measureName);
        return ArgumentMap.substitute(pattern, map);
    }

    private RootTreeNode m_Root;
    /**
     * This cache is never cleared, so each node keeps the same label for the life of the model.
     */
    private Map<TreeNode, ExpandableLabel> m_Components = new HashMap<TreeNode, ExpandableLabel>();
    private ChangeListener m_ChangeListener;
    private MouseListener m_MouseListener;
    private TableStyle m_TableStyle;
    private Measure[] m_Measures;
    /**
     * Keyed by grouping node. Filled only by setMeasures, and emptied and rebuilt on each call.
     */
    private Map<TreeNode, MeasureNode[]> m_MeasureMap = new HashMap<TreeNode, MeasureNode[]>();
    private Font m_Font;
    private Color m_FontColor;
    private Color m_MeasureBackground = Color.WHITE;
    private int m_LineHeight;
    private HeaderInfo m_HeaderInfo;

    /**
     * Pairs a measure with the grouping node it sits under and the label that shows it. parent is
     * what getParent returns for it.
     */
    public static class MeasureNode {
        public TreeNode parent;
        public Measure measure;
        public MeasureLabel label;
    }

    /**
     * titles is indexed by node depth, so it needs one entry per depth that can show totals. It
     * defaults to an empty array.
     */
    public static class HeaderInfo {
        public int headerType;
        public String[] titles = new String[0];
        public boolean totalAfter = false;
    }
}
