/*
 * Edits a table's data source, whether an empty table is shown, and its data range. The
 * constructor loads all controls from the table. exited writes the combo's edited text back as the
 * table's cache, which TableSelectFieldTab.entered compares against. performFinish calls exited
 * first, then writes the checkbox and the selected range.
 */
package com.alvator.wizard.table;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Table;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.util.WizardUtil;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

public class TableTab extends TabComponent
{
  public TableTab(Table table)
  {
    m_Table = table;
    m_Layout = new ArchLayout();
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(m_Layout);
    // Editable, so a name not in the list can be typed; exited reads the editor text rather than
    // the selected item.
    add(m_DataSources = SwingFactory.newComboBox("ds", getDataSources()));
    m_DataSources.setEditable(true);
    add(SwingFactory.newLabel("DS.label"));
    add(SwingFactory.newButton("ADD.dots", new CodeBlock(this,
      "addDataSource")));
    add(m_ShowIfEmpty = SwingFactory.newCheckBox("empty"));
    add(m_OverAll = SwingFactory.newRadioButton("DSGROUP.over-all"));
    add(m_OverGroup = SwingFactory.newRadioButton("DSGROUP.over-group"));
    add(m_OverRecord = SwingFactory.newRadioButton("DSGROUP.over-record"));

    // The button group makes the three range options mutually exclusive.
    ButtonGroup dsGroup = new ButtonGroup();
    dsGroup.add(m_OverAll);
    dsGroup.add(m_OverGroup);
    dsGroup.add(m_OverRecord);

    m_Layout.stickLeft("DS.label");
    m_Layout.vCenter("DS.label", "ds");
    m_Layout.stickTop("ds");
    m_Layout.putRight("ds", "DS.label", 10);
    m_Layout.stickTop("ADD.dots");
    m_Layout.stickRight("ADD.dots");
    m_Layout.setHeight("ADD.dots", "ds");
    m_Layout.putLeft("ds", "ADD.dots");

    m_Layout.alignBelow("DSGROUP.over-all", "ds");
    m_Layout.putRight("DSGROUP.over-group", "DSGROUP.over-all", 10);
    m_Layout.vCenter("DSGROUP.over-group", "DSGROUP.over-all");
    m_Layout.putRight("DSGROUP.over-record", "DSGROUP.over-group", 10);
    m_Layout.vCenter("DSGROUP.over-record", "DSGROUP.over-group");

    m_Layout.alignBelow("empty", "DSGROUP.over-all", 10);

    m_DataSources.setSelectedItem(m_Table.getCache());
    m_ShowIfEmpty.setSelected(m_Table.isShowEmptyTable());
    // "Group" and "Record" select their buttons; any other value, including null, selects
    // over-all, since equals is called on the literal.
    String dr = m_Table.getDataRange();
    if("Group".equals(dr))
      m_OverGroup.setSelected(true);
    else if("Record".equals(dr))
      m_OverRecord.setSelected(true);
    else
      m_OverAll.setSelected(true);

    I18N.ERD_MAP.injectComponents("TableTab.", this);
  }

  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    SwingUtil.setEnabled(this, enable);
  }

  public String getName()
  {
    return I18N.ERD.getString("TableTab.name");
  }

  public String getMessage()
  {
    return I18N.ERD.getString("TableTab.message");
  }

  public void performFinish()
  {
    exited();
    // The show-empty flag is written only when it differs from the table.
    if(m_ShowIfEmpty.isSelected() != m_Table.isShowEmptyTable())
      m_Table.setShowEmptyTable(m_ShowIfEmpty.isSelected());
    // One button is always selected after construction; the final else maps to Record.
    if(m_OverAll.isSelected())
      m_Table.setDataRange("All");
    else if(m_OverGroup.isSelected())
      m_Table.setDataRange("Group");
    else
      m_Table.setDataRange("Record");
  }

  @Override
  public void exited()
  {
    // Typed text counts as the cache name, and the table is updated only when it changes.
    String selRow = (String)m_DataSources.getEditor().getItem();
    if(!selRow.equals(m_Table.getCache()))
      m_Table.setCache(selRow);
  }

  private String[] getDataSources()
  {
    return WizardUtil.getDataSourceNames(m_Table
      .getResourceProvider());
  }

  public void addDataSource()
  {
    WizardUtil.addDS(m_Table
      .getResourceProvider(), m_DataSources);
  }

  private Table m_Table;
  private ArchLayout m_Layout;
  private JComboBox m_DataSources;
  private JCheckBox m_ShowIfEmpty;
  private JRadioButton m_OverAll;
  private JRadioButton m_OverGroup;
  private JRadioButton m_OverRecord;
}
