/*
 * Builds the ensemble editing panel for a CompositeDataSource: a toolbar above a scrollable
 * DiagramCanvas showing the source's diagram. The constructor creates and attaches a diagram if
 * the source has none and makes sure a result node exists. It sets the diagram read-only when the
 * source's security adapter says so, and listens to the command manager so each command marks the
 * diagram and data source dirty. Data-source files dropped on the canvas become data-source nodes,
 * and the cut, copy and paste entry points beep instead of acting on a read-only diagram.
 */
package com.alvator.ensemble.canvas;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.ISecurity;
import com.alvator.canvas.commands.CreationCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.GOExtras;
import com.alvator.canvas.diagram.DiagramCanvas;
import com.alvator.canvas.diagram.ICanvasContext;
import com.alvator.canvas.diagram.SelectionManager;
import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.toolbox.ToolBarBuilder;
import com.alvator.canvas.xml.XmlExtras;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.EnsembleOptions;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.action.CanvasPrintAction;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nucleus.Elixir;
import nucleus.Path;

public class CanvasPanel implements ICanvasPanel, ChangeListener {
	/**
	 * Indexes line up with ZOOM_LABELS; the combo box starts at index 1, which is 100%.
	 */
	static final int[] ZOOM_PERCENTS = {50, 100, 200, 400};
	private static final String[] ZOOM_LABELS = {"50%", "100%", "200%", "400%"};
	JComboBox m_Zoom;
	CompositeDiagram m_Diagram;
	private CompositeDataSource m_DataSource;
	private JPanel m_Panel;
	private JToolBar m_ToolBar;
	DiagramCanvas m_Canvas;

	public CanvasPanel(CompositeDataSource dataSource) {
		m_DataSource = dataSource;
		m_Context = new EnsembleContext();
		m_Panel = new JPanel(new BorderLayout());
		m_ToolBar = SwingFactory.newToolBar();
		m_Panel.add(m_ToolBar, BorderLayout.NORTH);
		m_Diagram = dataSource.getDiagram();
		// A newly created diagram is stored back into the data source, so later calls to
		// getDiagram on it return this one.
		if (m_Diagram == null) {
			m_Diagram = new CompositeDiagram(dataSource, "Ensemble");
			dataSource.setDiagram(m_Diagram);
		}
		// When no result node exists, one is added at (300, 50).
		if (m_Diagram.getResult() == null) {
			ResultGO resultGO = new ResultGO();
			GOExtras.setPoint(new Point(300, 50), resultGO);
			m_Diagram.connectTo(resultGO, RelType.Owns);
		}

		ISecurity security = dataSource.getAdapter(ISecurity.class);
		// The editable flag set here is what cut, copy, paste, the drop listener and the Cut and
		// Paste actions consult later.
		DiagramExtras.getWrapper(m_Diagram).setEditable(!security.isReadOnly());

		// With this panel registered, change events from the diagram's command manager go through
		// stateChanged and set the dirty flags.
		DiagramExtras.getWrapper(m_Diagram).getCommandManager().addChangeListener(this);
		m_Canvas = new DiagramCanvas(new EnsembleKeyTool(this), m_Diagram);
		m_Canvas.setCanvasContext(m_Context);
		m_Panel.add(scroll(m_Canvas));

		buildToolBar();
		// DTL filters drags by editability and the data-source flavor.
		SwingUtil.setupDropTarget(m_Canvas, m_DTL);
	}

	public Diagram getDiagram() {
		return m_Diagram;
	}

	/**
	 * Runs a fresh CutAction directly with a null event; on a read-only diagram it beeps instead,
	 * and copy and paste follow the same pattern.
	 */
	public void cut() {
		if (DiagramExtras.getWrapper(m_Diagram).isEditable())
			new CutAction().actionPerformed(null);
		else
			Toolkit.getDefaultToolkit().beep();
	}

	public void copy() {
		if (DiagramExtras.getWrapper(m_Diagram).isEditable())
			new CopyAction().actionPerformed(null);
		else
			Toolkit.getDefaultToolkit().beep();
	}

	public void paste() {
		if (DiagramExtras.getWrapper(m_Diagram).isEditable())
			new PasteAction().actionPerformed(null);
		else
			Toolkit.getDefaultToolkit().beep();
	}

	public Component getComponent() {
		return m_Panel;
	}

	/**
	 * Sets both the DiagramExtras dirty flag and the data source's own flag; neither is cleared
	 * here.
	 */
	public void stateChanged(ChangeEvent event) {
		DiagramExtras.setDirty(true);
		m_DataSource.setDirty(true);
	}

	public void addChangeListener(ChangeListener l) {
		// Register a ChangeListener for model status
		DiagramExtras.getWrapper(m_Diagram).getCommandManager().addChangeListener(l);
	}

	public void removeChangeListener(ChangeListener l) {
		DiagramExtras.getWrapper(m_Diagram).getCommandManager().removeChangeListener(l);
	}

	protected void buildToolBar() {
		new ToolBarBuilder(m_ToolBar, m_Canvas);
		m_ToolBar.addSeparator();
		m_ToolBar.add(new JLabel(I18N.ENSEMBLE.getString("CanvasPanel.ZOOM")));
		// The combo box is made 20 pixels wider than its preferred size, and that size is also its
		// maximum, so the toolbar cannot stretch it.
		m_Zoom = new JComboBox(ZOOM_LABELS);
		Dimension dim = m_Zoom.getPreferredSize();
		dim.width += 20;
		m_Zoom.setPreferredSize(dim);
		m_Zoom.setMaximumSize(dim);
		// Selecting index 1 before the listener is attached keeps this initial 100% choice from
		// reaching setZoomPercent.
		m_Zoom.setSelectedIndex(1);
		m_ToolBar.add(m_Zoom);
		m_Zoom.addItemListener(new ZoomListener());

		m_ToolBar.add(new CutAction());
		m_ToolBar.add(new CopyAction());
		m_ToolBar.add(new PasteAction());
		
		m_ToolBar.add(new CanvasPrintAction(this));
	}

	/**
	 * The node's text is the file name with a trailing ".ds" removed, so "sales.ds" becomes
	 * "sales", while its DataSource user property keeps the full repository path. The node is
	 * connected to the diagram at the drop point, then passed in a CreationCmd to the diagram
	 * wrapper's doCommand.
	 */
	protected void dropDataSource(FileObject fo, Point p) {
		DataSourceGO dataSourceGO = new DataSourceGO();
		String filename = fo.getName();
		if (filename.endsWith(".ds"))
			filename = filename.substring(0, filename.length() - 3);
		dataSourceGO.setText(filename);
		dataSourceGO.setUserProperty("DataSource", fo.getPathString());
		GOExtras.setPoint(p, dataSourceGO);
		m_Diagram.connectTo(dataSourceGO, RelType.Owns);

		CreationCmd cmd = new CreationCmd(m_Canvas, null, dataSourceGO);
		DiagramExtras.getWrapper(m_Diagram).doCommand(cmd);
	}

	private JScrollPane scroll(JComponent component) {
		JScrollPane sp = new JScrollPane(component);
		sp.setBorder(null);
		return sp;
	}

	private DTL m_DTL = new DTL();

	private class DTL implements DropTargetListener {
		public void dragEnter(DropTargetDragEvent event) {
			// Drags are accepted only on an editable diagram and only when they carry the
			// data-source flavor; dragOver repeats the same check on every move.
			if (DiagramExtras.getWrapper(m_Diagram).isEditable() && event.isDataFlavorSupported(DataSourceFileType.DATASOURCE_FLAVOR())) {
				event.acceptDrag(event.getDropAction());
			} else {
				event.rejectDrag();
			}
		}

		public void dragOver(DropTargetDragEvent event) {
			if (DiagramExtras.getWrapper(m_Diagram).isEditable() && event.isDataFlavorSupported(DataSourceFileType.DATASOURCE_FLAVOR())) {
				event.acceptDrag(event.getDropAction());
			} else {
				event.rejectDrag();
			}
		}

		public void dropActionChanged(DropTargetDragEvent event) {
		}

		public void drop(DropTargetDropEvent event) {
			Transferable transferable = event.getTransferable();
			boolean accepted = false;
			// Any exception falls through to rejectDrop (if not yet accepted) and dropComplete(false).
			// This includes a path the repository does not resolve, which reaches fo.getName() as null.
			if (DiagramExtras.getWrapper(m_Diagram).isEditable() && transferable.isDataFlavorSupported(DataSourceFileType.DATASOURCE_FLAVOR())) {
				try {
					event.acceptDrop(event.getDropAction());
					accepted = true;
					// The transferred value is a Path, resolved through the repository before the
					// node is created.
					Path path = (Path) transferable
							.getTransferData(DataSourceFileType.DATASOURCE_FLAVOR());
					Repository repository = Elixir
							.get(Repository.class);
					FileObject fo = repository.getFileJ(path.toString());
					dropDataSource(fo, event.getLocation());
					event.dropComplete(true);
					return;
				} catch (Exception e) {
				}
			}
			if (!accepted) event.rejectDrop();
			event.dropComplete(false);
		}

		public void dragExit(DropTargetEvent event) {
		}
	}

	EnsembleContext m_Context;
	
	private class EnsembleContext implements ICanvasContext {
		public void diagramOpened() {
		}

		public void diagramChanged(int flags) {
		}

		/**
		 * Warnings go to the application's IErrorHandler, and the frame comes from ElixirFrame.
		 */
		public void displayWarning(String message) {
			IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
			errorHandler.warn(message);
		}

		public JFrame getFrame() {
			ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);
			return elixirFrame.getFrame();
		}
	}

	private class ZoomListener implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			// Looks up the percentage by selected index, so choosing "200%" (index 2) sets zoom
			// 200.
			int zoomPercent = ZOOM_PERCENTS[m_Zoom.getSelectedIndex()];
			DiagramExtras.getWrapper(m_Diagram).setZoomPercent(zoomPercent);
		}
	}

	private class CutAction extends EnsembleAction {
		public CutAction() {
			super("CanvasPanel.Cut");
			// Enabled only on an editable diagram; CopyAction has no such check.
			setEnabled(DiagramExtras.getWrapper(m_Diagram).isEditable());
		}

		public void actionPerformed(ActionEvent event) {
			// The result node, and data-store nodes when data stores are not allowed, are taken
			// out of the selection before cutting and put back afterwards, so they stay in the
			// diagram and stay selected. With a result node and two data-source nodes selected,
			// only the two data-source nodes are cut.
			boolean allowDataStores = EnsembleOptions.allowDataStores();
			SelectionManager selectionManager = DiagramExtras.getWrapper(m_Diagram).getSelectionManager();
			GO[] selected = selectionManager.getSelections();
			List<GO> removed = new ArrayList<GO>();
			for (int indx = 0;indx < selected.length;indx++) {
				boolean accept = true;
				if (selected[indx] instanceof ResultGO)
					accept = false;
				else if (!allowDataStores && selected[indx] instanceof DataStoreGO)
					accept = false;

				if (!accept) {
					removed.add(selected[indx]);
					selectionManager.removeSelection(selected[indx]);
				}
			}
			XmlExtras.cutToClipboard(m_Diagram);
			for (GO go : removed)
				selectionManager.addSelection(go);
			// Focus goes back to the canvas after the cut, so keyboard input reaches it again.
			m_Canvas.requestFocus();
		}
	}

	private class CopyAction extends EnsembleAction {
		public CopyAction() {
			super("CanvasPanel.Copy");
		}

		public void actionPerformed(ActionEvent event) {
			// Uses the same filtering as cutting: the result node, and data stores when
			// disallowed, are left off the clipboard, and the selection is restored afterwards.
			boolean allowDataStores = EnsembleOptions.allowDataStores();
			SelectionManager selectionManager = DiagramExtras.getWrapper(m_Diagram).getSelectionManager();
			GO[] selected = selectionManager.getSelections();
			List<GO> removed = new ArrayList<GO>();
			for (int indx = 0;indx < selected.length;indx++) {
				boolean accept = true;
				if (selected[indx] instanceof ResultGO)
					accept = false;
				else if (!allowDataStores && selected[indx] instanceof DataStoreGO)
					accept = false;

				if (!accept) {
					removed.add(selected[indx]);
					selectionManager.removeSelection(selected[indx]);
				}
			}
			XmlExtras.copyToClipboard(m_Diagram);
			for (GO go : removed)
				selectionManager.addSelection(go);
			m_Canvas.requestFocus();
		}
	}

	private class PasteAction extends EnsembleAction {
		public PasteAction() {
			super("CanvasPanel.Paste");
			setEnabled(DiagramExtras.getWrapper(m_Diagram).isEditable());
		}

		public void actionPerformed(ActionEvent event) {
			// Any failure, including an Error, is shown as a warning with the localized CANT_PASTE
			// prefix instead of propagating.
			try {
				XmlExtras.pasteFromClipboard(m_Diagram);
				m_Canvas.requestFocus();
			} catch (Throwable e) {
				m_Context.displayWarning(I18N.ENSEMBLE.getString("CanvasPanel.CANT_PASTE") + " " + e);
			}
		}
	}
}
