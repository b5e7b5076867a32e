/*
 * Lets the user pick columns from the table's data source schema and, on finish, builds the
 * table's header and body from them. entered reads the table's cache name and, when it has
 * changed, loads the schema into the left list and empties the right one. The arrow buttons move
 * Row objects between the two FieldModel lists or reorder the chosen list, and each move ends in
 * update to refresh the views and buttons. performFinish turns the chosen names into label and
 * data fields, ensures the shared styles exist and lays out one cell per column.
 */
package com.alvator.wizard.table;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.i18n.Name;
import com.alvator.icons.StandardIcons;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.CodeBlock;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nucleus.Elixir;

public class TableSelectFieldTab extends TabComponent
  implements ListSelectionListener
{
  public TableSelectFieldTab(Table table)
  {
    m_Table = table;
    m_Layout = new ArchLayout();
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(m_Layout);
    // Six rows, one per button, so the buttons stack vertically in the order they are added.
    JPanel fieldButtons = new JPanel(new GridLayout(6, 1));
    fieldButtons.add(m_Add);
    fieldButtons.add(m_AddAll);
    fieldButtons.add(m_Remove);
    fieldButtons.add(m_RemoveAll);
    fieldButtons.add(m_Up);
    fieldButtons.add(m_Down);
    // The strings name the public methods below that each button runs, so those methods must keep
    // these names and stay public.
    m_Add.addActionListener(new CodeBlock(this, "add"));
    m_AddAll.addActionListener(new CodeBlock(this, "addAll"));
    m_Remove.addActionListener(new CodeBlock(this, "remove"));
    m_RemoveAll.addActionListener(new CodeBlock(this, "removeAll"));
    m_Up.addActionListener(new CodeBlock(this, "up"));
    m_Down.addActionListener(new CodeBlock(this, "down"));
    JLabel l1, l2;
    add(l1 = SwingFactory.newLabel("ds-label"));
    l1.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    add(l2 = SwingFactory.newLabel("report-label"));
    l2.setAlignmentX(JLabel.LEFT_ALIGNMENT);
    add(SwingFactory.newScrollPane("fields", m_Fields));
    add("buttons", fieldButtons);
    add(SwingFactory.newScrollPane("chosen-fields", m_ChosenFields));

    // The labels sit at the top and set the width of the list beneath each one; the lists and the
    // buttons sit below both labels and stretch to the bottom, with the buttons centered between
    // the two lists.
    m_Layout.stickTop("ds-label");
    m_Layout.stickTop("report-label");
    m_Layout.stickLeft("ds-label");
    m_Layout.setWidth("ds-label", "fields");
    m_Layout.stickRight("report-label");
    m_Layout.setWidth("report-label", "chosen-fields");
    m_Layout.putBelow("fields", "ds-label,report-label");
    m_Layout.putBelow("buttons", "ds-label,report-label");
    m_Layout.putBelow("chosen-fields", "ds-label,report-label");
    m_Layout.stickLeft("fields");
    m_Layout.putLeft("fields", "buttons");
    m_Layout.stickBottom("fields");
    m_Layout.hCenter("buttons");
    m_Layout.stickBottom("buttons");
    m_Layout.putRight("chosen-fields", "buttons");
    m_Layout.stickRight("chosen-fields");
    m_Layout.stickBottom("chosen-fields");

    m_ChosenFields.getSelectionModel().addListSelectionListener(this);
    m_Fields.getSelectionModel().addListSelectionListener(this);
    m_Layout.layoutContainer(this);
    I18N.ERD_MAP.injectComponents("TableSelectFieldTab.", this);
  }

  /**
   * Resolves the report's data source named ds to a schema, fills the left model with every schema
   * column and gives the right model a fresh empty list, so earlier choices are dropped. A null
   * source from the report fails inside the try and falls into the catch, which empties any
   * existing lists and leaves m_DataSchema as it was.
   */
  private void updateTable(String ds)
  {
    RawReport report = m_Table.getResourceProvider();
    DataSource src = report.getDataSource(ds);
    DataSourceManager manager = Elixir.get
      (DataSourceManager.class);
    try
    {
      m_DataSchema = manager.getDataSource(manager, src.getDataSourceName())
        .getSchema();
      m_FieldModel = new FieldModel(m_DataSchema);
      m_Fields.setModel(m_FieldModel);
      m_ChosenFieldModel = new FieldModel();
      m_ChosenFields.setModel(m_ChosenFieldModel);
    }
    catch(Exception ex)
    {
      m_Log.warn("Can't read datasource " + ds);
      if(m_FieldModel != null)
        m_FieldModel.m_Items.clear();
      if(m_ChosenFieldModel != null)
        m_ChosenFieldModel.m_Items.clear();
    }
  }

  /**
   * The move methods edit the item lists directly, so this must follow each edit to notify the
   * tables; buttons are refreshed only once the chosen model exists.
   */
  protected void update()
  {
    if(m_FieldModel != null)
      m_FieldModel.update();
    if(m_ChosenFieldModel != null)
    {
      m_ChosenFieldModel.update();
      updateButtons();
    }
  }

  /**
   * Add and Remove need a selection in their own table, while Add all, Remove all, Up and Down
   * need at least one row; Up and Down stay enabled at the list ends and rely on up and down to
   * ignore those cases.
   */
  protected void updateButtons()
  {
    boolean enableAdd = m_Fields.getSelectedRow() >= 0;
    boolean enableRemove = m_ChosenFields.getSelectedRow() >= 0;
    m_Add.setEnabled(enableAdd);
    m_AddAll.setEnabled(m_Fields.getRowCount() > 0);
    m_Remove.setEnabled(enableRemove);
    m_RemoveAll.setEnabled(m_ChosenFields.getRowCount() > 0);
    m_Up.setEnabled(m_ChosenFields.getRowCount() > 0);
    m_Down.setEnabled(m_ChosenFields.getRowCount() > 0);
  }

  /**
   * Selected rows are collected before anything is removed, so removal cannot shift indices still
   * being read; they go to the end of the chosen list, and removeAll matches them by identity
   * because Row keeps Object.equals.
   */
  public void add()
  {
    List<Row> acquired = new ArrayList<Row>();
    int[] rows = m_Fields.getSelectedRows();
    List<Row> items = m_FieldModel.getItems();
    for(int i = 0; i < rows.length; i++)
    {
      Row row = items.get(rows[i]);
      acquired.add(row);
    }
    m_ChosenFieldModel.getItems().addAll(acquired);
    items.removeAll(acquired);
    update();
  }

  /**
   * Moves every available row, in its current order, to the end of the chosen list.
   */
  public void addAll()
  {
    List<Row> items = m_FieldModel.getItems();
    m_ChosenFieldModel.getItems().addAll(items);
    items.clear();
    update();
  }

  /**
   * Returned rows go to the end of the available list, not back to their schema position.
   */
  public void remove()
  {
    List<Row> removed = new ArrayList<Row>();
    int[] rows = m_ChosenFields.getSelectedRows();
    List<Row> items = m_ChosenFieldModel.getItems();
    for(int i = 0; i < rows.length; i++)
    {
      Row row = items.get(rows[i]);
      removed.add(row);
    }
    m_FieldModel.getItems().addAll(removed);
    items.removeAll(removed);
    update();
  }

  public void removeAll()
  {
    List<Row> items = m_ChosenFieldModel.getItems();
    m_FieldModel.getItems().addAll(items);
    items.clear();
    update();
  }

  /**
   * Moves the single selected row up one place by removing and reinserting it: with row 2
   * selected, it is taken out and put back at index 1. Row 0 and no selection (-1) are ignored.
   * The selection is set again because the data-changed event fired by update clears it.
   */
  public void up()
  {
    int row = m_ChosenFields.getSelectedRow();
    if(row < 1)
      return;
    List<Row> items = m_ChosenFieldModel.getItems();
    items.add(row - 1, items.remove(row));
    update();
    m_ChosenFields.setRowSelectionInterval(row - 1, row - 1);
  }

  /**
   * The last row (count - 1) and no selection are ignored: with 4 rows, selecting row 3 returns
   * without change.
   */
  public void down()
  {
    int count = m_ChosenFields.getRowCount();
    int row = m_ChosenFields.getSelectedRow();
    if(row < 0 || row >= count - 1)
      return;
    List<Row> items = m_ChosenFieldModel.getItems();
    items.add(row + 1, items.remove(row));
    update();
    m_ChosenFields.setRowSelectionInterval(row + 1, row + 1);
  }

  /**
   * Also cascades the enabled state to the child components.
   */
  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    SwingUtil.setEnabled(this, enable);
  }

  public String getName()
  {
    return I18N.ERD.getString("TableSelectFieldTab.name");
  }

  public String getMessage()
  {
    return I18N.ERD.getString("TableSelectFieldTab.name");
  }

  /**
   * Property names paired by index with the values passed to createStyle; here only the border
   * style.
   */
  static Name[] BORDER_ELEMENT_NAMES =
  {
    I18N.getName("RawElement.BorderStyle"),
  };

  /**
   * The master property list gives the property's type, which converts the value to the string
   * stored in the style item.
   */
  static StyleItem createStyleItem(Name elementName, Object value)
  {
    PropertyType pt = MPL.getPropertyType(elementName);
    StyleItem item = new StyleItem();
    item.setName(elementName.getName());
    item.setValue(pt.toString(value));
    return item;
  }

  /**
   * elements[i] is paired with values[i], so values must be at least as long as elements; a null
   * value is skipped and leaves no item for that element.
   */
  static Style createStyle(String name, Name[] elements, Object[] values)
  {
    Style s = new Style();
    s.setName(name);
    for(int i = 0; i < elements.length; i++)
    {
      if(values[i] == null)
        continue;
      StyleItem item = createStyleItem(elements[i], values[i]);
      s.addStyleItem(item);
    }
    return s;
  }

  /**
   * Does nothing if the tab was never entered or no column was chosen. From the same names it
   * builds Literal fields for the header and Field fields for the data row.
   */
  public void performFinish()
  {
    if(m_ChosenFieldModel == null)
      return;
    int ncolumns = m_ChosenFieldModel.getRowCount();
    if(ncolumns == 0)
      return;
    String[] fieldNames = m_ChosenFieldModel.getFieldNames();
    Field[] headers = createFields(fieldNames, "Literal", m_DataSchema);
    Field[] fields = createFields(fieldNames, "Field", m_DataSchema);
    // Binds each data field to the current cache, with text of the form cache:field, e.g.
    // orders:amount for cache orders and field amount.
    for(int i = 0; i < fields.length; i++)
    {
      ControlSource cs = fields[i].getControlSource();
      cs.setDataSource(m_Cache);
      cs.setText(m_Cache + ":" + cs.getField());
    }
    // Reuses the report's table.label and table.field styles when present; otherwise creates them
    // with a solid border and adds them to the report, so later tables share them.
    m_RawReport = m_Table.getResourceProvider();
    Style headerStyle = m_RawReport.getStyle("table.label");
    Style fieldStyle = m_RawReport.getStyle("table.field");
    if(headerStyle == null)
    {
      headerStyle = createStyle("table.label", BORDER_ELEMENT_NAMES,
        new String[] { "Solid" });
      m_RawReport.addStyle(headerStyle);
    }
    if(fieldStyle == null)
    {
      fieldStyle = createStyle("table.field", BORDER_ELEMENT_NAMES,
        new String[] { "Solid" });
      m_RawReport.addStyle(fieldStyle);
    }
    m_Table.setGrowable(true);
    m_Table.setShrinkable(true);
    m_Table.setName(m_Table.getCache());
    // The body starts at 401, just past the header's height of 400; each band gets its shape built
    // before it is attached to the table.
    TableHeader header = new TableHeader();
    header.setHeight(400);
    UiFactory.current().buildShape(header);
    TableBody body = new TableBody();
    body.setTop(401);
    body.setHeight(400);
    UiFactory.current().buildShape(body);
    m_Table.setHeader(header);
    m_Table.setBody(body);
    // hbox1 holds the header cells and hbox2 the data cells; only hbox1 is given a height and the
    // table's left position.
    HBox hbox1, hbox2;
    hbox1 = new HBox();
    hbox1.setFill(true);
    hbox1.setVisible(true);
    hbox1.setHeight(400);
    hbox1.setLeft(m_Table.getLeft());
    header.addRawElement(hbox1);
    hbox2 = new HBox();
    hbox2.setFill(true);
    hbox2.setVisible(true);
    body.addRawElement(hbox2);
    // Column i gets one header cell and one data cell, so both rows keep the chosen order.
    for(int i = 0; i < ncolumns; i++)
    {
      Cell hc = new Cell();
      hc.setFill(true);
      hc.addRawElement(headers[i]);
      headers[i].setStyle(headerStyle);
      hbox1.addCell(hc);
      Cell dc = new Cell();
      dc.setFill(true);
      dc.addRawElement(fields[i]);
      fields[i].setStyle(fieldStyle);
      hbox2.addCell(dc);
    }
    ((HBoxShape)UiFactory.current().buildShape(hbox1)).layoutCells();
    ((HBoxShape)UiFactory.current().buildShape(hbox2)).layoutCells();
    // The table's own shape is built last, after both rows have laid out their cells.
    UiFactory.current().buildShape(m_Table);
  }

  /**
   * The control source is named after and bound to the column name; a style is applied only when
   * one is given.
   */
  static Field createField(String name, String controlType, Style style)
  {
    Field f = new Field();
    f.setName(name);
    if(style != null)
      f.setStyle(style);
    ControlSource src = new ControlSource(name);
    src.setType(controlType);
    src.setField(name);
    f.setControlSource(src);
    return f;
  }

  /**
   * Each name is looked up in the schema for its type. Numeric columns are right-aligned, but
   * Literal header fields are then centered both ways, so a numeric header ends up centered.
   */
  static Field[] createFields(String[] columnNames, String controlType,
    DataSchema schema)
  {
    Field[] r = new Field[columnNames.length];
    for(int i = 0; i < columnNames.length; i++)
    {
      DataType type = schema.getColumnType(schema.getColumnIndex(
        columnNames[i]));
      r[i] = createField(columnNames[i], controlType, null);
      if(type.isNumeric())
        r[i].setTextAlign("Right"); //So numbers are right aligned
      if("Literal".equals(controlType))
      {
        r[i].setTextAlign("Center");
        r[i].setVerticalAlign("Center");
      }
    }
    return r;
  }

  /**
   * Reloads only when the table's cache differs from the last one seen, so returning with the same
   * data source keeps the choices; TableTab.exited sets the cache, so a changed source discards
   * them. A null cache reloads on every entry because m_Cache stays null.
   */
  @Override
  public void entered()
  {
    String cache = m_Table.getCache();
    if(m_Cache == null || !m_Cache.equals(cache))
    {
      m_Cache = cache;
      updateTable(m_Cache);
      update();
      m_Layout.layoutContainer(this);
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent ev)
  {
    updateButtons();
  }

  /**
   * Table model over a mutable Row list that the tab edits directly through getItems, so update
   * must be called afterwards to notify the view.
   */
  public class FieldModel extends ElxTableModel
  {
    public FieldModel()
    {
      super(I18N.ERD, COLUMNS);
    }

    public FieldModel(DataSchema schema)
    {
      this();
      buildItems(schema);
    }

    @Override
    public int getRowCount()
    {
      return m_Items.size();
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      Row r = m_Items.get(row);
      if(column == 0)
        return r.name;
      return I18N.getDataTypeName(r.type);
    }

    public List<Row> getItems()
    {
      return m_Items;
    }

    /**
     * Names come back in the list's current order, which becomes the column order of the built
     * table.
     */
    public String[] getFieldNames()
    {
      String[] n = new String[m_Items.size()];
      for(int i = 0; i < n.length; i++)
        n[i] = m_Items.get(i).name;
      return n;
    }

    public void update()
    {
      fireTableDataChanged();
    }

    /**
     * A null schema leaves the existing items unchanged.
     */
    protected void buildItems(DataSchema schema)
    {
      if(schema == null)
        return;
      m_Items.clear();
      int count = schema.getColumnCount();
      for(int i = 0; i < count; i++)
      {
        Row row = new Row(schema.getColumnName(i), schema.getColumnType(i));
        m_Items.add(row);
      }
    }

    private List<Row> m_Items = new ArrayList<Row>();
  };

  /**
   * Rows compare by name, and any non-Row counts as greater (-1); equals is not overridden, so
   * list removal matches by identity.
   */
  public static class Row implements Comparable<Object>
  {
    public String name;
    public DataType type;

    public Row(String name, DataType type)
    {
      this.name = name;
      this.type = type;
    }

    public int compareTo(Object o)
    {
      if(!(o instanceof Row))
        return -1;
      Row r = (Row) o;
      return name.compareTo(r.name);
    }
  };

  private JTable m_Fields = SwingFactory.newTable();
  private FieldModel m_FieldModel;
  private JTable m_ChosenFields = SwingFactory.newTable();
  private FieldModel m_ChosenFieldModel;
  /**
   * Cache name last loaded by entered; null until the first entry.
   */
  private String m_Cache;
  private Table m_Table;
  private ArchLayout m_Layout;
  private JButton m_Add = new JButton(StandardIcons.RIGHT);
  private JButton m_AddAll = new JButton(StandardIcons.RIGHT_ALL);
  private JButton m_Remove = new JButton(StandardIcons.LEFT);
  private JButton m_RemoveAll = new JButton(StandardIcons.LEFT_ALL);
  private JButton m_Up = new JButton(StandardIcons.UP);
  private JButton m_Down = new JButton(StandardIcons.DOWN);
  final static String[] COLUMNS = { "TableModel.Name" };
  private static final ElxLoggerJ m_Log =
    ElxLoggerJ.getLogger(TableSelectFieldTab.class);
  /**
   * Fetched once from the Elixir registry in the static block below and used by createStyleItem.
   */
  static IMasterPropertyList MPL;
  private RawReport m_RawReport;
  private DataSchema m_DataSchema;
  static
  {
    MPL = Elixir.get(IMasterPropertyList.class);
  }
}
