/*
 * Presents a RawReport as a Swing tree: the report is the root, four grouping nodes built once in
 * the constructor sit beneath it for data sources, page setups, sections and styles, and the
 * report's items are their children. Besides the TreeModel methods it supplies icons, labels,
 * context menus and double-click handling for the tree, and hands each edit to a ReportTreeActions
 * action. It listens to the report itself, so changes made anywhere arrive in beanChanged. That
 * method refreshes the matching grouping node, notifies the registered TreeModelListeners and
 * marks the report dirty.
 */
package com.alvator.erd.reportdesigner.report;

import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.i18n.I18NUtil;
import com.alvator.i18n.Name;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StylesheetRef;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.ui.tree.TreeUtil;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.Repository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import nucleus.Elixir;

/**
 * The raw List and Map in WrapperNode and the raw ArrayList for m_Wrappers are what need the
 * unchecked suppression.
 */
@SuppressWarnings("unchecked")
public class ReportTreeModel implements TreeModelEx, ChangeListener {

    /**
     * Resource keys for the grouping nodes. The position of each key is also that node's index in
     * m_Wrappers, and getPopupMenu, beanChanged and getWrapperFor all rely on the two orders
     * matching.
     */
    private static final String[] TREE_BRANCHES = {
        "ReportTree.DataSources", "ReportTree.PageSetup", "ReportTree.Sections", "ReportTree.Styles"
    };

    /**
     * The first three grouping nodes wrap the report's own lists, so they see additions and
     * removals at once. Styles come from a map and are copied into a snapshot list, which is why
     * beanChanged has to call refresh. The listener is registered last, after m_Wrappers is
     * filled, because callbacks index into it.
     */
    public ReportTreeModel(RawReport report) {
        m_Report = report;
        // Looked up once and used only by hasError(DataSource) to check that a data source's file
        // exists.
        m_Repository = Elixir.get(Repository.class);

        Name[] names = I18NUtil.getNames(I18N.ERD, TREE_BRANCHES);
        m_Wrappers.add(new WrapperNode(names[0], m_Report.getDataSourceList()));
        m_Wrappers.add(new WrapperNode(names[1], m_Report.getPageSetupList()));
        m_Wrappers.add(new WrapperNode(names[2], m_Report.getSectionList()));
        m_Wrappers.add(new WrapperNode(names[3], m_Report.getStyleMap()));
        m_Report.addChangeListener(this);
    }

    /**
     * Re-reads the report's security settings on every call, so it follows changes to them.
     */
    public boolean isReadOnly() {
        return m_Report.getSecurity().isReadOnly();
    }

    /**
     * Optional. When set, fireChildrenChanged re-expands the whole tree after a group is rebuilt;
     * while null, expansion is skipped.
     */
    public void setTree(JTree tree) {
        m_Tree = tree;
    }

    /**
     * Returns null for any node that matches none of the branches below, for example a
     * StylesheetRef.
     */
    public Icon getIcon(Object node) {
        if (node == m_Report) {
            return Icons.TEMPLATE;
        }
        if (node instanceof WrapperNode) {
            return StandardIcons.FOLDER;
        }
        if (node instanceof DataSource) {
            // The error icon marks a data source whose name is empty or does not resolve in the
            // repository.
            if (hasError((DataSource) node)) {
                return StandardIcons.error(Icons.DATASOURCE);
            }
            return Icons.DATASOURCE;
        }
        if (node instanceof PageSetup) {
            return Icons.PAGE_SETUP;
        }
        if (node instanceof Section) {
            // The error icon marks a section whose page setup is missing or whose named data
            // source does not exist in this report.
            if (hasError((Section) node)) {
                return StandardIcons.error(Icons.SECTION);
            }
            return Icons.SECTION;
        }
        if (node instanceof Style) {
            return Icons.STYLE;
        }
        return null;
    }

    /**
     * Items below the grouping nodes are labelled with their own toString text; a null node gives
     * "null".
     */
    public String getLabel(Object node) {
        if (node == m_Report) {
            return m_Report.getName();
        }
        if (node instanceof WrapperNode) {
            return ((WrapperNode) node).getName().getLabel();
        }
        return String.valueOf(node);
    }

    public void setLabel(Object node, String label) {
        // Labels cannot be edited
    }

    /**
     * Each grouping node offers Add for its kind plus Paste, and each item offers edit, copy and
     * delete actions. Null comes back for nodes without a menu, including a grouping node whose
     * key matches none of the four.
     */
    public JPopupMenu getPopupMenu(Object node) {
        if (node == m_Report) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new ReportTreeActions.EditReport(this));
            popup.add(new ReportTreeActions.Paste(this));
            return popup;
        }
        if (node instanceof WrapperNode) {
            WrapperNode wrapper = (WrapperNode) node;
            // Compares the untranslated resource key, not the displayed label, so the menus work
            // in every language.
            String name = wrapper.getName().getName();
            if (TREE_BRANCHES[0].equals(name)) {
                JPopupMenu popup = new JPopupMenu();
                popup.add(new ReportTreeActions.AddDataSource(this));
                popup.add(new ReportTreeActions.Paste(this));
                return popup;
            }
            if (TREE_BRANCHES[1].equals(name)) {
                JPopupMenu popup = new JPopupMenu();
                popup.add(new ReportTreeActions.AddPageSetup(this));
                popup.add(new ReportTreeActions.Paste(this));
                return popup;
            }
            if (TREE_BRANCHES[2].equals(name)) {
                JPopupMenu popup = new JPopupMenu();
                popup.add(new ReportTreeActions.AddSection(this));
                popup.add(new ReportTreeActions.Paste(this));
                return popup;
            }
            if (TREE_BRANCHES[3].equals(name)) {
                JPopupMenu popup = new JPopupMenu();
                popup.add(new ReportTreeActions.AddStyle(this));
                popup.add(new ReportTreeActions.Paste(this));
                return popup;
            }
        } else if (node instanceof DataSource) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new ReportTreeActions.EditDataSource(this, (DataSource) node));
            popup.add(new ReportTreeActions.Copy(this, node));
            popup.add(new ReportTreeActions.Delete(this, node));
            popup.addSeparator();
            popup.add(new ReportTreeActions.OpenDataSource(this, (DataSource) node));
            return popup;
        } else if (node instanceof PageSetup) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new ReportTreeActions.EditPageSetup(this, (PageSetup) node));
            popup.add(new ReportTreeActions.Copy(this, node));
            ERDAction action = new ReportTreeActions.Delete(this, node);
            // Delete is disabled while only one page setup exists, so the report always keeps at
            // least one.
            action.setEnabled(m_Report.getPageSetupCount() > 1);
            popup.add(action);
            return popup;
        } else if (node instanceof Section) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new ReportTreeActions.EditSection(this, (Section) node));
            popup.add(new ReportTreeActions.Copy(this, node));
            ERDAction action = new ReportTreeActions.Delete(this, node);
            // Keeps whatever enabled state the Delete action set for itself and additionally
            // requires more than one section.
            action.setEnabled(action.isEnabled() && m_Report.getSectionCount() > 1);
            popup.add(action);
            return popup;
        } else if (node instanceof Style) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new ReportTreeActions.EditStyle(this, (Style) node));
            popup.add(new ReportTreeActions.Copy(this, node));
            popup.add(new ReportTreeActions.Delete(this, node));
            return popup;
        } else if (node instanceof StylesheetRef) {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new ReportTreeActions.Delete(this, node));
            return popup;
        }
        return null;
    }

    /**
     * Runs the same Edit action the context menu offers, called directly with a null event.
     * Grouping nodes and unknown objects do nothing.
     */
    public void doDoubleClick(Object node) {
        if (node == m_Report) {
            new ReportTreeActions.EditReport(this).actionPerformed(null);
        } else if (node instanceof DataSource) {
            new ReportTreeActions.EditDataSource(this, (DataSource) node).actionPerformed(null);
        } else if (node instanceof PageSetup) {
            new ReportTreeActions.EditPageSetup(this, (PageSetup) node).actionPerformed(null);
        } else if (node instanceof Section) {
            new ReportTreeActions.EditSection(this, (Section) node).actionPerformed(null);
        } else if (node instanceof Style) {
            new ReportTreeActions.EditStyle(this, (Style) node).actionPerformed(null);
        } else if (node instanceof StylesheetRef) {
            new ReportTreeActions.EditStylesheet(this, (StylesheetRef) node).actionPerformed(null);
        }
    }
    
    // -----------------------------------------------------------------------------------------
    // TreeModelEx implementation
    // -----------------------------------------------------------------------------------------
    public Object getRoot() {
        return m_Report;
    }

    public RawReport getReport() {
        return m_Report;
    }

    /**
     * Only the root and the grouping nodes have children; every item is a leaf.
     */
    public int getChildCount(Object parent) {
        if (parent == m_Report) {
            return m_Wrappers.size();
        }
        if (parent instanceof WrapperNode) {
            return ((WrapperNode) parent).getChildCount();
        }
        return 0;
    }

    /**
     * A grouping node with no children still reports false here, so it is shown as an empty folder
     * rather than a leaf.
     */
    public boolean isLeaf(Object node) {
        if (node == m_Report) {
            return false;
        } else if (node instanceof WrapperNode) {
            return false;
        }
        return true;
    }

    public void addTreeModelListener(TreeModelListener l) {
        m_Listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        m_Listeners.remove(l);
    }

    /**
     * Precondition: a non-root parent must be a WrapperNode, otherwise the cast fails.
     */
    public Object getChild(Object parent, int index) {
        if (parent == m_Report) {
            return m_Wrappers.get(index);
        }
        return ((WrapperNode) parent).getChild(index);
    }

    /**
     * An unknown child gives -1 through List.indexOf, which is the value TreeModel specifies for
     * "not found".
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == m_Report) {
            return m_Wrappers.indexOf(child);
        }
        return ((WrapperNode) parent).getIndexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object val) {
        // Labels cannot be edited
    }
    
    // -----------------------------------------------------------------------------------------
    // Implementation of ChangeListener
    // -----------------------------------------------------------------------------------------
    public void beanChanged(ChangeNotifier bean, String property) {
        // A name change only repaints the root row. Collection changes are mapped to the index of
        // their grouping node, following the order of TREE_BRANCHES.
        if (property.equals("RawReport.Name")) {
            fireTreeNodeChanged(m_Report);
        } else {
            int i = -1;
            if (property.equals("RawReport.DataSource")) {
                i = 0;
            } else if (property.equals("RawReport.PageSetup")) {
                i = 1;
            } else if (property.equals("RawReport.Section")) {
                i = 2;
            } else if (property.equals("RawReport.Style")) {
                i = 3;
            } else if (property.equals("RawReport.Stylesheet")) {
                // Stylesheet changes reuse the styles group, index 3, so that group is rebuilt as
                // well.
                i = 3;
            }
            if (i >= 0) {
                WrapperNode node = m_Wrappers.get(i);
                // Only the style node does real work in refresh; list-backed groups already show
                // the report's live list.
                node.refresh();
                fireChildrenChanged(node);
            }
        }
        // Set for every notification, including properties that matched no branch above.
        m_Report.setDirty(true);
    }
    
    /** If there is already a DataSource with the same name, a number will be appended, for example,
     *  if the original name is "Page 1", then the new name will be "Page 1 Copy 1".
     */
    protected void findFreeName(DataSource ds) {
        // All names in the group are gathered, so if ds is already in the report its own name is
        // found and it is renamed. Call this before adding the item. Example: with "Orders" and
        // "Orders Copy 1" present, a new "Orders" tries n=1 (taken), then n=2, and becomes "Orders
        // Copy 2". The suffix is added to the full current name, so copying "Orders Copy 1" gives
        // "Orders Copy 1 Copy 1".
        Set<String> names = new HashSet<>();
        Iterator<DataSource> iter = m_Report.getDataSourceIterator();
        while (iter.hasNext()) {
            names.add(iter.next().getName());
        }
        String name = ds.getName();
        if (names.contains(name)) {
            int n = 1;
            while (names.contains(name + " Copy " + n)) {
                n++;
            }
            ds.setName(name + " Copy " + n);
        }
    }
    /** If there is already a PageSetup with the same name, a number will be appended, for example,
     *  if the original name is "Page 1", then the new name will be "Page 1 Copy 1".
     */
    protected void findFreeName(PageSetup ps) {
        // Same numbering scheme as the DataSource overload, checked against the report's page
        // setups only.
        Set<String> names = new HashSet<>();
        Iterator<PageSetup> iter = m_Report.getPageSetupIterator();
        while (iter.hasNext()) {
            names.add(iter.next().getName());
        }
        String name = ps.getName();
        if (names.contains(name)) {
            int n = 1;
            while (names.contains(name + " Copy " + n)) {
                n++;
            }
            ps.setName(name + " Copy " + n);
        }
    }
    
    /** If there is already a Section with the same name, a number will be appended, for example,
     *  if the original name is "Page 1", then the new name will be "Page 1 Copy 1".
     */
    protected void findFreeName(Section section) {
        // Same numbering scheme, checked against section names only, so a section may share a name
        // with a data source or style.
        Set<String> names = new HashSet<>();
        Iterator<Section> iter = m_Report.getSectionIterator();
        while (iter.hasNext()) {
            names.add(iter.next().getName());
        }
        String name = section.getName();
        if (names.contains(name)) {
            int n = 1;
            while (names.contains(name + " Copy " + n)) {
                n++;
            }
            section.setName(name + " Copy " + n);
        }
    }
    
    /** If there is already a Style with the same name, a number will be appended, for example,
     *  if the original name is "Page 1", then the new name will be "Page 1 Copy 1".
     */
    protected void findFreeName(Style style) {
        // Same numbering scheme, checked against the names yielded by the style iterator.
        Set<String> names = new HashSet<>();
        Iterator<Style> iter = m_Report.getStyleIterator();
        while (iter.hasNext()) {
            names.add(iter.next().getName());
        }
        String name = style.getName();
        if (names.contains(name)) {
            int n = 1;
            while (names.contains(name + " Copy " + n)) {
                n++;
            }
            style.setName(name + " Copy " + n);
        }
    }
    
    /**
     * Finds an item's grouping node from its runtime class alone; any other object gives null.
     */
    protected WrapperNode getWrapperFor(Object node) {
        if (node instanceof DataSource) {
            return m_Wrappers.get(0);
        }
        if (node instanceof PageSetup) {
            return m_Wrappers.get(1);
        }
        if (node instanceof Section) {
            return m_Wrappers.get(2);
        }
        if (node instanceof Style) {
            return m_Wrappers.get(3);
        }
        if (node instanceof StylesheetRef) {
            return m_Wrappers.get(4);
        }
        return null;
    }
    
    /**
     * For the root, the event path holds only the root. For an item, the path is root then group,
     * with the item's index in that group, so only that row is repainted. Precondition: the object
     * must be the root or belong to one of the groups, because the wrapper returned for it is used
     * without a null check.
     */
    protected void fireTreeNodeChanged(Object object) {
        TreeModelEvent event = null;
        if (object == m_Report) {
            event = new TreeModelEvent(this, new TreePath(m_Report));
        } else {
            WrapperNode wrapper = getWrapperFor(object);
            int i = wrapper.getIndexOf(object);
            event = new TreeModelEvent(this, new Object[] {m_Report, wrapper}, new int[] {i}, new Object[] {object});
        }

        for (TreeModelListener l : m_Listeners) {
            l.treeNodesChanged(event);
        }
        m_Report.setDirty(true);
    }

    /**
     * The event names the wrapper as a changed child of the root, and listeners reload that whole
     * group's subtree. The tree is then re-expanded so the rebuilt group stays open.
     */
    protected void fireChildrenChanged(WrapperNode wrapper) {
        int i = m_Wrappers.indexOf(wrapper);
        TreeModelEvent event = new TreeModelEvent(this, new Object[] {m_Report}, new int[] {i}, new Object[] {wrapper});

        for (TreeModelListener l : m_Listeners) {
            l.treeStructureChanged(event);
        }
        if (m_Tree != null) {
            TreeUtil.expandTree(m_Tree);
        }
        m_Report.setDirty(true);
    }
    
    /**
     * An empty data source name counts as an error. Otherwise the "repository:" prefix (11
     * characters) is stripped, so both forms resolve to the same repository path, and the data
     * source is in error when no file is found there.
     */
    protected boolean hasError(DataSource ds) {
        String name = ds.getDataSourceName();
        if (StringUtil.notEmpty(name)) {
            if (name.startsWith("repository:")) {
                name = name.substring(11);
            }
            return m_Repository.getFileJ(name) == null;
        }
        return true;
    }
    
    /**
     * A missing page setup is always an error. The data source is optional: an empty name is
     * accepted, and only a non-empty name that fails to resolve counts as an error.
     */
    protected boolean hasError(Section section) {
        String ps = section.getPageSetup();
        PageSetup pageSetup = m_Report.getPageSetup(ps);
        if (pageSetup == null) {
            return true;
        }
        String ds = section.getDataSource();
        if (StringUtil.notEmpty(ds)) {
            DataSource dataSource = m_Report.getDataSource(ds);
            if (dataSource == null) {
                return true;
            }
        }
        return false;    
    }
    
// ===========================================================================================    
// Private things
// ===========================================================================================    
    private RawReport m_Report;
    /**
     * Holds the grouping nodes at indices 0 to 3, in TREE_BRANCHES order.
     */
    private List<WrapperNode> m_Wrappers = new ArrayList();
    /**
     * A plain list, so adding the same listener twice notifies it twice, and each remove call
     * takes out one entry.
     */
    private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
    private Repository m_Repository;
    /**
     * Remains null until setTree is called.
     */
    private JTree m_Tree;
    
    // -----------------------------------------------------------------------------------------
    protected class WrapperNode {
        private Name m_Name;
        /**
         * This list is what the tree reads. For list groups it is the report's own list; for map
         * groups it is a copy that refresh replaces.
         */
        private List m_List;
        /**
         * Stays null for list-backed nodes, and refresh uses that to tell the two kinds apart.
         */
        private Map m_Map;
        
        public WrapperNode(Name name, List list) {
            m_Name = name;
            m_List = list;
        }
        
        /**
         * Children appear in the order the map's values() iteration returns them.
         */
        public WrapperNode(Name name, Map map) {
            m_Name = name;
            m_Map = map;
            m_List = new ArrayList();
            m_List.addAll(m_Map.values());
        }
        
        /**
         * Swaps in a fresh copy of the map's values so that later index lookups match the map
         * after entries are added or removed.
         */
        public void refresh() {
            if (m_Map != null) {
                m_List = new ArrayList();
                m_List.addAll(m_Map.values());
            }
        }
        
        public Name getName() {
            return m_Name;
        }
        
        public int getChildCount() {
            return m_List.size();
        }
        
        public Object getChild(int i) {
            return m_List.get(i);
        }
        
        public int getIndexOf(Object object) {
            return m_List.indexOf(object);
        }
    }
}
