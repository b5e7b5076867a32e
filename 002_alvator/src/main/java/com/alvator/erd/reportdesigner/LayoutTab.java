/*
 * Builds the layout tab of a report designer. A toolbar holds zoom and section pickers, undo/redo
 * and render buttons, and a progress label. Below it, a scroll pane stacks one chunk panel per
 * chunk of the chosen section, with a horizontal ruler and a row header. A side area holds data,
 * shape and style trees above a property table. buildChunks turns the current section into an
 * ordered list of panels, and getChunkPanelComponent stacks them; after rebuilding, callers
 * replace the viewport view, rebuild the row header and validate. One adapter mirrors the designer
 * selection and the shape tree selection, and a change listener keeps undo and redo enabled to
 * match the command manager.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IProgressDisplayer;
import com.alvator.arch.IUINavigator;
import com.alvator.arch.UINavigatorPath;
import com.alvator.command.CommandManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.DetailChunkPanel;
import com.alvator.erd.reportdesigner.chunk.GroupFooterChunkPanel;
import com.alvator.erd.reportdesigner.chunk.GroupHeaderChunkPanel;
import com.alvator.erd.reportdesigner.chunk.PageFooterChunkPanel;
import com.alvator.erd.reportdesigner.chunk.PageHeaderChunkPanel;
import com.alvator.erd.reportdesigner.chunk.SectionFooterChunkPanel;
import com.alvator.erd.reportdesigner.chunk.SectionHeaderChunkPanel;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.reportdesigner.data.DataTree;
import com.alvator.erd.reportdesigner.select.SelectionEvent;
import com.alvator.erd.reportdesigner.select.SelectionListener;
import com.alvator.erd.reportdesigner.select.SelectionManager;
import com.alvator.erd.reportdesigner.shape.ShapeTreeListener;
import com.alvator.erd.reportdesigner.style.StyleTree;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.erd.reportdesigner.tool.Tool;
import com.alvator.erd.util.DerivedComboBoxModel;
import com.alvator.i18n.Name;
import com.alvator.property.PropertyHolder;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.report2.raw.model.Shape;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.ui.property.PropertyTable;
import com.alvator.ui.property.PropertyTableListener;
import com.alvator.ui.tree.BasicTreeCellRenderer;
import com.alvator.util.StringUtil;
import com.alvator.wizard.renderer.RendererWizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import nucleus.Elixir;

/*
 * Layout tab of the report designer.
 * 
 * The chunks of the current section are shown as ChunkPanels.
 */
public class LayoutTab extends JPanel implements ItemListener, Ruler.MarkerListener,
		PropertyTableListener, CurrentTab, IUINavigator {
	/**
	 * Height in pixels of the empty strut placed under the last chunk panel, so the stack can
	 * scroll past its end.
	 */
	public static final int BOTTOM_GAP = 100;

	/**
	 * Immutable empty list handed to the property table when no chunk is current.
	 */
	private static List<PropertyHolder> emptylist = Collections.emptyList();
	/**
	 * Section whose chunks are shown; it stays null when the report has no sections, and
	 * buildChunks then produces no panels.
	 */
	private Section m_Section;

	/**
	 * The order matters: the section is chosen before buildChunks, buildChunks runs before the
	 * scroll pane and ruler are made from the panels, and the ruler exists before the selection
	 * manager is given it.
	 */
	public LayoutTab(RawReport rpt) {
		m_Report = rpt;

		m_SectionModel = new DerivedComboBoxModel<Section>(m_Report,
				m_Report.getSectionList(), "RawReport.Section");
		m_CommandManager = new CommandManager();
		m_SelectionManager = new SelectionManager(m_Report, m_CommandManager);
		setLayout(new BorderLayout());
		setBorder(null);

		// Build tool bar
		m_ToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 0));
		m_ToolBar.setBorder(BorderFactory.createEmptyBorder());
		JLabel zoomLabel = SwingFactory.newLabel("zoom-label");
		m_ToolBar.add(zoomLabel);
		m_ZoomCombo = SwingFactory.newComboBox("Zoom", LAYOUT_ZOOM_LEVELS);
		m_ZoomCombo.addItemListener(this);
		m_ToolBar.add(m_ZoomCombo);

		JLabel sectionLabel = SwingFactory.newLabel("section-label");
		m_ToolBar.add(sectionLabel);
		m_SectionCombo = SwingFactory.newComboBox("Section", m_SectionModel);
		Dimension size = m_SectionCombo.getPreferredSize();
		// Fixes the combo width at 200 pixels while keeping its preferred height.
		size.width = 200;
		m_SectionCombo.setPreferredSize(size);
		m_SectionCombo.setRenderer(new SectionComboRenderer());
		// The first section is selected before this tab is added as item listener, so construction
		// fires no itemStateChanged.
		if (m_SectionCombo.getItemCount() > 0) {
			m_SectionCombo.setSelectedIndex(0);
			m_Section = (Section) m_SectionCombo.getItemAt(0);
		} else {
			m_Log.error("This report has no sections");
		}
		m_SectionCombo.addItemListener(this);
		m_ToolBar.add(m_SectionCombo);

		m_Redo = m_ToolBar.add(new RedoAction());
		m_Redo.setMargin(new Insets(0, 0, 0, 0));
		m_Undo = m_ToolBar.add(new UndoAction());
		m_Undo.setMargin(new Insets(0, 0, 0, 0));

		// Initial button states; UndoRedoChange keeps them in step with the command manager
		// afterwards.
		m_Redo.setEnabled(m_CommandManager.canRedo());
		m_Undo.setEnabled(m_CommandManager.canUndo());

		m_CommandManager.addChangeListener(new UndoRedoChange());

		m_ToolBar.add(new RenderAction()).setMargin(new Insets(0, 0, 0, 0));
		m_ToolBar.add(new FastRenderAction())
				.setMargin(new Insets(0, 0, 0, 0));

		// Progress label
		m_Progress = new JLabel();
		m_Progress.setFont(UIManager.getFont("TextField.Font"));
		m_ToolBar.add(m_Progress);

		buildChunks();

		add(m_ToolBar, BorderLayout.NORTH);
		m_Layout = SwingFactory.newScrollPane("chunk", getChunkPanelComponent());

		// The ruler is built for the current section and is handed each new section in
		// itemStateChanged.
		m_Ruler = new HorizontalRuler(m_Section);
		// Update layout if ruler marker is dragged
		m_Ruler.addMarkerListener(this);
		// Ruler width is the widest chunk panel, recomputed whenever panels or zoom change.
		m_Ruler.setWidth(getMaxChunkWidth());
		m_Layout.setColumnHeaderView(m_Ruler);
		m_RowHeader = new RowHeader(this);
		m_Layout.setRowHeaderView(m_RowHeader);
		m_SelectionManager.setHRuler(m_Ruler);

		// Starts without a model; setTreeModel supplies one, and clearing the current chunk sets
		// it back to null.
		m_ShapeTree = new JTree((TreeModel) null);
		m_ShapeTree.addMouseListener(new ShapeTreeListener());
		m_ShapeTree.setCellRenderer(new ShapeTreeRenderer());

		m_DataTree = new DataTree(m_Report);

		m_StyleTree = new StyleTree(m_Report);

		m_PropertyTable = new PropertyTable();
		m_PropertyTable.addPropertyTableListener(this);

		JTabbedPane tree = new JTabbedPane();
		tree.addTab(I18N.ERD.getString("LayoutTab.data"), m_DataTree.getComponent());
		tree.addTab(I18N.ERD.getString("LayoutTab.shapes"), SwingFactory.newScrollPane("shape-tree", m_ShapeTree));
		tree.addTab(I18N.ERD.getString("LayoutTab.styles"), m_StyleTree.getComponent());

		JSplitPane treePropertySplit = SwingFactory.newVerticalSplit(tree,
				m_PropertyTable);
		// Gives the trees 300 pixels of height above the property table.
		treePropertySplit.setDividerLocation(300);

		m_HSplit = SwingFactory.newHorizontalSplit(m_Layout,
				treePropertySplit);
		m_HSplit.setOneTouchExpandable(true);
		// A weight of 1.0 gives all extra width to the layout area, so the side area keeps its
		// size when the window grows.
		m_HSplit.setResizeWeight(1.0);
		add(m_HSplit, BorderLayout.CENTER);

		m_ComponentToolBar = new ComponentToolBar(this);
		add(m_ComponentToolBar.getToolBar(), BorderLayout.WEST);

		// One adapter listens on both sides so its single guard flag covers updates in either
		// direction.
		SelectionAdapter mgr = new SelectionAdapter();
		m_SelectionManager.addSelectionListener(mgr);
		m_ShapeTree.addTreeSelectionListener(mgr);

		// Add text from I18N
		I18N.ERD_MAP.injectComponents("LayoutTab.", this);

		// Initialize the splitter when the tab is first shown
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// The width is only meaningful once the tab is shown; the listener then removes
				// itself, so the divider is placed on the first showing only.
				initSplitter();
				removeComponentListener(this);
			}
		});
	}
	
	@Override
	public void showUINavigator(UINavigatorPath path) {
		
	}
	
	public RawReport getReport() {
		return m_Report;
	}

	/**
	 * A name change tells the current chunk's manager so its tree can update; a height change on
	 * any chunk rebuilds the panels, viewport and row header, since the stack's layout depends on
	 * heights; other changes only repaint the chunk body. The report is marked dirty whenever it
	 * is not read-only, even with no current chunk.
	 */
	public void propertyChanged(Name name, List<? extends PropertyHolder> p) {
		if (m_CurrentChunk != null) {
			m_CurrentChunk.repaintBody();
			String s = name.getName();
			if (s.equals("RawElement.Name"))
				m_CurrentChunk.getChunkManager().fireChangedEvent(p);
			else if (s.equals("Common.Height") && containsChunk(p)) {
				// For example, a list holding one Chunk and one shape element passes containsChunk
				// and triggers this rebuild.
				buildChunks();
				m_Layout.setViewportView(getChunkPanelComponent());
				m_RowHeader.rebuild();
				validate();
			}
		}
		if (!isReadOnly())
			m_Report.setDirty(true);
	}

	public void initSplitter() {
		if (!m_Initialized) {
			int w = getWidth();
			// Places the divider 360 pixels from the right edge, never below 100: a 1000-pixel tab
			// gives 640, and a 400-pixel tab gives 100.
			m_HSplit.setDividerLocation(Math.max(100, w - 360));
			m_Initialized = true;
		}
	}

	public boolean isReadOnly() {
		// Read from the report's security on each call, so a change takes effect the next time the
		// tab becomes current.
		return m_Report.getSecurity().isReadOnly();
	}

	/*
	 * Implements CurrentTab
	 */
	public void setCurrent(boolean set) {
		// Becoming current rebuilds the panels from the model and drops the current chunk if its
		// panel left the list; leaving only closes any open property editor.
		if (set) {
			buildChunks();
			if (!m_Chunks.contains(m_CurrentChunk)) {
				setCurrentChunk(null);
			}
			JViewport v = m_Layout.getViewport();
			Point pt = null;
			if (v != null) {
				// The scroll position is saved and restored around the view swap so the user keeps
				// their place.
				pt = v.getViewPosition();
				m_Layout.setViewportView(getChunkPanelComponent());
				v.setViewPosition(pt);
			} else {
				m_Layout.setViewportView(getChunkPanelComponent());
			}
			m_RowHeader.rebuild();
			m_Ruler.setWidth(getMaxChunkWidth());
			// Passing the table its own holders makes it reload their values.
			m_PropertyTable.setPropertyHolders(m_PropertyTable
					.getPropertyHolders());
			// The read-only state is pushed to every editing surface: ruler, selection manager,
			// component toolbar and property table.
			boolean readonly = isReadOnly();
			m_Ruler.setReadOnly(readonly);
			m_SelectionManager.setReadOnly(readonly);
			m_ComponentToolBar.setReadOnly(readonly);
			m_PropertyTable.setReadOnly(readonly);
			validate();
		} else {
			m_PropertyTable.disposeEditor();
		}
	}

	public CommandManager getCommandManager() {
		return m_CommandManager;
	}

	public SelectionManager getSelectionManager() {
		return m_SelectionManager;
	}

	public void setCurrentChunk(ChunkPanel p) {
		// Acts only on a real change: the old panel is told it is no longer current and the new
		// one that it is; passing null also empties the shape tree and property table.
		if (m_CurrentChunk != p) {
			if (m_CurrentChunk != null)
				m_CurrentChunk.setCurrent(false);
			m_CurrentChunk = p;
			if (m_CurrentChunk != null)
				m_CurrentChunk.setCurrent(true);
			else {
				setTreeModel(null);
				m_PropertyTable.setPropertyHolders(emptylist);
			}
		}
	}

	public void setTreeModel(TreeModel t) {
		m_ShapeTree.setModel(t);
	}

	public void setCurrentTool(Tool tool) {
		m_CurrentTool = tool;
	}

	public Tool getCurrentTool() {
		return m_CurrentTool;
	}

	/**
	 * A combo box item changed
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == m_ZoomCombo) {
			updateZoom();
			validate();
		} else if (e.getSource() == m_SectionCombo) {
			// A new section replaces all panels, because reused panels come only from the old
			// list. The ruler is repointed first, the current chunk is cleared, and zoom is
			// reapplied so the fresh panels match the chosen percent.
			Section s = (Section) m_SectionCombo.getSelectedItem();
			if (s != m_Section) {
				m_Section = s;
				m_Ruler.setSection(m_Section);
				buildChunks();
				setCurrentChunk(null);
				m_Layout.setViewportView(getChunkPanelComponent());
				m_RowHeader.rebuild();
				updateZoom();
				validate();
			}
		}
	}

	public void updateZoom() {
		// Get the selected zoom percent
		int percent = LAYOUT_ZOOM_LEVEL_VALUES[m_ZoomCombo.getSelectedIndex()];
		for (ChunkPanel cp : m_Chunks) {
			cp.setZoomPercent(percent);
		}
		m_Ruler.setZoomPercent(percent);
		// Ruler width is recomputed because panel sizes follow the zoom.
		m_Ruler.setWidth(getMaxChunkWidth());
	}

	/**
	 * The marker changed
	 */
	public void markersChanged() {
		// All panels are repainted so they redraw against the moved ruler markers.
		for (ChunkPanel panel : m_Chunks) {
			panel.repaint();
		}
	}

	public RowHeader getRowHeader() {
		return m_RowHeader;
	}

	public void startDrag(ChunkPanel.Dragger d, MouseEvent e) {
		// Seeds the drag bar rectangle: x comes from the bar offset, y is the offset plus the
		// mouse y, and the size is the dragger's. Nothing happens without a drag bar state.
		ChunkPanel.DragBarState dbs = d.getDragBarState();
		if (dbs != null) {
			Point pt = dbs.getOffset();
			Dimension size = d.getSize();
			Rectangle r = dbs.getRectangle();
			r.x = pt.x;
			r.y = pt.y + e.getY();
			r.width = size.width;
			r.height = size.height;
		}
	}

	public void endDrag(ChunkPanel.Dragger d, MouseEvent e) {
		ChunkPanel.DragBarState dbs = d.getDragBarState();
		if (dbs != null) {
			// Repaint the old one
			paintImmediately(dbs.getRectangle());
			d.setLocation(e.getY());
			validate();
		}
	}

	/**
	 * Drag the panel
	 */
	public void drag(ChunkPanel.Dragger d, MouseEvent e) {
		// Each move erases the previous bar by painting its rectangle immediately, then draws a
		// blue bar at the new position straight onto the tab's graphics.
		ChunkPanel.DragBarState dbs = d.getDragBarState();
		if (dbs != null) {
			Rectangle r = dbs.getRectangle();
			int y = dbs.getOffset().y + e.getY();
			Graphics g = getGraphics();
			paintImmediately(r);
			g.setColor(Color.blue);
			// The rectangle is updated in place so the next drag or endDrag erases exactly what
			// was drawn. With a 30-pixel toolbar and a layout y of 0, y is clamped to at least 45,
			// and the width is capped 15 pixels short of the layout width.
			r.y = Math.max(m_ToolBar.getHeight() + m_Layout.getY() + 15, y);
			r.width = Math.min(r.width, m_Layout.getWidth() - 15);
			g.fillRect(r.x, r.y, r.width, r.height);
			g.dispose();
		}
	}
	
	/**
	 * Panels appear top to bottom as page header, section header, group headers in group order,
	 * detail, group footers in reverse group order, section footer and page footer. For groups A
	 * and B this gives headers A, B, detail, then footers B, A. A shown chunk that is missing from
	 * the model is created and stored in the section or group, so this method can change the
	 * report.
	 */
	protected void buildChunks() {
		// Old panels are keyed by their chunk model, so a chunk that survives the rebuild keeps
		// its panel object.
		Map<RawModelElement, ChunkPanel> map = new HashMap<RawModelElement, ChunkPanel>();
		for (ChunkPanel cp : m_Chunks) {
			map.put(cp.getChunk(), cp);
		}
		// Panels whose chunks are not re-added below are dropped.
		m_Chunks.clear();

		if (m_Section != null) {

			SectionHeader sh = m_Section.getSectionHeader();
			PageHeader ph = m_Section.getPageHeader();
			Detail d = m_Section.getDetail();
			PageFooter pf = m_Section.getPageFooter();
			SectionFooter sf = m_Section.getSectionFooter();
	
			if (m_Section.isShowPageHeader()) {
				if (ph == null) {
					ph = new PageHeader();
					m_Section.setPageHeader(ph);
				}
				// The cast holds because each chunk model type is only ever paired with its own
				// panel type.
				PageHeaderChunkPanel cp = (PageHeaderChunkPanel) map.get(ph);
				if (cp == null) {
					cp = new PageHeaderChunkPanel(this, ph);
				}
				m_Chunks.add(cp);
			}
			if (m_Section.isShowSectionHeader()) {
				if (sh == null) {
					sh = new SectionHeader();
					m_Section.setSectionHeader(sh);
				}
				SectionHeaderChunkPanel cp = (SectionHeaderChunkPanel) map.get(sh);
				if (cp == null) {
					cp = new SectionHeaderChunkPanel(this, sh);
				}
				m_Chunks.add(cp);
			}
	
			List<ChunkPanel> groupFooters = new ArrayList<ChunkPanel>();
			for (Group g : m_Section.getGroupList()) {
				if (g.isGroupHeaderVisible()) {
					GroupHeader gh = g.getGroupHeader();
					if (gh == null) {
						gh = new GroupHeader();
						g.setGroupHeader(gh);
					}
					GroupHeaderChunkPanel cp = (GroupHeaderChunkPanel) map.get(gh);
					if (cp == null) {
						cp = new GroupHeaderChunkPanel(this, gh);
					}
					m_Chunks.add(cp);
				}
				if (g.isGroupFooterVisible()) {
					GroupFooter gf = g.getGroupFooter();
					if (gf == null) {
						gf = new GroupFooter();
						g.setGroupFooter(gf);
					}
					GroupFooterChunkPanel cp = (GroupFooterChunkPanel) map.get(gf);
					if (cp == null) {
						cp = new GroupFooterChunkPanel(this, gf);
					}
					// Group footers are collected in reverse order
					groupFooters.add(0, cp);
				}
			}
	
			// The detail chunk has no show flag: it is always created if absent and always shown.
			if (d == null) {
				d = new Detail();
				m_Section.setDetail(d);
			}
			DetailChunkPanel cp = (DetailChunkPanel) map.get(d);
			if (cp == null) {
				cp = new DetailChunkPanel(this, d);
			}
			m_Chunks.add(cp);
			m_Chunks.addAll(groupFooters);
	
			if (m_Section.isShowSectionFooter()) {
				if (sf == null) {
					sf = new SectionFooter();
					m_Section.setSectionFooter(sf);
				}
				SectionFooterChunkPanel cp2 = (SectionFooterChunkPanel) map.get(sf);
				if (cp2 == null) {
					cp2 = new SectionFooterChunkPanel(this, sf);
				}
				m_Chunks.add(cp2);
			}
	
			if (m_Section.isShowPageFooter()) {
				if (pf == null) {
					pf = new PageFooter();
					m_Section.setPageFooter(pf);
				}
				PageFooterChunkPanel cp2 = (PageFooterChunkPanel) map.get(pf);
				if (cp2 == null) {
					cp2 = new PageFooterChunkPanel(this, pf);
				}
				m_Chunks.add(cp2);
			}
		}

		// Every panel, reused or new, is refreshed from its chunk.
		for (ChunkPanel cp : m_Chunks) {
			cp.refresh();
		}
	}
	
	protected JPanel getChunkPanelComponent() {
		// A new container is built on each call; callers install it as the scroll pane's viewport
		// view.
		JPanel panel = new JPanel(new TopLeftLayoutManager());
		panel.setBackground(Color.GRAY);
		Box box = new Box(BoxLayout.Y_AXIS);
		for (ChunkPanel chunkPanel : m_Chunks) {
			box.add(chunkPanel);
		}
		box.add(Box.createVerticalStrut(BOTTOM_GAP));
		panel.add(box);
		return panel;
	}

	protected int getMaxChunkWidth() {
		// Returns 0 when there are no panels.
		int width = 0;
		for (ChunkPanel cp : m_Chunks) {
			width = Math.max(width, cp.getSize().width);
		}
		return width;
	}

	protected boolean containsChunk(List<? extends PropertyHolder> p) {
		// True when at least one holder is a Chunk; an empty list gives false.
		Iterator<? extends PropertyHolder> i = p.iterator();
		while (i.hasNext()) {
			PropertyHolder o = i.next();
			if (o instanceof Chunk)
				return true;
		}
		return false;
	}
	
	public ChunkPanel getChunkPanel(String name) {
		// Returns the first panel whose title matches, or null; name must not be null.
		for (ChunkPanel panel : m_Chunks) {
			if (name.equals(panel.getChunkTitle()))
				return panel;
		}
		return null;
	}

	public List<ChunkPanel> getChunkPanels() {
		// A read-only view of the live list, so it reflects later rebuilds.
		return Collections.unmodifiableList(m_Chunks);
	}
	
	public HorizontalRuler getRuler() {
		return m_Ruler;
	}

	public JScrollPane getLayoutScrollPane() {
		return m_Layout;
	}

	/*
	 * Private variables
	 */
	// Top Toolbar controls
	private JToolBar m_ToolBar = SwingFactory.newToolBar();
	private ComponentToolBar m_ComponentToolBar;
	/**
	 * Panels in top-to-bottom display order, replaced by each buildChunks.
	 */
	private List<ChunkPanel> m_Chunks = new ArrayList<ChunkPanel>();
	private JComboBox m_ZoomCombo;
	private JComboBox m_SectionCombo;
	private JButton m_Undo;
	private JButton m_Redo;
	private HorizontalRuler m_Ruler;
	private RowHeader m_RowHeader;

	private DataTree m_DataTree;

	private StyleTree m_StyleTree;
	/**
	 * The selection tool is active until another tool is set.
	 */
	private Tool m_CurrentTool = new SelectionTool();
	private CommandManager m_CommandManager;

	// Split panes
	private JSplitPane m_HSplit;

	/**
	 * Set once the divider has been placed, so initSplitter runs its body only once.
	 */
	private boolean m_Initialized;
	/*
	 * Package private variables
	 */
	RawReport m_Report;
	SelectionManager m_SelectionManager;
	/**
	 * Panel of the chunk being edited, or null when none is current.
	 */
	ChunkPanel m_CurrentChunk;

	PropertyTable m_PropertyTable;
	JTree m_ShapeTree;
	JLabel m_Progress;
	private DerivedComboBoxModel<Section> m_SectionModel;
	private JScrollPane m_Layout;
	// Zoom combo box names and values
	private static final String[] LAYOUT_ZOOM_LEVELS = { "100%", "200%",
			"300%", "400%" };
	/**
	 * Parallel to LAYOUT_ZOOM_LEVELS: the same index gives the label and its percent.
	 */
	private static final int[] LAYOUT_ZOOM_LEVEL_VALUES = { 100, 200, 300, 400 };

	static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(LayoutTab.class);

	/*
	 * Keeps the selection manager and the shape tree selection in sync
	 */
	private class SelectionAdapter implements SelectionListener,
			TreeSelectionListener {
		/**
		 * Setting the selection on one side fires the listener for the other side; while this flag
		 * is set, that echo is ignored instead of looping back.
		 */
		private boolean m_Selecting;

		public void selectionChanged(SelectionEvent e) {
			try {
				if (!m_Selecting) {
					m_Selecting = true;
					try {
						// One tree path is built per selected element through the current chunk's
						// manager, and each path is expanded so the node is visible.
						TreePath[] paths = new TreePath[m_SelectionManager
								.getSelectionCount()];
						for (int i = 0; i < paths.length; i++) {
							RawModelElement elem = m_SelectionManager
									.getSelection(i);
							paths[i] = m_CurrentChunk.getChunkManager()
									.getTreePath(elem);
							m_ShapeTree.expandPath(paths[i]);
						}
						m_ShapeTree.setSelectionPaths(paths);
						updatePropertySheet(m_SelectionManager.getSelection());
					} finally {
						m_Selecting = false;
					}
				}
			} catch (Throwable t) {
				// Any failure is logged here rather than reaching the code that sent the
				// notification.
				m_Log
						.error(
								"Error with notification from selection manager: "
										+ t, t);
			}
		}

		/**
		 * JTree
		 */
		public void valueChanged(TreeSelectionEvent e) {
			try {
				if (!m_Selecting) {
					m_Selecting = true;
					try {
						TreePath[] paths = ((JTree) e.getSource())
								.getSelectionPaths();
						// Paths are null when the tree selection is cleared; the selection manager
						// is then left as it was.
						if (paths != null) {
							List<RawModelElement> list = new ArrayList<RawModelElement>();
							for (int i = 0; i < paths.length; i++) {
								// Each tree node is a RawModelElement, so its last path component
								// is the selected element.
								list.add((RawModelElement) paths[i]
										.getLastPathComponent());
							}
							m_SelectionManager.setSelection(list);
							// The body is repainted so the layout shows the new selection.
							m_CurrentChunk.repaintBody();
							updatePropertySheet(list);
						}
					} finally {
						m_Selecting = false;
					}
				}
			} catch (Throwable t) {
				m_Log.error("Error with notification from selection tree: "
						+ t, t);
			}
		}

		private void updatePropertySheet(List<? extends PropertyHolder> holders) {
			m_PropertyTable.setPropertyHolders(holders);
		}
	}

	public static class ShapeTreeRenderer extends BasicTreeCellRenderer {
		/**
		 * The label is the shape's own name when it is not empty; otherwise, for a Field, the
		 * control source's display name; otherwise an empty string. An element without a shape
		 * shows "null".
		 */
		protected String getName(Object value) {
			Shape shape = ((RawModelElement) value).getShape();
			if (shape != null) {
				String name = shape.getName();
				if (StringUtil.notEmpty(name))
					return name;
				RawModelElement me = shape.getModel();
				if (me instanceof Field) {
					ControlSource source = ((Field) me).getControlSource();
					if (source != null)
						return source.getDisplayNameValue();
				}
				return "";
			} else {
				return "null";
			}
		}

		protected Icon getIcon(Object value) {
			// Shows the shape's icon, or no icon for an element without a shape.
			Shape shape = ((RawModelElement) value).getShape();
			if (shape != null) {
				return shape.getIcon();
			}
			return null;
		}
	}

	private class UndoRedoChange implements ChangeListener {

		public void stateChanged(ChangeEvent evt) {
			// Both buttons are refreshed on every command manager change.
			m_Redo.setEnabled(m_CommandManager.canRedo());
			m_Undo.setEnabled(m_CommandManager.canUndo());
		}

	}

	private class RedoAction extends ERDAction {
		public RedoAction() {
			super("Report.Redo");
		}

		public void actionPerformed(ActionEvent evt) {
			// Redo runs only when available, and the button state is then refreshed from the
			// manager.
			if (m_CommandManager.canRedo())
				m_CommandManager.redo();
			m_Redo.setEnabled(m_CommandManager.canRedo());
		}
	}

	private class UndoAction extends ERDAction {
		public UndoAction() {
			super("Report.Undo");
		}

		public void actionPerformed(ActionEvent evt) {
			// Undo runs only when available, and the button state is then refreshed from the
			// manager.
			if (m_CommandManager.canUndo())
				m_CommandManager.undo();
			m_Undo.setEnabled(m_CommandManager.canUndo());
		}
	}

	private class RenderAction extends ERDAction implements IProgressDisplayer {
		public RenderAction() {
			super("Report.Render");
		}

		public void actionPerformed(ActionEvent evt) {
			// Opens the renderer wizard with this action as progress displayer, so messages appear
			// in the toolbar's progress label.
			RendererWizard w = new RendererWizard(m_Report, true);
			ElixirFrame ef = Elixir.get(ElixirFrame.class);
			ef.setProgressDisplayer(this);
			ef.showWizard(w);
		}

		@Override
		public void setProgress(String msg) {
			// The completion message is swapped for its localized text; any other message is shown
			// as given.
			if ("Rendering Complete".equals(msg)) {
				msg = RENDERING_COMPLETE_UI;
			}
			m_Progress.setText(msg);
		}
	}

	private class FastRenderAction extends ERDAction implements
			IProgressDisplayer {
		public FastRenderAction() {
			super("Report.FastRender");
		}

		public void actionPerformed(ActionEvent e) {
			RendererWizard w = new RendererWizard(m_Report, true);
			ElixirFrame ef = Elixir.get(ElixirFrame.class);
			ef.setProgressDisplayer(this);
			// Renders at once when the wizard can finish and is not read-only; otherwise the
			// wizard is shown so the user can complete it.
			if (w.canFinish() && !w.isReadOnly()) {
				w.performFinish();
			} else {
				ef.showWizard(w);
			}
		}

		@Override
		public void setProgress(String msg) {
			if ("Rendering Complete".equals(msg)) {
				msg = RENDERING_COMPLETE_UI;
			}
			m_Progress.setText(msg);
		}
	}

	private class FilterAction extends ERDAction {
		public FilterAction() {
			super("Report.Filter");
		}

		public void actionPerformed(ActionEvent e) {
			String ds = m_Section.getDataSource();
			DataSource dsObj = m_Report.getDataSource(ds);
			ElixirFrame f = Elixir.get(ElixirFrame.class);
			if (dsObj != null) {
				AddDataSourceWizard w = new AddDataSourceWizard(m_Report, dsObj);
				w.setShowFilterPage(true);
				f.showWizard(w);
			} else {
				JOptionPane.showMessageDialog(f.getFrame(), I18N.ERD
						.getObject("Filter.NoDataSource"));
			}
		}
	}

	/**
	 * Localized text shown in place of the completion message.
	 */
	private static final String RENDERING_COMPLETE_UI = I18N.ERD.getString("LayoutTab.RenderingComplete");

	private static final String RENDERING_COMPLETE = "Rendering Complete";
}
