/*
 * Edits an ordered list of control sources, shown in a table with a name column and a localized
 * type column. The table model keeps no rows of its own and reads m_ControlSourceList on every
 * call, so each list change is followed by fireTableDataChanged and a fresh selection. Add and
 * Edit open a ControlSourceDialog and change the list only when the dialog was accepted. Move and
 * delete act on the selected row. checkEnabled runs after every action, selection change, list
 * replacement and read-only update so the buttons follow the selection.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.model.ControlSourceList;
import com.alvator.icons.StandardIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.TopLeftLayoutManager;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nucleus.Elixir;

public class DataListTab extends TabComponent implements ActionListener,
    ListSelectionListener {

  /**
   * stringMask is passed unchanged to every ControlSourceDialog this tab opens.
   */
  public DataListTab(IWizard wizard, String name, int stringMask) {
    m_Wizard = wizard;
    m_Name = name;
    m_TypeMask = stringMask;

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    setLayout(new BorderLayout());

    m_Model = new Model(COLUMNS);

    m_DataTable = SwingFactory.newTable();
    m_DataTable.setModel(m_Model);
    m_DataTable.addMouseListener(new ML());
    m_DataTable.getSelectionModel().addListSelectionListener(this);
    add(new JScrollPane(m_DataTable), BorderLayout.CENTER);

    add(buildButtonBox(), BorderLayout.WEST);

    checkEnabled();
  }

  @Override
  public void setEnabled(boolean value) {
    super.setEnabled(value);
    SwingUtil.setEnabled(this, value);
  }

  @Override
  public String getName() {
    return m_Name;
  }

  @Override
  public String getMessage() {
    return Messages.getString("DataListTab.MESSAGE"); //$NON-NLS-1$
  }

  @Override
  public void entered() {
    checkEnabled();
  }

  @Override
  public void performFinish() {}

  /**
   * Because the model reads the list live, replacing the reference and firing a data change is
   * enough to refresh the table.
   */
  public void setControlSourceList(ControlSourceList elements) {
    m_ControlSourceList = elements;
    m_Model.fireTableDataChanged();

    checkEnabled();
  }

  public ControlSourceList getControlSourceList() {
    return m_ControlSourceList;
  }

  public void actionPerformed(ActionEvent ev) {
    Object source = ev.getSource();

    if (source == m_Add) {
      add();
    } else if (source == m_Edit) {
      edit();
    } else if (source == m_MoveUp) {
      moveUp();
    } else if (source == m_MoveDown) {
      moveDown();
    } else if (source == m_Delete) {
      delete();
    }
    checkEnabled();
  }

  public void valueChanged(ListSelectionEvent ev) {
    checkEnabled();
  }

  /**
   * A read-only wizard disables the tab and the table. Through checkEnabled it also disables every
   * button, since each one requires isEnabled.
   */
  public void updatePanels(IWizard wizard) {
    boolean enabled = !wizard.isReadOnly();
    setEnabled(enabled);
    m_DataTable.setEnabled(enabled);
    checkEnabled();
  }

  protected void add() {
    ElixirFrame frame = Elixir.get(ElixirFrame.class);
    ControlSource element = new ControlSource();
    ControlSourceDialog dialog =
        new ControlSourceDialog(m_Wizard, frame.getFrame(), m_Name, element, m_TypeMask,
            true);
    frame.showModal(dialog);

    // The accepted element is appended, so its row is the new count minus one. With 3 entries, for
    // example, it lands at index 3 and that row is selected.
    if (dialog.isOk()) {
      m_ControlSourceList.addControlSource(dialog.getControlSource());

      int index = m_ControlSourceList.getControlSourceCount() - 1;
      m_Model.fireTableDataChanged();
      m_DataTable.getSelectionModel().setSelectionInterval(index, index);
    }
  }

  protected void edit() {
    ElixirFrame frame = Elixir.get(ElixirFrame.class);
    int index = m_DataTable.getSelectedRow();
    ControlSource element = m_ControlSourceList.getControlSource(index);
    ControlSourceDialog dialog =
        new ControlSourceDialog(m_Wizard, frame.getFrame(), m_Name, element, m_TypeMask,
            true);
    frame.showModal(dialog);

    if (dialog.isOk()) {
      // The accepted element replaces the entry at the same index in the list returned by
      // getControlSourceList, keeping its position.
      m_ControlSourceList.getControlSourceList().set(index, dialog.getControlSource());

      m_Model.fireTableDataChanged();
      m_DataTable.getSelectionModel().setSelectionInterval(index, index);
    }
  }

  /**
   * Relies on Move Up being enabled only when the selection is above row 0. For row 2, the entry
   * is removed, the index becomes 1, and the entry is reinserted and selected there.
   */
  protected void moveUp() {
    int index = m_DataTable.getSelectedRow();
    List elements = m_ControlSourceList.getControlSourceList();
    ControlSource element = m_ControlSourceList.getControlSource(index);
    m_ControlSourceList.removeControlSource(element);

    index--;
    elements.add(index, element);

    m_Model.fireTableDataChanged();
    m_DataTable.getSelectionModel().setSelectionInterval(index, index);
  }

  /**
   * Works like moveUp in the other direction. With row 1 of 4 selected, the entry is removed and
   * reinserted at 2. Move Down is enabled only above the last row, so the insert index is at most
   * the shortened size.
   */
  protected void moveDown() {
    int index = m_DataTable.getSelectedRow();
    List Elements = m_ControlSourceList.getControlSourceList();
    ControlSource element = m_ControlSourceList.getControlSource(index);
    m_ControlSourceList.removeControlSource(element);

    index++;
    Elements.add(index, element);

    m_Model.fireTableDataChanged();
    m_DataTable.getSelectionModel().setSelectionInterval(index, index);
  }

  protected void delete() {
    int index = m_DataTable.getSelectedRow();
    ControlSource element = m_ControlSourceList.getControlSource(index);
    m_ControlSourceList.removeControlSource(element);

    // The row count is read after the removal and the model counts the live list. Deleting row 3
    // of 4 gives min(3, 2) = 2, which selects the new last row. Deleting the only row gives -1 and
    // leaves nothing selected.
    int nextIndex = Math.min(index, m_DataTable.getRowCount() - 1);
    m_Model.fireTableDataChanged();
    if (nextIndex >= 0) {
      m_DataTable.getSelectionModel().setSelectionInterval(nextIndex, nextIndex);
    }
  }

  protected JComponent buildButtonBox() {
    m_Add = new JButton(StandardIcons.NEW);
    m_Add.setToolTipText(Messages.getString("DataListTab.ADD")); //$NON-NLS-1$
    m_Add.addActionListener(this);

    m_Edit = new JButton(StandardIcons.PROPERTIES);
    m_Edit.setToolTipText(Messages.getString("DataListTab.EDIT")); //$NON-NLS-1$
    m_Edit.addActionListener(this);

    m_MoveUp = new JButton(StandardIcons.UP);
    m_MoveUp.setToolTipText(Messages.getString("DataListTab.MOVE_UP")); //$NON-NLS-1$
    m_MoveUp.addActionListener(this);

    m_MoveDown = new JButton(StandardIcons.DOWN);
    m_MoveDown.setToolTipText(Messages.getString("DataListTab.MOVE_DOWN")); //$NON-NLS-1$
    m_MoveDown.addActionListener(this);

    m_Delete = new JButton(StandardIcons.DELETE);
    m_Delete.setToolTipText(Messages.getString("DataListTab.DELETE")); //$NON-NLS-1$
    m_Delete.addActionListener(this);

    // Five grid rows stack the buttons in one column, in the order they are added.
    JPanel buttons = new JPanel(new GridLayout(5, 0));

    buttons.add(m_Add);
    buttons.add(m_Edit);
    buttons.add(m_MoveUp);
    buttons.add(m_MoveDown);
    buttons.add(m_Delete);

    JPanel content = new JPanel(new TopLeftLayoutManager());
    content.add(buttons);

    return content;
  }

  /**
   * Edit and Delete need a selected row in a non-empty table. Move Up needs a row after the first,
   * and Move Down needs a row before the last. With 3 rows and row 2 selected, only Move Down is
   * off. Add needs only the tab to be enabled.
   */
  protected void checkEnabled() {
    boolean editable = isEnabled();
    boolean exist = m_Model.getRowCount() > 0;
    int selected = m_DataTable.getSelectedRow();

    m_Add.setEnabled(editable);
    m_Edit.setEnabled(editable && selected >= 0 && exist);
    m_MoveUp.setEnabled(editable && selected > 0);
    m_MoveDown.setEnabled(editable && selected >= 0
        && selected < m_DataTable.getRowCount() - 1);
    m_Delete.setEnabled(editable && selected >= 0 && exist);
  }

  private class Model extends ElxTableModel {

    public Model(String[] names) {
      super(I18N.ERD, COLUMNS);
    }

    @Override
    public int getRowCount() {
      return m_ControlSourceList.getControlSourceCount();
    }

    @Override
    public Object getValueAt(int row, int col) {
      ControlSource element = m_ControlSourceList.getControlSource(row);

      // Column 0 shows the display name. Any other column shows the type, translated through the
      // key "ControlSource." plus the type upper-cased in the English locale, so the key does not
      // depend on the default locale's case rules.
      if (col == 0) {
        return element.getDisplayNameValue();
      } else {
        return I18N.ERD.getString("ControlSource."
            + element.getType().toUpperCase(Locale.ENGLISH));
      }
    }
  }

  private class ML extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent ev) {
      // Only edit when a row is selected
      if (ev.getClickCount() == 2 && m_DataTable.getSelectedRow() >= 0) {
        edit();
      }
    }
  }

  private IWizard m_Wizard;
  private String m_Name;
  private int m_TypeMask;
  private JTable m_DataTable;

  private Model m_Model;
  private ControlSourceList m_ControlSourceList = new ControlSourceList();
  private JButton m_Add;
  private JButton m_Edit;
  private JButton m_MoveUp;
  private JButton m_MoveDown;
  private JButton m_Delete;

  /**
   * Resource keys for the two column headers, name then type, which the model passes to
   * ElxTableModel together with I18N.ERD.
   */
  private static final String[] COLUMNS = new String[] {"TableModel.Name", //$NON-NLS-1$
      "TableModel.Type"}; //$NON-NLS-1$
}
