/*
 * Modal dialog that edits one SortNode: column name, sort order, grouping, grouping data, derived
 * field and, when enabled, totals settings. Controls are filled from the node in buildUI and
 * written back only in ok, which also sets the flag isOk reports, so Cancel or closing the window
 * leaves the node unchanged. Choosing a column rebuilds the grouping choices from that column's
 * type. Choosing a grouping decides whether the data field is shown and how it is labelled. The
 * static helpers turn stored sort and grouping ids into localized names and are also used by the
 * sort table.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.data2.DataSchema;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.i18n.Name;
import com.alvator.ui.LabelledPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to enter a sort.
 */
public class SortDialog extends JDialog
{
  /**
   * Gets the display names for the given grouping names.
   * @param groupOn group names.
   * @return the I18N names for the groups.
   */
  public static Name [] getGroupDisplayNames (String [] groupOn)
  {
    // Returns one name per entry in the same order; a null array throws NullPointerException.
    Name [] names = new Name [groupOn.length];
    for (int i = 0; i < groupOn.length; i++)
      names [i] = getGroupDisplayName (groupOn [i]);
    return (names);
  }

  /**
   * Gets the display name for the given grouping name.
   * @param name a group name.
   * @return the I18N name for the group.
   */
  public static Name getGroupDisplayName (String name)
  {
    // Names StringUtil reports as empty display as "None". The key replaces spaces with
    // underscores and upper-cases the result, so "Each Value" looks up "Group.EACH_VALUE". The
    // fixed English locale keeps the key the same under any default locale.
    if (StringUtil.isEmpty (name)) name = "None";
    String key = "Group." + name.replace
      (' ', '_').toUpperCase (Locale.ENGLISH);
    return (I18NName.apply (name, I18N.ENSEMBLE, key));
  }

  /**
   * Sort order ids, paired by index with the resource keys in KEYS; both arrays must keep the same
   * length and order.
   */
  private static final String [] IDS =
  {
    "None",
    "Ascending",
    "Ascending-Lexicographic",
    "Descending",
    "Descending-Lexicographic"
  };

  private static final String [] KEYS =
  {
    "Sort.NONE",
    "Sort.ASCENDING",
    "Sort.ASCENDING_LEXICOGRAPHIC",
    "Sort.DESCENDING",
    "Sort.DESCENDING_LEXICOGRAPHIC"
  };

  /**
   * Gets the display name for the given sort name.
   * @param id a sort name.
   * @return the I18N name for the sort.
   */
  public static Name getSortDisplayName (String id)
  {
    // Looks the id up linearly. Ids not in IDS, including null, fall back to a plain Name of the
    // id itself.
    for (int i = 0; i < IDS.length; i++)
    {
      if (IDS [i].equals (id))
        return (I18NName.apply (id, I18N.ENSEMBLE, KEYS [i]));
    }
    return (Name.apply (id));
  }

  public SortDialog (JFrame frame, String title, DataSchema schema,
                     SortNode node, boolean showTitle, boolean totals)
  {
    super (frame, true);
    setTitle (title);
    m_IsShowTitle = showTitle;
    m_Schema = schema;
    m_Node = node;
    m_TotalsVisible = totals;
    setDefaultCloseOperation (DISPOSE_ON_CLOSE);
    // Five matches the default addItem rows (name, sort order, group on, group data, field);
    // showing titles allows one more for the total-title row.
    int cols = 5;
    if (m_IsShowTitle) ++cols;
    LabelledPanel panel = new LabelledPanel (cols);
    getContentPane ().add (panel, BorderLayout.CENTER);
    buildUI (panel);

    JPanel bottom = new JPanel (new FlowLayout (FlowLayout.RIGHT));
    buildButtons (bottom);
    getContentPane ().add (bottom, BorderLayout.SOUTH);

    pack ();
    // The dialog keeps its packed height but is made twice its packed width.
    Dimension size = getPreferredSize ();
    setSize (size.width*2, size.height);
    setLocationRelativeTo (frame);
    // Injection runs last, after every named component exists.
    I18N.ENSEMBLE_MAP.injectComponents ("SortDialog.", this);
  }

  public void ok ()
  {
    SortNode node = m_Node;
    node.setName ((String) m_Name.getSelectedItem ());
    node.setSortOrder (m_SortOrder.getSelectedId ());
    node.setGroupOn (m_GroupOn.getSelectedId ());
    // A hidden data field means the chosen grouping takes no data, so the node's group data is
    // cleared instead of keeping stale text.
    if (m_GroupData.isVisible ()) node.setGroupData (m_GroupData.getText ());
    else node.setGroupData ("");
    if (hasDerivedField ())
      node.setDerivedField (m_DerivedField.getText ());
    // Totals fields are written only when the dialog was built with totals visible; otherwise the
    // node keeps its previous values.
    if (m_TotalsVisible)
    {
      node.setTotalTitle (m_TotalTitle.getText ());
      node.setShowTotals (m_ShowTotals.isSelected ());
    }
    // Set before dispose so a caller that checks isOk after the modal dialog returns sees the
    // result.
    m_IsOk = true;
    dispose ();
  }

  public void cancel ()
  {
    dispose ();
  }

  public boolean isOk ()
  {
    return (m_IsOk);
  }

  /*
   * Protected methods.
   ********************/

  protected void buildUI (LabelledPanel panel)
  {
    // The name combo must exist before getGroupOn runs, because the grouping choices depend on its
    // selected column.
    m_Name = SwingFactory.newComboBox ("name-inner", getNames ());
    m_Name.setSelectedItem (m_Node.getName ());

    // Sort order choices come from the paired IDS and KEYS arrays, so the node's stored id selects
    // the matching entry.
    m_SortOrder = I18NComboBox.apply
      (I18NComboBox.buildModel (IDS, I18N.ENSEMBLE, KEYS));
    m_SortOrder.setName ("sort-order");
    m_SortOrder.setSelectedId (m_Node.getSortOrder ());

    m_GroupOn = I18NComboBox.apply (getGroupOn ());
    m_GroupOn.setName ("group-on");
    m_GroupOn.setSelectedId (m_Node.getGroupOn ());

    m_GroupData = SwingFactory.newTextField ("group-data", 32);
    m_GroupData.setText (m_Node.getGroupData ());

    m_TotalTitle = SwingFactory.newTextField ("total-title", 32);
    m_TotalTitle.setText (m_Node.getTotalTitle ());

    if (hasDerivedField ())
    {
      m_DerivedField = SwingFactory.newTextField ("field", 32);
      m_DerivedField.setText (m_Node.getDerivedField ());
    }

    // Listeners are attached after the initial selections, so loading the node's values does not
    // trigger them. updateCombos then runs explicitly after addItems, because updateGroupData
    // needs the data label created there.
    m_Name.addItemListener (new CodeBlock (this, "updateGroupOn"));
    m_GroupOn.addItemListener (new CodeBlock (this, "updateGroupData"));
    addItems (panel);
    updateCombos ();
  }

  protected void addItems (LabelledPanel panel)
  {
    JPanel p = new JPanel (new BorderLayout ());
    p.setName ("name");
    p.add (m_Name, BorderLayout.CENTER);
    if (m_TotalsVisible)
    {
      m_ShowTotals = SwingFactory.newCheckBox ("totals");
      m_ShowTotals.setMargin (new Insets (0, 5, 0, 0));
      m_ShowTotals.setSelected (m_Node.isShowTotals ());
      p.add (m_ShowTotals, BorderLayout.EAST);
    }
    panel.addItem (SwingFactory.newLabel ("name-label"), p);
    panel.addItem (SwingFactory.newLabel ("sort-order-label"), m_SortOrder);
    panel.addItem (SwingFactory.newLabel ("group-on-label"), m_GroupOn);
    // The total-title row appears only when totals and titles are both enabled, yet m_TotalTitle
    // is still built and, with totals visible, written back in ok.
    if (m_TotalsVisible && m_IsShowTitle)
    {
      panel.addItem
        (SwingFactory.newLabel ("total-title-label"), m_TotalTitle);
    }
    // The returned label is kept so updateGroupData can change its text for each grouping.
    m_DataLabel = panel.addItem
      (SwingFactory.newLabel ("group-data-label"), m_GroupData);
    if (hasDerivedField ())
    {
      panel.addItem
        (SwingFactory.newLabel ("field-label"), m_DerivedField);
    }
  }

  protected void buildButtons (JPanel panel)
  {
    m_Ok = SwingFactory.newOkButton (new CodeBlock (this, "ok"));
    panel.add (m_Ok);
    m_Cancel = SwingFactory.newCancelButton (new CodeBlock (this, "cancel"));
    panel.add (m_Cancel);
  }

  public void updateCombos ()
  {
    updateGroupOn ();
    updateGroupData ();
  }

  public void updateGroupOn ()
  {
    // Keeps the previous grouping when the new column's list still offers it, otherwise falls back
    // to the first entry; an empty list leaves nothing selected.
    Object name = m_GroupOn.getSelectedItem ();
    m_GroupOn.setModel (new DefaultComboBoxModel (getGroupOn ()));
    m_GroupOn.setSelectedItem (name);
    if (m_GroupOn.getSelectedIndex () < 0 && m_GroupOn.getItemCount () > 0)
      m_GroupOn.setSelectedIndex (0);
  }

  public void updateGroupData ()
  {
    // Groupings listed here take no data. "Range" shows the field with the range label and
    // "Substring" with the start/end label. Any other grouping shows the interval label.
    String groupOn = m_GroupOn.getSelectedId ();
    if (groupOn == null || groupOn.equals ("All") ||
        groupOn.equals ("Each Value") ||
        groupOn.equals ("None") ||
        groupOn.equals ("Quarter"))
    {
      m_DataLabel.setText ("");
      m_GroupData.setVisible (false);
    }
    else if (groupOn.equals ("Range"))
    {
      m_DataLabel.setText (I18N.ENSEMBLE.getString ("SortDialog.Range"));
      m_GroupData.setVisible (true);
    }
    else if (groupOn.equals ("Substring"))
    {
      m_DataLabel.setText (I18N.ENSEMBLE.getString ("SortDialog.StartEnd"));
      m_GroupData.setVisible (true);
    }
    else
    {
      m_DataLabel.setText (I18N.ENSEMBLE.getString ("SortDialog.GroupInterval"));
      m_GroupData.setVisible (true);
    }
  }

  protected SortNode getNode ()
  {
    return (m_Node);
  }

  /**
   * Returns true here; a subclass can override it to drop the derived field, which buildUI,
   * addItems and ok all check.
   */
  protected boolean hasDerivedField ()
  {
    return (true);
  }

  protected String [] getNames ()
  {
    // Without a schema there are no column names, so the name combo starts empty.
    int n = 0;
    if (m_Schema != null) n = m_Schema.getColumnCount ();
    String [] names = new String [n];
    for (int i = 0; i < n; i++)
      names [i] = m_Schema.getColumnName (i);
    return (names);
  }

  protected Name [] getGroupOn ()
  {
    // The combo's selected index is used as the schema column index, which holds because getNames
    // lists columns in schema order. No selection or no schema gives no grouping choices.
    int col = m_Name.getSelectedIndex ();
    if (col < 0) return (new Name [0]);
    if (m_Schema != null)
    {
      return (getGroupDisplayNames (GrouperFactory.getGroupOnNames
              (m_Schema.getColumnType (col))));
    }
    return (new Name [0]);
  }

  /*
   * Protected fields.
   *******************/

  protected final boolean m_IsShowTitle;
  protected final DataSchema m_Schema;
  protected final SortNode m_Node;
  protected final boolean m_TotalsVisible;
  protected boolean m_IsOk;

  protected JComboBox m_Name;
  protected JCheckBox m_ShowTotals;
  protected I18NComboBox m_SortOrder;
  protected I18NComboBox m_GroupOn;
  protected JTextField m_GroupData;
  protected JTextField m_DerivedField;
  protected JTextField m_TotalTitle;
  protected JLabel m_DataLabel;

  protected JButton m_Ok;
  protected JButton m_Cancel;
}
