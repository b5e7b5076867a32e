/*
 * Builds the panel that shows a report's data sources as a tree, each source expanded into its
 * columns, and supports dragging columns out and dropping a file in to add a source. The report is
 * the hidden root. Each data source is wrapped in a Wrapper that loads its column list through the
 * data source manager, and those columns are the leaves. The tree listens to the report and
 * rebuilds all wrappers when the data source property changes, reopening sources that were
 * expanded. A lone selected column is dragged as itself, and a multi-selection is dragged as a
 * DataFieldSet of its columns.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IViewModel;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.erd.reportdesigner.report.ReportTreeActions;
import com.alvator.erd.reportdesigner.report.ReportTreeModel;
import com.alvator.erd.util.ReportUtil;
import com.alvator.icons.FileIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.tree.TreeModelEx;
import com.alvator.ui.tree.TreeSupport;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import nucleus.Elixir;

public class DataTree
	implements ChangeListener
{
	public DataTree(RawReport inReport)
	{
		m_Panel = new JPanel(new BorderLayout());
		m_Report = inReport;

		// The model is built before the tree is assigned, so its first refresh sees m_Tree as null
		// and skips saving and restoring expansion.
		m_Model = new DataTreeModel();
		m_Tree = new JTree(m_Model);
		m_Tree.setMinimumSize(new Dimension(50, 50));
		// With the report root hidden, row 0 is the first data source, and expanding it opens that
		// source's columns.
		m_Tree.setRootVisible(false);
		if (m_Tree.getRowCount() > 0)
			m_Tree.expandRow(0);

		new TreeSupport(m_Tree, false);

		m_Panel.add( new JScrollPane(m_Tree) );
		// Reacts to report changes; beanChanged rebuilds only for the data source property.
		m_Report.addChangeListener(this);

		m_DragSource = new DragSource();
		// Drag gestures on the tree go to m_DGL. Field initializers have already created m_DGL and
		// m_DSL, and m_DragSource is set just above, before DGL uses it.
		m_DragSource.createDefaultDragGestureRecognizer(m_Tree, DnDConstants.ACTION_COPY_OR_MOVE, m_DGL);

		m_DTL = new DTL(this);
		SwingUtil.setupDropTarget(m_Tree, m_DTL);
	}


	public JComponent getComponent() { return m_Panel; }
	final JPanel m_Panel;


	public void beanChanged(ChangeNotifier sender, String propertyName)
	{
		if ("RawReport.DataSource".equals(propertyName))
		{
			refresh();
		}
	}


	public void refresh()
	{
		m_Model.refresh();
	}


	public boolean isEditable()
	{
		return !m_Report.getSecurity().isReadOnly();
	}


	/**
	 * Adds a data source for a file dropped on the tree. The new source gets the name ReportUtil
	 * supplies next and the file's path, then the add-data-source wizard runs. Only when the
	 * wizard reports it finished is the new source's node looked up and expanded.
	 */
	public void drop(FileObject inFileObject, Point inPoint)
	{
		DataSource ds = new DataSource();

		ds.setName( ReportUtil.getNextDataSourceName(m_Report) );
		ds.setDataSourceName(inFileObject.getPath().toString());

		AddDataSourceWizard adsw = new AddDataSourceWizard(m_Report, ds);
		Elixir.get(ElixirFrame.class).showWizard(adsw);

		if (adsw.isFinished())
		{
			// Lookup is by identity, so it finds a node only if m_Wrappers was rebuilt after this
			// very object was added to the report.
			Wrapper wrapper = getWrapper(ds);
			if (wrapper != null)
				m_Tree.expandPath( getPath(wrapper) );
		}
	}


	/**
	 * Linear search comparing references, not equals. Returns null when no wrapper holds the
	 * source.
	 */
	private Wrapper getWrapper(DataSource inDataSource)
	{
		for (int i = 0; i < m_Wrappers.length; i ++)
		{
			if (inDataSource == m_Wrappers[i].getDataSource())
				return m_Wrappers[i];
		}
		return null;
	}


	private TreePath getPath(Wrapper inWrapper)
	{
		// Paths are always two levels, the report root and then a wrapper, matching how the model
		// nests sources under the root.
		return new TreePath( new Object[] { m_Report, inWrapper });
	}


	// This is what's really on the tree.
	private class Wrapper
	{
		/**
		 * Loads the columns at once, so each wrapper holds the schema as it was when the wrapper
		 * was built.
		 */
		public Wrapper(DataSource inDataSource)
		{
			m_DataSource = inDataSource;
			refresh();
		}


		public DataSource getDataSource() { return m_DataSource; }
		private final DataSource m_DataSource;


		/**
		 * Rebuilds m_Fields from the schema found for this source's name, one DataField per
		 * column, in column order. A null schema or any Throwable leaves an empty array, so the
		 * node simply shows no columns and the rest of the tree still loads; a failure is only
		 * logged.
		 */
		public void refresh()
		{
			String dataSourceName = m_DataSource.getDataSourceName();

			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			try
			{
				DataSchema schema = dsm.getDataSource(dsm, dataSourceName).getSchema();
				if (schema != null)
				{
					m_Fields = new DataField[ schema.getColumnCount() ];
					for (int i = 0; i < m_Fields.length; i ++)
					{
						m_Fields[i] = new DataField(m_DataSource, schema.getColumnName(i), schema.getColumnType(i));
					}
				}
				else
				{
					m_Fields = new DataField[0];
				}
			}
			catch (Throwable ex)
			{
				m_Log.error("Can't load fields for " + dataSourceName);
				m_Fields = new DataField[0];
			}
		}


		public String toString()
		{
			return m_DataSource.getName();
		}


		public int getChildCount()
		{
			return m_Fields.length;
		}


		public Object getChild(int child)
		{
			return m_Fields[child];
		}


		public int getIndexOfChild(Object child)
		{
			for (int i = 0; i < m_Fields.length; i ++)
			{
				// Matches by reference, so only instances in the current m_Fields are found;
				// anything else gives -1.
				if (m_Fields[i] == child)
					return i;
			}
			return -1;
		}


		private DataField[] m_Fields;
	}


	public class DataTreeModel
		implements TreeModelEx
	{
		public DataTreeModel()
		{
			refresh();
		}


		/**
		 * Replaces every wrapper with a new one for each data source currently in the report,
		 * which also reloads every column list. Since the new wrappers are new objects, expanded
		 * state is first recorded by data source and restored afterwards. Example: with sources A
		 * and B where only B is open, a refresh that adds C reopens only B.
		 */
		public void refresh()
		{
			Set expanded = new HashSet();
			// Skipped during construction, while m_Tree is still null.
			if ((m_Tree != null) && (m_Tree.getRowCount() > 0))
			{
				for (int i = 0; i < m_Wrappers.length; i ++)
				{
					if (m_Tree.isExpanded(getPath(m_Wrappers[i])))
						expanded.add(m_Wrappers[i].getDataSource());
				}
			}

			m_Wrappers = new Wrapper[m_Report.getDataSourceCount()];
			for (int i = 0; i < m_Wrappers.length; i ++)
			{
				m_Wrappers[i] = new Wrapper(m_Report.getDataSource(i));
			}
			// Fired before re-expanding, so the tree has taken in the new wrappers before their
			// paths are expanded.
			fireTreeChanged();

			if ((m_Tree != null) && (m_Tree.getRowCount() > 0))
			{
				Iterator it = expanded.iterator();
				while (it.hasNext())
				{
					// A source removed from the report has no wrapper any more; it returns null
					// and is skipped.
					Wrapper wrapper = getWrapper((DataSource) it.next());
					if (wrapper != null)
						m_Tree.expandPath( getPath(wrapper) );
				}
			}
		}


		public Object getRoot() { return m_Report; }

		public int getChildCount(Object parent)
		{
			// Three node kinds: the report root, Wrapper, and DataField leaves with no children.
			if (parent == m_Report)
				return m_Wrappers.length;

			if (parent instanceof Wrapper)
				return ((Wrapper) parent).getChildCount();

			return 0;
		}

		public boolean isLeaf(Object node)
		{
			// The root and a wrapper count as leaves when empty; for example, a source whose
			// schema failed to load shows nothing to expand.
			if (node == m_Report)
				return m_Wrappers.length == 0;

			if (node instanceof Wrapper)
				return ((Wrapper) node).getChildCount() == 0;

			return true;
		}

		public void valueForPathChanged(TreePath treePath, Object object)
		{
			/* do nothing */
		}

		public void addTreeModelListener(TreeModelListener treeModelListener)
		{
			m_Listeners.add(treeModelListener);
		}

		public void removeTreeModelListener(TreeModelListener treeModelListener)
		{
			m_Listeners.remove(treeModelListener);
		}

		public Object getChild(Object parent, int index)
		{
			if (parent == m_Report)
				return m_Wrappers[index];

			if (parent instanceof Wrapper)
				return ((Wrapper) parent).getChild(index);

			return null;
		}

		public int getIndexOfChild(Object parent, Object child)
		{
			if (parent == m_Report)
			{
				for (int i = 0; i < m_Wrappers.length; i ++)
				{
					if (m_Wrappers[i] == child)
						return i;
				}
				return -1;
			}

			if (parent instanceof Wrapper)
				return ((Wrapper) parent).getIndexOfChild(child);

			return 0;
		}

		protected void fireTreeChanged()
		{
			// One structure-changed event from the root tells listeners the whole tree may differ,
			// so no per-node events are sent.
			TreeModelEvent evt = new TreeModelEvent(this, new TreePath(m_Report) );
			for (TreeModelListener listener : m_Listeners)
				listener.treeStructureChanged(evt);
		}


		private List<TreeModelListener> m_Listeners = new ArrayList<TreeModelListener>();


		public Icon getIcon(Object inObject)
		{
			if (inObject instanceof Wrapper)
				return FileIcons.DATASOURCE_FILE;

			return FileIcons.DATA_FILE;
		}


		public String getLabel(Object inObject)
		{
			// A wrapper shows its data source name and a field shows "name : type", both through
			// toString.
			return inObject.toString();
		}


		public void setLabel(Object inObject, String inLabel)
		{
			// Not implemented.
		}


		public JPopupMenu getPopupMenu(Object inObject)
		{
			if (inObject instanceof Wrapper)
			{
				JPopupMenu popup = new JPopupMenu();

				// The current view must be a ReportTab, or this cast throws. The edit, delete and
				// open actions all act on that tab's report tree model.
				ReportTreeModel model = ((ReportTab) Elixir.get(IViewModel.class).getCurrentView()).getReportPanel().getReportTreeModel();
				DataSource dataSource = ((Wrapper) inObject).getDataSource();
				popup.add( new JMenuItem( new ReportTreeActions.EditDataSource(model, dataSource) ) );				
				
				JMenuItem refresh = new JMenuItem(I18N.ERD.getString("UI.refresh"));
				// This item calls the model's refresh, which rebuilds every wrapper, not just the
				// clicked one.
				refresh.addActionListener(new CodeBlock(this, "refresh"));
				popup.add(refresh);

				popup.add( new JMenuItem( new ReportTreeActions.Delete(model, dataSource) ) );
				
				popup.addSeparator();
				popup.add( new JMenuItem( new ReportTreeActions.OpenDataSource(model, dataSource) ) );
				
				return popup;
			}

			if (inObject instanceof DataField)
			{
				JPopupMenu popup = new JPopupMenu();

				popup.add( new JMenuItem( new InspectFieldAction((DataField) inObject) ) );

				return popup;
			}

			return null;
		}


		public void doDoubleClick(Object inObject)
		{
			if (inObject instanceof DataField)
			{
				// A double-click inspects a column just as the popup item does, passing a null
				// event.
				new InspectFieldAction((DataField) inObject).actionPerformed(null);
			}
		}
	}


	private class DGL
		implements DragGestureListener
	{
		/**
		 * Picks the payload from the selection. With one path, the last node is dragged only if it
		 * is Transferable; a Wrapper is not, so a lone selected source starts no drag. With
		 * several paths, every selected DataField goes into a DataFieldSet and other nodes are
		 * left out. For example, a source plus two of its columns drags a set of those two
		 * columns, and a selection of only sources drags an empty set.
		 */
		public void dragGestureRecognized(DragGestureEvent e)
		{
			TreePath[] paths = m_Tree.getSelectionPaths();
			// Nothing selected, nothing to drag.
			if (paths == null)
				return;
			if (paths.length == 1)
			{
				TreePath path = paths[0];
				if (path != null)
				{
					Object object = path.getLastPathComponent();

					if (object instanceof Transferable)
					{
						// No initial cursor is given; m_DSL sets it as the drag moves.
						m_DragSource.startDrag(e, null,
							(Transferable) object,
							m_DSL);
					}
				}
			}
			else
			{
				List columns = new ArrayList();
				for (int i = 0; i < paths.length; i ++)
				{
					if (paths[i] != null)
					{
						Object object = paths[i].getLastPathComponent();
						if (object instanceof DataField)
							columns.add((DataField) object);
					}
				}
				DataField[] dataFields = new DataField[columns.size()];
				columns.toArray(dataFields);
				DataFieldSet dataFieldSet = new DataFieldSet(dataFields);

				m_DragSource.startDrag(e, null, dataFieldSet, m_DSL);
			}
		}
	}


	private class DSL
		implements DragSourceListener
	{
		public void dragDropEnd(DragSourceDropEvent dsde)
		{
			// Do nothing.
		}


		public void dragEnter(DragSourceDragEvent dsde)
		{
			updateCursor(dsde);
		}


		public void dragExit(DragSourceEvent dse)
		{
			// Leaving a target always shows the no-drop cursor.
			dse.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
		}


		public void dragOver(DragSourceDragEvent dsde)
		{
			updateCursor(dsde);
		}


		public void dropActionChanged(DragSourceDragEvent dsde)
		{
			updateCursor(dsde);
		}


		/**
		 * Copy takes precedence when both bits are set: ACTION_COPY_OR_MOVE shows the copy cursor,
		 * a plain move shows the move cursor, and no action shows no-drop.
		 */
		protected void updateCursor(DragSourceDragEvent dsde)
		{
			DragSourceContext ctx = dsde.getDragSourceContext();
			int dropAction = dsde.getDropAction();
			if ((dropAction & DnDConstants.ACTION_COPY) != 0)
				ctx.setCursor(DragSource.DefaultCopyDrop);
			else if ((dropAction & DnDConstants.ACTION_MOVE) != 0)
				ctx.setCursor(DragSource.DefaultMoveDrop);
			else
				ctx.setCursor(DragSource.DefaultCopyNoDrop);
		}
	}


	final JTree m_Tree;
	final RawReport m_Report;
	final DataTreeModel m_Model;
	/**
	 * Replaced as a whole on each model refresh. The model, getWrapper and drop all read it.
	 */
	Wrapper[] m_Wrappers = new Wrapper[0];
	DragSource m_DragSource;
	DGL m_DGL = new DGL();
    DSL m_DSL = new DSL();
	DTL m_DTL;

	static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataTree.class);
}
