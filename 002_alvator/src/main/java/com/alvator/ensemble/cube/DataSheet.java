/*
 * Shows cube values in a JTable grid. Rows come from a RowHeader2, and each table column is one
 * column-header node paired with one measure. Construction and refresh run in the same order:
 * refresh both headers from the source groupings, size the sheet from the headers, create a fresh
 * DataValues with this sheet as its listener, install a new model, then queue build tasks. Each
 * stored value fires a change that is mapped back through the headers to a single cell update.
 * Selected cells are mapped back through tree-node indexes into a CubeSelection, and changes to
 * either header trigger a re-layout.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.IDataSet;
import com.alvator.data2.olap.Index;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.TreeNode;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.ui.table.ElxTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.plaf.TableUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DataSheet extends ElxTable implements ChangeListener,
  DataValues.Listener {

  public DataSheet(
    BasicCubeCanvas cubeCanvas,
    PushContext context,
    CubeDataSource dataSource,
    ICubePresentation presentation)
    throws DataException {
    m_CubeCanvas = cubeCanvas;
    m_DataSource = dataSource;

    // buildAll reads m_DataSource.getRecords(), so the source has to keep its records.
    assert (m_DataSource.isKeepRecords());

    // Takes the sheet out of tooltip handling, so cells never ask for tooltips.
    ToolTipManager.sharedInstance().unregisterComponent(this);

    m_CubePresentation = presentation;

    // Assigns the JTable field directly rather than calling setRowHeight, which would resize and
    // repaint a half-built table.
    rowHeight = m_CubePresentation.getLineHeight();

    // Columns come from createColumnModel using the column header, and each width is pinned there,
    // so automatic column creation and auto-resize are both off.
    setAutoCreateColumnsFromModel(false);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    m_ColumnHeader = new ColumnHeader2(this,
      presentation.getColumnStyle());
    
    m_ColumnHeader.setShowParents(m_CubeCanvas.isColumnShowParents());
    m_ColumnHeader.setTotalsAfter(m_CubePresentation.isColumnTotalsAfter());
    
    m_ColumnHeader.refresh(m_DataSource.getColumnGrouping(context), dataSource
      .getMeasures());

    // A state change or a resize of either header calls sizeChanged, which recomputes m_Size from
    // both headers.
    m_ColumnHeader.addChangeListener(this);
    m_ColumnHeader.addComponentListener(m_CL);

    m_RowHeader = new RowHeader2(this, presentation.getRowStyle());

    m_RowHeader.setShowParents(m_CubeCanvas.isRowShowParents());
    m_RowHeader.setTotalsAfter(m_CubePresentation.isRowTotalsAfter());
    
    m_RowHeader.refresh(m_DataSource.getRowGrouping(context));
    m_RowHeader.addChangeListener(this);
    m_RowHeader.addComponentListener(m_CL);

    // Must run after both headers are refreshed, because m_Size takes its width from the column
    // header and its height from the row header.
    buildSize();

    m_DataValues = new DataValues();
    m_DataValues.addListener(this);

    m_TableModel = new DataSheetModel();
    setModel(m_TableModel);

    buildAll();

    setCellSelectionEnabled(true);
    addMouseListener(new ML());
  }

  /**
   * Always installs a plain BasicTableUI, whatever delegate is passed in, so a look-and-feel
   * change cannot swap in another table UI.
   */
  public void setUI(TableUI newUI) {
    super.setUI(new BasicTableUI());
  }

  /**
   * Reapplies the presentation to the headers and the row height and resizes
   * the sheet, without rebuilding the data values.
   */
  public void updatePresentation() {
    m_ColumnHeader.updatePresentation();
    m_RowHeader.updatePresentation();
    rowHeight = m_CubePresentation.getLineHeight();
    sizeChanged();
  }

  public ICubePresentation getCubePresentation() {
    return (m_CubePresentation);
  }

  public void refresh() {
    // We refresh the column headers and we have to completely redo the data
    // values unfortunately.

    m_ColumnHeader.refresh(m_DataSource.getColumnGrouping(null), m_DataSource
      .getMeasures());
    // Unlike the constructor, refresh asks for both groupings with a null context.
    m_RowHeader.refresh(m_DataSource.getRowGrouping(null));

    buildSize();
    // The old store is replaced, not cleared, so only events from the new DataValues reach this
    // sheet.
    m_DataValues = new DataValues();
    m_DataValues.addListener(this);

    m_TableModel = new DataSheetModel();
    setModel(m_TableModel);

    buildAll();

    invalidate();
  }

  /**
   * While set, selection changes still repaint the sheet but are not forwarded to the canvas.
   */
  public void setDisableEvents(boolean yesno) {
    m_DisableEvents = yesno;
  }

  /**
   * Overrides JTable's own selection handler. Only final, non-adjusting events are forwarded, but
   * every event repaints so the highlight follows a drag. Without a canvas, nothing happens at
   * all, not even a repaint.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (m_CubeCanvas != null) {
      if (!e.getValueIsAdjusting() && !m_DisableEvents) {
        m_CubeCanvas.valueChanged(e);
      }

      repaint();
    }
    return;
  }

  public void fireEvent(String command) {
    if (m_CubeCanvas != null) {
      m_CubeCanvas.fireEvent(command);
    }
  }

  /**
   * Replaces JTable's usual header placement with the cube headers. The column header goes into
   * the scroll pane's column header view and the row header into its row header view, each inside
   * a transparent TopLeftLayoutManager panel.
   */
  protected void configureEnclosingScrollPane() {
    Container p = getParent();
    if (p instanceof JViewport) {
      Container gp = p.getParent();
      if (gp instanceof JScrollPane) {
        JScrollPane scrollPane = (JScrollPane) gp;
        // Make certain we are the viewPort's view and not, for
        // example, the rowHeaderView of the scrollPane -
        // an implementor of fixed columns might do this.
        JViewport viewport = scrollPane.getViewport();
        if (viewport == null || viewport.getView() != this) {
          return;
        }
        JPanel north = new JPanel(new TopLeftLayoutManager());
        north.setOpaque(false);
        north.add(m_ColumnHeader);
        scrollPane.setColumnHeaderView(north);
        scrollPane.getColumnHeader().setOpaque(false);

        JPanel west = new JPanel(new TopLeftLayoutManager());
        west.add(m_RowHeader);
        west.setOpaque(false);
        scrollPane.setRowHeaderView(west);
        scrollPane.getRowHeader().setOpaque(false);

        Border border = scrollPane.getBorder();
        // A border set by the user is kept; only a missing border or one supplied by the look and
        // feel is replaced.
        if (border == null || border instanceof UIResource) {
          scrollPane
            .setBorder(UIManager.getBorder("Table.scrollPaneBorder"));
        }
      }
    }
  }

  public IDataSource getAllRecords() {
    return (m_DataSource);
  }

  /**
   * True only when at least one row and at least one column are selected.
   */
  public boolean hasSelection() {
    int[] colIds = getSelectedColumns();
    int[] rowIds = getSelectedRows();

    if (rowIds.length == 0) {
      return (false);
    } else if (colIds.length == 0) {
      return (false);
    }
    return (true);
  }

  public SelectionMemento getSelectionMemento() {
    return (new SelectionMemento(this));
  }

  public void setSelectionMemento(SelectionMemento sm) {
    sm.apply(this);
  }

  /**
   * Turns the selected cells into an Index of source records. When all rows and all columns are
   * selected, it returns the cube's own source. When all columns are selected, it unions the
   * selected rows' indexes. When all rows are selected, it unions the selected columns' indexes.
   * Otherwise it unions, cell by cell, the intersection of the column index and the row index. For
   * example, rows 0 and 2 with one column gives union(col∩row0, col∩row2).
   */
  public IDataSource getSelectedRecords() {
    Index index = new Index();

    int[] colIds = getSelectedColumns();
    int[] rowIds = getSelectedRows();

    boolean allCols = false;
    boolean allRows = false;

    // Both tests compare counts only, so an empty sheet with nothing selected takes the
    // all-rows-and-all-columns path.
    if (colIds.length == getColumnCount()) {
      allCols = true;
    }

    if (rowIds.length == getRowCount()) {
      allRows = true;
    }

    if (allCols && allRows) {
      return (m_DataSource.getCube().getDataSource());
    } else if (allCols) {
      for (int r = 0; r < rowIds.length; r++) {
        TreeNode row = getRow(rowIds[r]);
        index = index.union(buildIndex(row));
      }

      return (new CubeSelection(this, index));
    } else if (allRows) {
      for (int c = 0; c < colIds.length; c++) {
        TreeNode col = getColumn(colIds[c]);
        index = index.union(buildIndex(col));
      }

      return (new CubeSelection(this, index));
    }

    for (int c = 0; c < colIds.length; c++) {
      for (int r = 0; r < rowIds.length; r++) {
        TreeNode col = getColumn(colIds[c]);
        TreeNode row = getRow(rowIds[r]);

        Index colIndex = buildIndex(col);
        Index rowIndex = buildIndex(row);

        index = index.union(colIndex.intersection(rowIndex));
      }
    }

    return (new CubeSelection(this, index));
  }

  /**
   * Narrows a node's index by each ancestor's index up to the root. For example, node B under node
   * A yields index(B) ∩ index(A).
   */
  private Index buildIndex(TreeNode node) {
    Index index = node.getIndex();
    TreeNode parent = node.getParent();

    while (parent != null) {
      index = index.intersection(parent.getIndex());
      parent = parent.getParent();
    }

    return (index);
  }

  public DataSchema getSchema() {
    return (m_DataSource.getSchema());
  }

  /**
   * The schema of the records the cube was built from, as opposed to getSchema, which gives the
   * cube source's own schema.
   */
  public DataSchema getInputSchema() {
    return (m_DataSource.getCube().getSchema());
  }

  public DataRecord[] getRecords() {
    return (m_DataSource.getRecords());
  }

  public ColumnHeader2 getColumnHeader() {
    return (m_ColumnHeader);
  }

  public RowHeader2 getRowHeader() {
    return (m_RowHeader);
  }

  /**
   * Preferred, minimum and maximum sizes all return the header-derived m_Size, so the enclosing
   * layout always gives the sheet exactly the headers' extent.
   */
  public Dimension getPreferredSize() {
    return (m_Size);
  }

  public Dimension getMinimumSize() {
    return (m_Size);
  }

  public Dimension getMaximumSize() {
    return (m_Size);
  }

  /**
   * Hands the builder one block task covering every row node, column node and measure, then a
   * terminate task. In between, it builds m_CellSchema: one schema per measure, with a column for
   * each row level and each column level typed from the input schema, plus a "Value" column.
   * "Value" is added only on the first pass, so its type comes from the first measure's result
   * type, and every later entry has the same columns.
   */
  public void buildAll() {
    DataValuesBuilder builder = new DataValuesBuilder(m_DataValues,
      m_DataSource.getRecords());
    TreeNode[] rows = m_RowHeader.getRows();
    TreeNode[] cols = m_ColumnHeader.getColumns();
    Measure[] measures = m_ColumnHeader.getMeasures();

    DataValuesBuilder.BlockTask task = new DataValuesBuilder.BlockTask(rows, cols,
      measures);

    builder.addTask(task);

    String[] rowLevels = m_RowHeader.getLevels();
    String[] colLevels = m_ColumnHeader.getLevels();

    m_CellSchema = new DataSchema[measures.length];

    DataSchema inputSchema = m_CubeCanvas.getDataSource().getCube()
      .getSchema();
    SchemaBuilder sb = new SchemaBuilder(true);

    for (int i = 0; i < rowLevels.length; i++) {
      // Holds the level's column index in the input schema, which is used to look up the level's
      // type.
      int type = inputSchema.getColumnIndex(rowLevels[i]);

      sb.add(rowLevels[i], inputSchema.getColumnType(type),
        new DataAttributes());
    }

    for (int i = 0; i < colLevels.length; i++) {
      int type = inputSchema.getColumnIndex(colLevels[i]);

      sb.add(colLevels[i], inputSchema.getColumnType(type),
        new DataAttributes());
    }

    for (int m = 0; m < measures.length; m++) {
      String name = "Value";

      if (!sb.contains(name)) {

        DataType type = inputSchema
          .getColumnType(measures[m].getIndex());

        sb.add(name, measures[m].getResultType(type),
          new DataAttributes());
      }

      m_CellSchema[m] = sb.getSchema();
    }

    DataValuesBuilder.TerminateTask terminate = new DataValuesBuilder.TerminateTask(builder);
    builder.addTask(terminate);
  }

  /**
   * Called by DataValues on every putValue. Maps the node pair and measure back to a view cell
   * through the headers and updates only that cell. fireTableCellUpdated takes the row first,
   * hence y before x.
   */
  public void valueChanged(TreeNode row, TreeNode col, Measure measure) {
    int x = getX(col, measure);
    int y = getY(row);

    m_TableModel.fireTableCellUpdated(y, x);
  }

  public void setDataRenderer(DataRenderer renderer) {
  }

  public void stateChanged(ChangeEvent e) {
    sizeChanged();
  }

  /**
   * Requires the sheet to be nested at least three containers deep, because the validate call
   * climbs three parents.
   */
  public void sizeChanged() {
    buildSize();
    getParent().getParent().getParent().validate();
    resizeAndRepaint();
  }

  /**
   * Keeps the current column model when its count matches the header; otherwise it builds one
   * TableColumn per header column. Each column is then pinned to one width: the larger of the
   * header width (at least 20) and the widest rendered cell plus 5. For example, a header of 30
   * and a widest cell of 40 give a width of 45, and the header is widened to 45 so headers and
   * cells stay aligned.
   */
  public void createColumnModel() {
    // Returns early while the header is unassigned, as it is before the constructor sets it.
    if (m_ColumnHeader == null) {
      return;
    }

    int nc = m_ColumnHeader.getColumnCount();

    TableColumnModel cm = null;

    TableColumnModel ocm = getColumnModel();

    if (ocm != null && nc == ocm.getColumnCount()) {
      cm = ocm;
    }

    if (cm == null) {
      cm = new DefaultTableColumnModel();

      for (int i = 0; i < nc; i++) {
        TableColumn col = new TableColumn();

        col.setModelIndex(i);
        cm.addColumn(col);
      }

      setColumnModel(cm);
    }

    for (int c = 0; c < nc; c++) {
      TableColumn tc = cm.getColumn(c);

      int headerWidth = Math.max(20, m_ColumnHeader.getColumnWidth(c));
      // Renders every row of the column to measure it, so the cost grows with the number of rows.
      int cellWidth = m_TableModel.getColumnWidth(c) + 5;

      int width = headerWidth;

      if (cellWidth > headerWidth) {
        width = cellWidth;
      }

      if (width != m_ColumnHeader.getColumnWidth(c)) {
        m_ColumnHeader.setColumnWidth(c, width);
      }

      tc.setWidth(width);
      tc.setMinWidth(width);
      tc.setMaxWidth(width);
      tc.setPreferredWidth(width);
    }

    setCellSelectionEnabled(true);

    ListSelectionModel lsm = cm.getSelectionModel();

    // Removing the listener before adding it keeps this sheet registered exactly once when the
    // same column model is reused.
    lsm.removeListSelectionListener(this);
    lsm.addListSelectionListener(this);

    m_ColumnHeader.invalidate();
    m_ColumnHeader.validate();
  }

  /**
   * Lets a caller pick a renderer per cell from that cell's coordinate record. setSchema receives
   * the per-measure cell schemas.
   */
  public interface IDynamicRenderer {

    public void setSchema(DataSchema[] schema);

    public TableCellRenderer getCellRenderer(
      int row,
      int col,
      DataRecord record);
  }

  public void setDynamicRenderer(IDynamicRenderer renderer) {
    m_DynamicRenderer = renderer;

    // Hands the renderer the array built by the most recent buildAll.
    m_DynamicRenderer.setSchema(m_CellSchema);
  }

  public IDynamicRenderer getDynamicRenderer() {
    return (m_DynamicRenderer);
  }

  /**
   * Asks the dynamic renderer first, using a freshly built record for the cell. It falls back to
   * JTable's class-based renderer when there is no record, no dynamic renderer, or the renderer
   * returns null.
   */
  public TableCellRenderer getCellRenderer(int row, int column) {
    DataRecord dr = getRecord(row, column);

    if (dr != null && m_DynamicRenderer != null) {
      TableCellRenderer tcr = m_DynamicRenderer.getCellRenderer(row,
        column, dr);

      if (tcr != null) {
        return (tcr);
      }
    }

    return (super.getCellRenderer(row, column));
  }

  /**
   * Builds a new record that describes a cell's coordinates, not its value. The schema is chosen
   * by measure (column % measure count), level columns are filled from the row node, the column
   * node and their ancestors, and "Value" stays null. For example, with 2 measures, column 5 uses
   * schema 1 and column node 2. Returns null when there are no measures.
   */
  public DataRecord getRecord(int row, int column) {
    if (m_CellSchema.length > 0) {
      int schemaIndex = column % m_CellSchema.length;
      TreeNode rowNode = getRow(row);
      TreeNode colNode = getColumn(column);

      DataRecord dr = new DataRecord(m_CellSchema[schemaIndex],
        new Object[m_CellSchema[schemaIndex].getColumnCount()]);

      if (rowNode != null) {
        buildRecord(dr, rowNode);
      }

      if (colNode != null) {
        buildRecord(dr, colNode);
      }
      return (dr);
    } else {
      return (null);
    }
  }

  /**
   * Only a leaf row node is a non-total; a node with children, or no node at all, counts as a
   * total.
   */
  public boolean isTotalRow(int row) {
    TreeNode rowNode = getRow(row);

    if (rowNode != null && rowNode.getChildren().size() <= 0) {
      return (false);
    }
    return (true);
  }

  public boolean isTotalColumn(int column) {
    TreeNode colNode = getColumn(column);

    if (colNode != null && colNode.getChildren().size() <= 0) {
      return (false);
    }
    return (true);
  }

  /**
   * A cell is a non-total only when both its row node and its column node are leaves.
   */
  public boolean isTotal(int row, int column) {
    TreeNode rowNode = getRow(row);

    if (rowNode != null && rowNode.getChildren().size() <= 0) {
      TreeNode colNode = getColumn(column);

      if (colNode != null && colNode.getChildren().size() <= 0) {
        return (false);
      }
    }
    return (true);
  }

  /**
   * Writes the node's key into the column named after its data set's level, skipping levels the
   * schema lacks. It then recurses to the parent while the parent's depth is above zero, so the
   * root's key is never written. It stops at a node that has no data set or no level.
   */
  private void buildRecord(DataRecord record, TreeNode tn) {
    Level level = null;

    IDataSet dataSet = tn.getDataSet();

    if (dataSet != null) {
      level = dataSet.getLevel();
    }

    if (level != null) {
      String levelName = level.getName();
      int ri = record.getSchema().getColumnIndex(levelName);
      Object key = tn.getDataSet().getKey();

      if (ri >= 0) {
        record.setData(ri, key);
      }

      TreeNode parent = tn.getParent();

      if (parent != null && parent.getDepth() > 0) {
        buildRecord(record, parent);
      }
    }
  }

  protected int getX(TreeNode node, Measure measure) {
    return (m_ColumnHeader.getX(node, measure));
  }

  protected int getY(TreeNode node) {
    return (m_RowHeader.getY(node));
  }

  protected TreeNode getRow(int rowIndex) {
    return (m_RowHeader.getNodeAtRow(rowIndex));
  }

  /**
   * Each column node spans one table column per measure, so the node index is colIndex divided by
   * the measure count. For example, with 3 measures, column 7 maps to node 2. With no measures, it
   * returns null.
   */
  protected TreeNode getColumn(int colIndex) {
    int mc = m_ColumnHeader.getMeasureCount();
    
    if (mc == 0) {
      return (null);
    }
  
    return (m_ColumnHeader.getNodeAtColumn(colIndex / mc));
  }

  protected Measure getMeasure(int colIndex) {
    return (m_ColumnHeader.getMeasure(colIndex));
  }

  /**
   * Reads row and column counts from the headers and values from m_DataValues; a missing node or a
   * missing stored value gives a null cell.
   */
  private class DataSheetModel extends AbstractTableModel {

    public int getColumnCount() {
      return (m_ColumnHeader.getColumnCount());
    }

    public int getRowCount() {
      return (m_RowHeader.getRowCount());
    }

    public Object getValueAt(int row, int col) {
      TreeNode rowNode = getRow(row);

      if (rowNode == null) {
        return (null);
      }

      TreeNode colNode = getColumn(col);

      if (colNode == null) {
        return (null);
      }

      Measure measure = getMeasure(col);

      return (m_DataValues.getValue(rowNode, colNode, measure));
    }

    /**
     * Returns the widest preferred width among the rendered cells of one column, using the same
     * renderer lookup as painting, or 0 when there are no rows.
     */
    public int getColumnWidth(int column) {
      int width = 0;

      int rows = getRowCount();
      for (int r = 0; r < rows; r++) {
        TableCellRenderer tcr = getCellRenderer(r, column);
        Object value = getValueAt(r, column);

        Component comp = tcr.getTableCellRendererComponent(DataSheet.this,
          value, false, false, r, column);
        int cellWidth = comp.getPreferredSize().width;

        width = Math.max(width, cellWidth);
      }
      return (width);
    }
  }

  /**
   * Reacts to left clicks only. Swing reports a double click as a click count of 1 and then 2, so
   * "doubleClick" always follows a "click".
   */
  private class ML extends MouseAdapter {

    public void mouseClicked(MouseEvent e) {
      if (!SwingUtilities.isLeftMouseButton(e)) {
        return;
      }

      if (e.getClickCount() == 2) {
        fireEvent("doubleClick");
      } else {
        fireEvent("click");
      }
    }
  }

  /**
   * One instance is shared by both headers, so resizing either one re-sizes the sheet.
   */
  private class CL extends ComponentAdapter {
    public void componentResized(ComponentEvent e) {
      sizeChanged();
    }
  }

  private void buildSize() {
    m_Size = new Dimension(
      m_ColumnHeader.getPreferredSize().width,
      m_RowHeader.getPreferredSize().height);
  }

  protected BasicCubeCanvas m_CubeCanvas;
  protected CubeDataSource m_DataSource;
  protected ICubePresentation m_CubePresentation;
  protected ColumnHeader2 m_ColumnHeader;
  protected RowHeader2 m_RowHeader;
  protected Dimension m_Size;

  protected DataValues m_DataValues;
  private CL m_CL = new CL();
  protected DataSheetModel m_TableModel;
  protected IDynamicRenderer m_DynamicRenderer;
  /**
   * Holds one schema per measure, indexed like the measures, and is rebuilt by each buildAll.
   */
  private DataSchema[] m_CellSchema;
  protected boolean m_DisableEvents;
}
