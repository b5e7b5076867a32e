/*
 * Shows and edits the inner diagram of a sub-ensemble node (SubGO) inside a panel with a toolbar
 * and a scrollable canvas. The constructor loads the node's stored diagram or seeds a new one with
 * input and output nodes, then builds the canvas, the toolbar and the drop target, in that order.
 * Toolbar actions, the public cut/copy/paste entry points and drag-and-drop all check the diagram
 * wrapper's editable flag, which is set once from the data source's read-only state. Commands run
 * through the wrapper's command manager notify this panel, which marks the composite data source
 * dirty until CloseAction unregisters it.
 */
package com.alvator.canvas.sub;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.ISecurity;
import com.alvator.arch.IViewModel;
import com.alvator.canvas.commands.CreationCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.RectGOHelper;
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
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.EnsembleKeyTool;
import com.alvator.ensemble.canvas.ICanvasPanel;
import com.alvator.ensemble.canvas.action.CanvasPrintAction;
import com.alvator.ensemble.canvas.sub.InputGO;
import com.alvator.ensemble.canvas.sub.OutputGO;
import com.alvator.ensemble.canvas.sub.SubCompositeDiagram;
import com.alvator.ensemble.canvas.sub.SubGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.util.StringUtil;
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
import java.util.Iterator;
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

public class SubCanvasPanel
    implements ICanvasPanel, ChangeListener
{
  public SubCanvasPanel( CompositeDataSource dsrc, SubGO sgo )
  {
    m_DataSource = dsrc;
    m_SubGO = sgo;

    m_Context = new EnsembleContext();

    m_Panel = new JPanel( new BorderLayout() );
    m_ToolBar = SwingFactory.newToolBar();
    m_Panel.add( m_ToolBar, BorderLayout.NORTH );

    // Reuse the diagram already stored on the SubGO so that reopening the node shows earlier
    // edits; only a SubGO without one gets a fresh diagram, which is written back to it.
    m_Diagram = m_SubGO.getSubDiagram();
    if ( m_Diagram == null )
    {
      m_Diagram = new SubCompositeDiagram( dsrc, "SubEnsemble" );

      // A new sub-diagram starts with an input node at (50,50) and an output node at (400,50),
      // both owned by the diagram.
      InputGO igo = new InputGO();
      RectGOHelper.setPoint( new Point( 50, 50 ), igo );
      m_Diagram.connectTo( igo, RelType.Owns );

      OutputGO ogo = new OutputGO();
      RectGOHelper.setPoint( new Point( 400, 50 ), ogo );
      m_Diagram.connectTo( ogo, RelType.Owns );

      m_SubGO.setSubDiagram( m_Diagram );
    }
    // The data source is set on reused diagrams too, so the diagram always refers to the data
    // source this panel was opened with.
    m_Diagram.setDataSource( dsrc );
    ISecurity security =
        dsrc.getAdapter( ISecurity.class );
    // Editability is fixed here; the Cut and Paste toolbar buttons read it when they are built, so
    // it must be set before buildToolBar runs.
    DiagramExtras.getWrapper( m_Diagram ).setEditable( !security.isReadOnly() );
    // Every command run through this manager calls stateChanged, which marks the data source
    // dirty.
    DiagramExtras.getWrapper( m_Diagram ).getCommandManager().addChangeListener( this );

    m_Canvas = new DiagramCanvas(
        new EnsembleKeyTool( this ), m_Diagram );
    m_Canvas.setCanvasContext( m_Context );
    m_Panel.add( scroll( m_Canvas ) );

    // The toolbar is built after the canvas exists because ToolBarBuilder is given m_Canvas.
    buildToolBar();
    // m_DTL is created by its field initializer, which runs before this constructor body, so it is
    // never null here.
    SwingUtil.setupDropTarget( m_Canvas, m_DTL );
  }

  public Diagram getDiagram()
  {
    return m_Diagram;
  }

  /**
   * Beeps instead of cutting when the diagram is read-only; copy and paste below follow the same
   * rule.
   */
  public void cut()
  {
    if ( DiagramExtras.getWrapper( m_Diagram ).isEditable() )
      new CutAction().actionPerformed( null );
    else
      Toolkit.getDefaultToolkit().beep();
  }

  public void copy()
  {
    if ( DiagramExtras.getWrapper( m_Diagram ).isEditable() )
      new CopyAction().actionPerformed( null );
    else
      Toolkit.getDefaultToolkit().beep();
  }

  public void paste()
  {
    if ( DiagramExtras.getWrapper( m_Diagram ).isEditable() )
      new PasteAction().actionPerformed( null );
    else
      Toolkit.getDefaultToolkit().beep();
  }

  public Component getComponent()
  {
    return m_Panel;
  }

  /**
   * Any executed command counts as a change, so the composite data source is flagged for saving.
   */
  public void stateChanged( ChangeEvent evt )
  {
    m_DataSource.setDirty( true );
  }

  protected void buildToolBar()
  {
    String title = m_SubGO.getText();
    // Falls back to a localized default title when the SubGO has no text.
    if ( StringUtil.isEmpty( title ) )
    {
      title = I18N.ENSEMBLE.getString(
          "SubCanvasPanel.DefaultTitle" );
    }
    m_ToolBar.add( new JLabel( title ) );
    m_ToolBar.addSeparator();

    // Add controls defined in the toolbox
    ToolBarBuilder builder = new ToolBarBuilder(
        m_ToolBar, m_Canvas );
    m_ToolBar.addSeparator();

    m_ToolBar.add( new JLabel( I18N.ENSEMBLE.getString(
        "CanvasPanel.ZOOM" ) ) );
    m_Zoom = new JComboBox( ZOOM_LABELS );
    // Widens the combo box by 20 pixels beyond its preferred width and caps the maximum size at
    // that width, so the toolbar does not stretch it.
    Dimension dim = m_Zoom.getPreferredSize();
    dim.width += 20;
    m_Zoom.setPreferredSize( dim );
    m_Zoom.setMaximumSize( dim );
    // Index 1 is "100%" in ZOOM_LABELS. The listener is added after this call, so the initial
    // selection does not trigger a zoom change.
    m_Zoom.setSelectedIndex( 1 );
    m_ToolBar.add( m_Zoom );
    m_Zoom.addItemListener( new ZoomListener() );

    // Cut and Paste disable themselves when the diagram is not editable; Copy stays enabled in
    // either case.
    m_ToolBar.add( new CutAction() );
    m_ToolBar.add( new CopyAction() );
    m_ToolBar.add( new PasteAction() );

    m_ToolBar.add( new CanvasPrintAction( this ) );
    m_ToolBar.addSeparator();
    m_ToolBar.add( new CloseAction() );
  }

  /**
   * Adds a node that refers to a repository file, e.g. a file named "sales.ds" gives a node titled
   * "sales" whose "DataSource" property holds the file's path string.
   */
  protected void dropDataSource( FileObject file, Point pt )
  {
    DataSourceGO go = new DataSourceGO();
    String name = file.getName();
    if ( name.endsWith( ".ds" ) )
      name = name.substring( 0, name.length() - 3 );
    go.setText( name );
    go.setUserProperty( "DataSource",
        file.getPathString() );
    RectGOHelper.setPoint( pt, go );

    // The node is owned by the diagram before the creation command runs; running it through the
    // wrapper notifies the command manager, so the data source is marked dirty.
    m_Diagram.connectTo( go, RelType.Owns );
    CreationCmd cmd = new CreationCmd( m_Canvas, null, go );
    DiagramExtras.getWrapper( m_Diagram ).doCommand( cmd );
  }

  private JScrollPane scroll( JComponent c )
  {
    JScrollPane sp = new JScrollPane( c );
    sp.setBorder( null );
    return sp;
  }

  /**
   * Drop handler installed on the canvas in the constructor.
   */
  private DTL m_DTL = new DTL();

  EnsembleContext m_Context;
  JComboBox m_Zoom;

  SubCompositeDiagram m_Diagram;
  DiagramCanvas m_Canvas;

  private class ZoomListener
      implements ItemListener
  {
    /**
     * Item events arrive for both the deselected and the selected item; both read the current
     * index, so each applies the newly chosen zoom, e.g. picking "200%" (index 2) sets 200.
     */
    public void itemStateChanged( ItemEvent evt )
    {
      int zoom = ZOOM_PERCENTS[ m_Zoom.getSelectedIndex() ];
      DiagramExtras.getWrapper( m_Diagram ).setZoomPercent( zoom );
    }
  }

  private class DTL
      implements DropTargetListener
  {
    public void dragEnter( DropTargetDragEvent e )
    {
      // Drags are accepted only on an editable diagram and only when they carry the data-source
      // flavor; dragOver repeats the same test.
      if ( DiagramExtras.getWrapper( m_Diagram ).isEditable()
          && e.isDataFlavorSupported( DataSourceFileType.DATASOURCE_FLAVOR() ) )
        e.acceptDrag( e.getDropAction() );
      else
        e.rejectDrag();
    }

    public void dragOver( DropTargetDragEvent e )
    {
      if ( DiagramExtras.getWrapper( m_Diagram ).isEditable()
          && e.isDataFlavorSupported( DataSourceFileType.DATASOURCE_FLAVOR() ) )
        e.acceptDrag( e.getDropAction() );
      else
        e.rejectDrag();
    }

    public void dropActionChanged( DropTargetDragEvent e )
    {
    }

    public void drop( DropTargetDropEvent e )
    {
      Transferable tr = e.getTransferable();
      boolean accepted = false;
      if ( DiagramExtras.getWrapper( m_Diagram ).isEditable()
          && tr.isDataFlavorSupported( DataSourceFileType.DATASOURCE_FLAVOR() ) )
      {
        try
        {
          // The transfer data is a repository Path that is looked up as a file; a missing file or
          // any exception falls through to the rejection below.
          Path path = ( Path ) tr.getTransferData( DataSourceFileType.DATASOURCE_FLAVOR() );

          FileObject file = Elixir.get( Repository.class ).getFileJ(
              path.toString() );
          if ( file != null )
          {
            // The drop is accepted only once the file is known, so the node is always created from
            // an existing file.
            e.acceptDrop( e.getDropAction() );
            accepted = true;
            dropDataSource( file, e.getLocation() );
            e.dropComplete( true );
            return;
          }
        }
        catch ( Exception ex )
        {
        }
      }
      // A drop not yet accepted is rejected. dropComplete(false) is still sent, so the drag source
      // is told that nothing was transferred.
      if ( !accepted ) e.rejectDrop();
      e.dropComplete( false );
    }

    public void dragExit( DropTargetEvent e )
    {
    }
  }

  /**
   * Canvas callbacks: open and change notifications are ignored, warnings go to the application's
   * IErrorHandler, and the frame comes from the ElixirFrame service.
   */
  private class EnsembleContext
      implements ICanvasContext
  {
    public void diagramOpened()
    {
    }

    public void diagramChanged( int flag )
    {
    }

    public void displayWarning( String msg )
    {
      IErrorHandler err =
          Elixir.get( IErrorHandler.class );
      err.warn( msg );
    }

    public JFrame getFrame()
    {
      ElixirFrame ef =
          Elixir.get( ElixirFrame.class );
      return ef.getFrame();
    }
  }

  /**
   * The enabled state is read once, at construction, from the diagram's editable flag.
   */
  private class CutAction
      extends EnsembleAction
  {
    public CutAction()
    {
      super( "CanvasPanel.Cut" );
      setEnabled( DiagramExtras.getWrapper( m_Diagram ).isEditable() );
    }

    /**
     * Input, output and (when data stores are not allowed) data-store nodes are taken out of the
     * selection, the rest is cut, then the excluded nodes are selected again. E.g. a selection of
     * an InputGO and a DataSourceGO cuts only the DataSourceGO, and the InputGO stays selected.
     */
    public void actionPerformed( ActionEvent event )
    {
      boolean allowDataStores = EnsembleOptions.allowDataStores();

      SelectionManager selMgr = DiagramExtras.getWrapper( m_Diagram ).getSelectionManager();
      GO[] selections = selMgr.getSelections();
      List deselect = new ArrayList();
      for ( int i = 0; i < selections.length; i++ )
      {
        boolean ok = true;
        if ( selections[ i ] instanceof InputGO )
        {
          ok = false;
        }
        if ( selections[ i ] instanceof OutputGO )
        {
          ok = false;
        }
        else if ( !allowDataStores
            && selections[ i ] instanceof DataStoreGO )
        {
          ok = false;
        }
        if ( !ok )
        {
          deselect.add( selections[ i ] );
          selMgr.removeSelection( selections[ i ] );
        }
      }

      XmlExtras.cutToClipboard( m_Diagram );

      for ( Iterator it = deselect.iterator(); it.hasNext(); )
      {
        GO go = ( GO ) it.next();
        selMgr.addSelection( go );
      }
      // Returns keyboard focus to the canvas after the toolbar button took it.
      m_Canvas.requestFocus();
    }
  }

  private class CopyAction
      extends EnsembleAction
  {
    public CopyAction()
    {
      super( "CanvasPanel.Copy" );
    }

    /**
     * Same filtering as CutAction: excluded nodes are left out of the copy and are selected again
     * afterwards.
     */
    public void actionPerformed( ActionEvent event )
    {
      boolean allowDataStores = EnsembleOptions.allowDataStores();

      SelectionManager selMgr = DiagramExtras.getWrapper( m_Diagram ).getSelectionManager();
      GO[] selections = selMgr.getSelections();
      List deselect = new ArrayList();
      for ( int i = 0; i < selections.length; i++ )
      {
        boolean ok = true;
        if ( selections[ i ] instanceof InputGO )
        {
          ok = false;
        }
        if ( selections[ i ] instanceof OutputGO )
        {
          ok = false;
        }
        else if ( !allowDataStores
            && selections[ i ] instanceof DataStoreGO )
        {
          ok = false;
        }
        if ( !ok )
        {
          deselect.add( selections[ i ] );
          selMgr.removeSelection( selections[ i ] );
        }
      }

      XmlExtras.copyToClipboard( m_Diagram );

      for ( Iterator it = deselect.iterator(); it.hasNext(); )
      {
        GO go = ( GO ) it.next();
        selMgr.addSelection( go );
      }
      m_Canvas.requestFocus();
    }
  }

  private class PasteAction
      extends EnsembleAction
  {
    public PasteAction()
    {
      super( "CanvasPanel.Paste" );
      setEnabled( DiagramExtras.getWrapper( m_Diagram ).isEditable() );
    }

    /**
     * Any Throwable from pasting is shown as a warning made of the localized message followed by
     * the throwable's text.
     */
    public void actionPerformed( ActionEvent event )
    {
      try
      {
        XmlExtras.pasteFromClipboard( m_Diagram );
        m_Canvas.requestFocus();
      }
      catch ( Throwable t )
      {
        m_Context.displayWarning(
            I18N.ENSEMBLE.getString( "CanvasPanel.CANT_PASTE" )
            + " "
            + t );
      }
    }
  }

  private class CloseAction
      extends EnsembleAction
  {
    public CloseAction()
    {
      super( "SubCanvasPanel.Close" );
    }

    /**
     * Assumes the current view is a DSPanel. The change listener is removed before the canvas is
     * popped, so this closed panel no longer marks the data source dirty; the diagram itself
     * remains stored on the SubGO.
     */
    public void actionPerformed( ActionEvent event )
    {
      DSPanel dsPanel = ( DSPanel )
          Elixir.get( IViewModel.class ).getCurrentView();
      DiagramExtras.getWrapper( m_Diagram ).getCommandManager().removeChangeListener(
          SubCanvasPanel.this );
      dsPanel.popCanvas();
    }
  }

  /**
   * Parallel to ZOOM_PERCENTS: the label at each index names the percent at the same index, and
   * ZoomListener relies on the two arrays staying the same length and order.
   */
  private static final String[] ZOOM_LABELS = new String[]
  { "50%", "100%", "200%", "400%" };
  static final int[] ZOOM_PERCENTS = new int[]
  { 50, 100, 200, 400 };
  private CompositeDataSource m_DataSource;
  private SubGO m_SubGO;
  private JPanel m_Panel;
  private JToolBar m_ToolBar;

}
