/*
 * Shows a report's styles as a tree, with the report as the single root and one leaf per style.
 * StyleTreeModel serves its children from m_Wrappers, a name-sorted snapshot of the style map that
 * refresh rebuilds. The tree therefore changes only when the report fires a "RawReport.Style"
 * change or refresh is called. Popup menus and double-clicks hand the work to ReportTreeActions,
 * using the report tree model of the ReportTab that is currently shown.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.IViewModel;
import com.alvator.erd.images.Icons;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.erd.reportdesigner.report.ReportTreeActions;
import com.alvator.erd.reportdesigner.report.ReportTreeModel;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.ui.tree.TreeSupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import nucleus.Elixir;

public class StyleTree implements ChangeListener {
	public StyleTree(RawReport report) {
		m_Panel = new JPanel(new BorderLayout());
		m_Report = report;
		// m_Report must be assigned before this line, because the model's constructor calls
		// refresh, which reads the report's style map.
		m_TreeModel = new StyleTreeModel();
		m_Tree = new JTree(m_TreeModel);
		m_Tree.setMinimumSize(new Dimension(50, 50));
		// Expands the root so the style names are visible right away.
		m_Tree.expandRow(0);
		new TreeSupport(m_Tree, false);
		m_Panel.add(new JScrollPane(m_Tree));
		// From here on, report changes reach beanChanged, which refreshes only for style changes.
		m_Report.addChangeListener(this);
	}

	public JComponent getComponent() {
		return m_Panel;
	}

	public void beanChanged(ChangeNotifier notifier, String property) {
		if ("RawReport.Style".equals(property)) {
			refresh();
		}
	}

	public void refresh() {
		m_TreeModel.refresh();
	}

	final JPanel m_Panel;
	final RawReport m_Report;
	final StyleTreeModel m_TreeModel;
	final JTree m_Tree;
	/**
	 * The outer class owns this snapshot list, but only StyleTreeModel reads or rebuilds it.
	 */
	final List<Style> m_Wrappers = new ArrayList<Style>();

	public class StyleTreeModel implements TreeModelEx {
		public StyleTreeModel() {
			refresh();
		}

		/**
		 * Rebuilds the child list from the report's styles, sorted by name.
		 */
		public void refresh() {
			// The keys are copied into a TreeSet so children are ordered by style name; for
			// example, keys "b" and "a" give the style "a" first. The list is refilled completely
			// before listeners are told.
			Map<String, Style> map = m_Report.getStyleMap();
			Set<String> keys = new TreeSet<String>();
			keys.addAll(m_Report.getStyleMap().keySet());
			m_Wrappers.clear();
			for (String key : keys) {
				m_Wrappers.add(map.get(key));
			}
			fireTreeChanged();
		}

		public Object getRoot() {
			return m_Report;
		}

		/**
		 * Only the report root has children, so every style is a leaf.
		 */
		public int getChildCount(Object parent) {
			if (parent == m_Report) {
				return m_Wrappers.size();
			}
			return 0;
		}

		/**
		 * The root counts as a leaf only when the report has no styles.
		 */
		public boolean isLeaf(Object node) {
			if (node == m_Report) {
				return m_Wrappers.size() == 0;
			} else {
				return true;
			}
		}

		public void addTreeModelListener(TreeModelListener l) {
			m_Listeners.add(l);
		}

		public void removeTreeModelListener(TreeModelListener l) {
			m_Listeners.remove(l);
		}

		/**
		 * An index outside the snapshot throws from List.get.
		 */
		public Object getChild(Object parent, int index) {
			if (parent == m_Report) {
				return m_Wrappers.get(index);
			}
			return null;
		}

		/**
		 * indexOf compares by equals and gives -1 for an object that is not in the snapshot.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			if (parent == m_Report) {
				return m_Wrappers.indexOf(child);
			}
			return -1;
		}

		/**
		 * Labels cannot be edited through the tree, so this method and setLabel do nothing.
		 */
		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		/**
		 * A structure-changed event on the root path makes the JTree read every child again, which
		 * suits a list rebuilt in full. m_Listeners is already set when the constructor calls
		 * refresh, because field initializers run before the constructor body.
		 */
		protected void fireTreeChanged() {
			TreeModelEvent e = new TreeModelEvent(this, new TreePath(m_Report));
			for (TreeModelListener l : m_Listeners) {
				l.treeStructureChanged(e);
			}
		}

		public Icon getIcon(Object node) {
			return Icons.STYLE;
		}

		public String getLabel(Object node) {
			if (node instanceof RawReport) {
				return I18N.ERD.getString("ReportTree.Styles");
			}
			if (node instanceof Style) {
				return ((Style) node).getName();
			}
			return null;
		}

		public void setLabel(Object node, String s) {
		}

		/**
		 * The root menu offers adding and pasting styles. A style's menu offers edit, copy and
		 * delete for that style. Any other node gets no menu.
		 */
		public JPopupMenu getPopupMenu(Object node) {
			if (node instanceof RawReport) {
				JPopupMenu menu = new JPopupMenu();
				ReportTreeModel treeModel = getReportTreeModel();
				menu.add(new ReportTreeActions.AddStyle(treeModel));
				menu.add(new ReportTreeActions.Paste(treeModel));
				return menu;
			}
			if (node instanceof Style) {
				JPopupMenu menu = new JPopupMenu();
				ReportTreeModel treeModel = getReportTreeModel();
				Style style = (Style) node;
				menu.add(new ReportTreeActions.EditStyle(treeModel, style));
				menu.add(new ReportTreeActions.Copy(treeModel, style));
				menu.add(new ReportTreeActions.Delete(treeModel, style));
				return menu;
			}
			return null;
		}

		public void doDoubleClick(Object node) {
			if (node instanceof Style) {
				ReportTreeModel treeModel = getReportTreeModel();
				Style style = (Style) node;
				new ReportTreeActions.EditStyle(treeModel, style).actionPerformed(null);
			}
		}
		
		/**
		 * Assumes the current view is a ReportTab; any other view makes the cast fail.
		 */
		private ReportTreeModel getReportTreeModel() {
			IViewModel viewModel = Elixir.get(IViewModel.class);
			ReportTab rt = (ReportTab) viewModel.getCurrentView();	
			return rt.getReportPanel().getReportTreeModel();
		}


		private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();
	}
}
