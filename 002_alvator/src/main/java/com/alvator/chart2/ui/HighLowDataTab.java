/*
 * Lets the user bind the date, high, low, open, close and volume series of a high-low chart to
 * columns of the wizard's data schema. updatePanels fills the six combo boxes from the schema,
 * init selects the fields already stored in the chart's HighLowType, and exited writes the current
 * selections back as new field sources. The lists must be loaded before init so the stored names
 * can be matched. exited writes to the chart read from the provider given at construction, not to
 * a chart passed in.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.IChartData;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.IChart;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class HighLowDataTab extends TabComponent implements ActionListener
{
  public HighLowDataTab(IChartProvider page)
  {
    m_Page = page;
    
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    
    ArchLayout layout = new ArchLayout();
    setLayout(layout);
    
    JLabel l;
    
    l = new JLabel(Messages.getString("HighLowDataTab.DATE")); //$NON-NLS-1$
    // Each combo is registered with the layout under a key; the placement calls below refer to
    // these same keys, so a key must be changed in both places.
    m_Date = layout.addCombo(this, DATE, l);
    
    l = new JLabel(Messages.getString("HighLowDataTab.HIGH")); //$NON-NLS-1$
    m_High = layout.addCombo(this, HIGH, l);
    
    l = new JLabel(Messages.getString("HighLowDataTab.LOW")); //$NON-NLS-1$
    m_Low = layout.addCombo(this, LOW, l);
    
    l = new JLabel(Messages.getString("HighLowDataTab.OPEN")); //$NON-NLS-1$
    m_Open = layout.addCombo(this, OPEN, l);
    
    l = new JLabel(Messages.getString("HighLowDataTab.CLOSE")); //$NON-NLS-1$
    m_Close = layout.addCombo(this, CLOSE, l);
    
    l = new JLabel(Messages.getString("HighLowDataTab.VOLUME")); //$NON-NLS-1$
    m_Volume = layout.addCombo(this, VOLUME, l);
    
    layout.stickTop(DATE);
    // Anchors the date combo to the right of the six labels named here, 10 apart; the other combos
    // take their horizontal place from it through the chain of alignBelow calls.
    layout.putRight(DATE,
      "date-label,high-label,low-label,open-label,close-label,volume-label", 10); //$NON-NLS-1$
    
    // Each combo is aligned below the previous one, which fixes the vertical order as date, high,
    // low, open, close, volume.
    layout.alignBelow(HIGH, DATE);
    layout.alignBelow(LOW, HIGH);
    layout.alignBelow(OPEN, LOW);
    layout.alignBelow(CLOSE, OPEN);
    layout.alignBelow(VOLUME, CLOSE);
  }
  
  public void updatePanels(IWizard wizard)
  {
    DataSchema schema = ((IChartData)wizard).getSchema();
    // With no schema there is nothing to list, so the combos keep their previous models and
    // enabled state.
    if (schema == null) return;
    
    int count = schema.getColumnCount();
    List dates = new ArrayList();
    List numbers = new ArrayList();
    // Columns with type id 4 go only to the date list, other numeric columns only to the number
    // list, and any other column is offered nowhere.
    for (int i = 0; i < count; i++)
    {
      DataType type = schema.getColumnType(i);
      switch (type.getTypeId())
      {
        // type id 4 marks date columns
        case 4:
          dates.add(schema.getColumnName(i));
          break;
        default:
          if (type.isNumeric())
            numbers.add(schema.getColumnName(i));
      }
    }
    
    String[] datesArray = new String[dates.size()];
    String[] numbersArray = new String[numbers.size()];
    dates.toArray(datesArray);
    numbers.toArray(numbersArray);
    
    // The same numeric array goes to five combos, but each gets its own model, so their selections
    // stay independent.
    setModel(m_Date, datesArray);
    setModel(m_High, numbersArray);
    setModel(m_Low, numbersArray);
    setModel(m_Open, numbersArray);
    setModel(m_Close, numbersArray);
    setModel(m_Volume, numbersArray);
    
    // In a read-only wizard the lists are still filled but every combo is disabled.
    boolean enabled = !wizard.isReadOnly();
    m_Date.setEnabled(enabled);
    m_High.setEnabled(enabled);
    m_Low.setEnabled(enabled);
    m_Open.setEnabled(enabled);
    m_Close.setEnabled(enabled);
    m_Volume.setEnabled(enabled);
  }
  
  protected void init(IChart chart)
  {
    // The cast assumes the chart type is already a HighLowType; the page calls ensureChartType
    // before init for this reason.
    HighLowType highLowType = (HighLowType)chart.getChartType();
    setCombo(m_Date, highLowType.getDateSource());
    setCombo(m_High, highLowType.getHighSource());
    setCombo(m_Low, highLowType.getLowSource());
    setCombo(m_Open, highLowType.getOpenSource());
    setCombo(m_Close, highLowType.getCloseSource());
    setCombo(m_Volume, highLowType.getVolumeSource());
  }

  /** @see javax.swing.JComponent#setEnabled(boolean) */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // Also passes the state to the child components, since disabling a Swing container does not
    // disable its children.
    SwingUtil.setEnabled(this, enabled);
  }

  public void exited()
  {
    IChart chart = m_Page.getChart();
    HighLowType highLowType = (HighLowType)chart.getChartType();
    // Every source is replaced with a new Field-typed ControlSource; a combo with nothing selected
    // stores a null field instead of keeping the old one.
    highLowType.setDateSource(getControlSource(m_Date));
    highLowType.setHighSource(getControlSource(m_High));
    highLowType.setLowSource(getControlSource(m_Low));
    highLowType.setOpenSource(getControlSource(m_Open));
    highLowType.setCloseSource(getControlSource(m_Close));
    highLowType.setVolumeSource(getControlSource(m_Volume));
  }
  
  public String getName()
  {
    return Messages.getString("HighLowDataTab.DATA"); //$NON-NLS-1$
  }

  public String getMessage()
  {
    return Messages.getString("HighLowDataTab.CHOOSE_DATA_FIELDS"); //$NON-NLS-1$
  }

  public void performFinish()
  {
  }
  
  /** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
  public void actionPerformed(ActionEvent e)
  {
    // Opens a color chooser titled by the action command, seeded with the button's current
    // background, and paints the clicked button with the result; the event source must be a
    // JButton.
    String title = e.getActionCommand();
    JButton button = (JButton)e.getSource();
    Color old = button.getBackground();
    Color color = JColorChooserEx.showDialog(this, title, old);
    button.setBackground(color);
  }
  
  private void setCombo(JComboBox combo, ControlSource source)
  {
    // A null source leaves the combo's current selection untouched.
    if (source == null) return;
    
    String field = source.getField();
    combo.setSelectedItem(field);
  }
  
  private ControlSource getControlSource(JComboBox combo)
  {
    ControlSource source = new ControlSource();
    source.setType("Field"); //$NON-NLS-1$
    source.setField((String)combo.getSelectedItem());
    return source;
  }
  
  private void setModel(JComboBox comboBox, String[] items)
  {
    // Restores the previous selection after swapping models, so a column chosen earlier survives a
    // schema refresh, e.g. High set to "Price" stays "Price" if the new schema still has that
    // column.
    Object selectedItem = comboBox.getSelectedItem();
    comboBox.setModel(new DefaultComboBoxModel(items));
    comboBox.setSelectedItem(selectedItem);
  }
  
  private static final String DATE = "date"; //$NON-NLS-1$$
  private static final String HIGH = "high"; //$NON-NLS-1$$
  private static final String LOW = "low"; //$NON-NLS-1$$
  private static final String OPEN = "open"; //$NON-NLS-1$$
  private static final String CLOSE = "close"; //$NON-NLS-1$$
  private static final String VOLUME = "volume"; //$NON-NLS-1$$

  /**
   * Supplies the chart that exited writes to.
   */
  private IChartProvider m_Page;

  private JComboBox m_Date;
  private JComboBox m_High;
  private JComboBox m_Low;
  private JComboBox m_Open;
  private JComboBox m_Close;
  private JComboBox m_Volume;
}
