/*
 * Shows the sub plots of the composite chart chosen on the previous page in an editable table and
 * writes the page-level settings back on finish. setWizard must run before setVisible, since it
 * builds every component. Each showing reloads the chart and its category. In the "Combo"
 * category, column 1 edits an integer weight and a gap field appears. Otherwise column 1 picks an
 * axis location from a combo box. The table model and toolbar actions work directly on the chart's
 * SubPlot list.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.arch.ElixirFrame;
import com.alvator.chart2.I18N;
import com.alvator.chart2.composite.plot.ui.SubPlotWizard;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.ui.IChartProvider;
import com.alvator.chart2.ui.Messages;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.Name;
import com.alvator.ui.NumberDocument;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;
import com.alvator.wizard.chart.CompositeChartWizard;
import com.alvator.wizard.chart.IReportInfoProvider;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;

import nucleus.Elixir;

public class SubPlotPage extends WizardPage implements IFinishPage, IChartProvider
{
	/**
	 * Paired by index with AXIS_18N_LOCATIONS: the key at index i is shown with the resource at
	 * the same index.
	 */
	public static String[] AXIS_LOCATIONS = { "top_or_left", "top_or_right", "bottom_or_left", "bottom_or_right" };
	public static String[] AXIS_18N_LOCATIONS = { "MultiAxis.TOP_LEFT", "MultiAxis.TOP_RIGHT", "MultiAxis.BOTTOM_LEFT", "MultiAxis.BOTTOM_RIGHT" };
	public static final String NAME = "SubChartPlot";

	public SubPlotPage(String nextPageId)
	{
		super(NAME, nextPageId);
		setTitle(Messages.getString("SubPlotPage.TITLE"));
		setMessage(Messages.getString("SubPlotPage.MESSAGE"));
	}

	/**
	 * Called once from setWizard; getComponent is cast to JPanel, so the page component must be
	 * one.
	 */
	private void buildUI()
	{
		m_Panel = (JPanel) getComponent();
		m_Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 5));
		m_Panel.setLayout(new BorderLayout());
		m_ChartModel = new SubChartPlotModel();
		m_Table = new SubChartPlotTable();
		m_Panel.add("Center", m_Table);

		m_Domain = new JRadioButton(I18N.CHART_UI.getString("CompositeAxis.DOMAIN"));
		m_Range = new JRadioButton(I18N.CHART_UI.getString("CompositeAxis.RANGE"));
		JLabel label = SwingFactory.newLabel("gap");
		label.setText(I18N.CHART_UI.getString("SubPlotPage.GAP"));
		m_Gap = new JTextField(5);
		m_Gap.setDocument(new NumberDocument());
		m_GapPanel = new JPanel();
		m_GapPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		m_GapPanel.add(label);
		m_GapPanel.add(m_Gap);

		ButtonGroup group = new ButtonGroup();
		group.add(m_Domain);
		group.add(m_Range);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(m_Domain);
		panel.add(m_Range);
		panel.add(m_GapPanel);
		m_Panel.add("South", panel);

		// The map lets getValueAt turn a stored location key back into the same Name instance the
		// combo box holds.
		m_Names = I18NComboBox.buildNames(AXIS_LOCATIONS, I18N.CHART_UI, AXIS_18N_LOCATIONS);
		for(int i = 0; i < m_Names.length; i++)
		  m_MapNames.put(m_Names[i].getName(),m_Names[i]);
		m_AxisChoice = I18NComboBox.apply(m_Names);
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		// The wizard must be a CompositeChartWizard; the report provider is kept for the sub plot
		// wizards opened by showWiz.
		m_Report = ((CompositeChartWizard) wizard).getReportProvider();
		buildUI();
	}

	public void setVisible(boolean state)
	{
		// Read again on every showing, so stepping back and choosing another chart makes the table
		// edit that chart.
		m_CompositeChart = (CompositeChart) ((ChooseCompositeChartPage) getPreviousPage()).getChart();
		m_ChartCategory = m_CompositeChart.getCategory();
		
		// Radio buttons are filled only on the first showing and the gap only on the first Combo
		// showing, so the user's edits survive moving back and forth.
		if(!m_Init)
		{
			if("Range".equals(m_CompositeChart.getDomainRangeType()))
			  m_Range.setSelected(true);
			else
			  m_Domain.setSelected(true);
		}
			
		if(m_ChartCategory.equals("Combo"))
		{
		  if(!m_GapInit)
		  {
			Double gap = m_CompositeChart.getSubPlotGap();
			// A null or negative stored gap leaves the field empty.
			if(gap != null && gap >= 0)
			  m_Gap.setText(gap.toString());
			m_GapInit = true;
		  }
		  m_GapPanel.setVisible(true);
		}
		else
		  m_GapPanel.setVisible(false);
		
		// Column 1 holds a weight for "Combo" and an axis location otherwise, so its editor is
		// replaced on each showing to match the current category.
		TableColumn column = m_Table.getTable().getColumnModel().getColumn(1);
		if(m_ChartCategory.equals("Combo"))
		{
		  JTextField textField = new JTextField();
		  textField.setDocument(new NumberDocument());
		  column.setCellEditor(new DefaultCellEditor(textField));
		}
		else
		  column.setCellEditor(new DefaultCellEditor(m_AxisChoice));
		m_Table.invalidate();
		m_Init = true;
	}

	public IChart getChart()
	{
		return m_CompositeChart;
	}

	public void doFinish()
	{
		// Nothing is written if the page was never shown, because the chart is only set by
		// setVisible.
		if(m_CompositeChart != null)
		{
			if(m_Range.isSelected())
			  m_CompositeChart.setDomainRangeType("Range");
			else
			  m_CompositeChart.setDomainRangeType("Domain");
			
			if(m_ChartCategory.equals("Combo"))
			{
			  String value = m_Gap.getText();
			  if(!StringUtil.isEmpty(value))
			  {
			    try
			    {
			      Double gap = Double.valueOf(value);
			      // Only positive gaps are stored: "2.5" sets 2.5, while "0" or unparsable text
			      // keeps the previous gap; an empty field clears it to null.
			      if(gap > 0.0)
			        m_CompositeChart.setSubPlotGap(gap);
			    }
			    catch(NumberFormatException ignore)
			    {
			    }
			  }
			  else
				m_CompositeChart.setSubPlotGap(null);
			}
		}
	}

	/**
	 * Ignores the category and returns the four header keys in column order: chart type, weight or
	 * location, enabled, name.
	 */
	private String[] getResources(String category)
	{
	  String rtn[] = new String[4];
	  rtn[0] = "SubPlotPage.CHART";
	  rtn[1] = "SubPlotPage.WEIGHT_LOC";
	  rtn[2] = "SubPlotPage.ENABLED";
	  rtn[3] = "SubPlotPage.NAME";
	  return rtn;
	}

	class SubChartPlotModel extends ElxTableModel
	{
		public SubChartPlotModel()
		{
			super(Messages.RESOURCE_BUNDLE, getResources(m_ChartCategory));
		}

		/**
		 * The model is built before any chart is known, so it reports no rows until setVisible
		 * sets one.
		 */
		public int getRowCount()
		{
			if(m_CompositeChart == null)
			  return 0;
			return m_CompositeChart.getSubPlotCount();
		}

		public boolean isCellEditable(int row, int col)
		{
			// Column 0 shows the translated sub plot type and cannot be edited.
			if(col == 0)
			  return false;
			return true;
		}

		public Class<?> getColumnClass(int col)
		{
			// Declaring Boolean lets JTable show the enabled column as a check box.
			if(col == 2)
              return Boolean.class;
			return String.class;
		}

		@SuppressWarnings("boxing")
		public void setValueAt(Object value, int row, int col)
		{
			SubPlot subPlot = m_CompositeChart.getSubPlot(row);
			if(col == 1)
			{
			  if("Combo".equals(m_ChartCategory))
			  {
			    // Bad input falls back to 1: "3" gives 3, "0" or "-2" gives 1, and "abc" keeps the
			    // initial 1.
			    int weight = 1;
			    try
			    {
			      weight = Integer.valueOf(value.toString());
			      if(weight < 1)
				    weight = 1;
			    }
			    catch(NumberFormatException ignore)
			    {
			    }
				subPlot.setWeight(weight);
			  }
			  else
			    subPlot.setAxisLocation(((Name)value).getName());
			}
            else if(col == 2)
              subPlot.setEnabled((Boolean) value);
            else if(col == 3 && value != null)
            {
              subPlot.setName(value.toString());
            }
		}

		public Object getValueAt(int row, int col)
		{
			SubPlot subPlot = m_CompositeChart.getSubPlot(row);
			if(col == 0)
            {
			  String type = subPlot.getType();
              return I18N.CHART.getString(type);
            }
			else if(col == 1)
			{
			  if("Combo".equals(m_ChartCategory))
			    return subPlot.getWeight().toString();
			  else
	  			return m_MapNames.get(subPlot.getAxisLocation()); 
			}
			else if(col == 2)
              return subPlot.isEnabled();
            else if(col == 3)
              return subPlot.getName();
			return null;
		}
	}

	class SubChartPlotTable extends OrderedEditableTable
	{
		/**
		 * Holds the list's own SubPlot, so edits made to it after copying show up in later pastes.
		 */
		private SubPlot m_CopySubPlot;

		public SubChartPlotTable()
		{
			super(m_ChartModel, true, true);
			setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}

		/**
		 * Maps toolbar commands to list edits; unknown commands are ignored.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			String command = ae.getActionCommand();
			if("plus".equals(command))
			  addPlot();
			else if("minus".equals(command))
			  removePlot();
			else if("copy".equals(command))
			  copyPlot();
			else if("edit".equals(command))
			  editPlot();
			else if("paste".equals(command))
			  pastePlot();
			else if("up".equals(command))
			  moveUp();
			else if("down".equals(command))
			  moveDown();
		}

		private void moveUp()
		{
			// Removes the plot and reinserts it one index earlier, e.g. row 2 goes to 1, then
			// selects it there; it expects a selected row above the first.
			int row = getSelectedRow();
			SubPlot subPlot = m_CompositeChart.getSubPlotList().remove(row);
			--row;
			m_CompositeChart.getSubPlotList().add(row, subPlot);
			m_ChartModel.fireTableDataChanged();
			select(row);
		}

		private void moveDown()
		{
			// Reinserts the plot one index later, e.g. row 1 goes to 2; it expects a selected row
			// above the last.
			int row = getSelectedRow();
			SubPlot subPlot = m_CompositeChart.getSubPlotList().remove(row);
			++row;
			m_CompositeChart.getSubPlotList().add(row, subPlot);
			m_ChartModel.fireTableDataChanged();
			select(row);
		}

		private void pastePlot()
		{
			// Each paste adds a deepCopy of the held plot, so the held plot itself is never added;
			// with nothing copied, only a refresh happens.
			if(m_CopySubPlot != null)
			  m_CompositeChart.addSubPlot(m_CopySubPlot.deepCopy());
			m_ChartModel.fireTableDataChanged();
		}

		private void copyPlot()
		{
			int row = getSelectedRow();
			m_CopySubPlot = m_CompositeChart.getSubPlotList().get(row);
			m_ChartModel.fireTableDataChanged();
		}

		private void removePlot()
		{
			int row = getSelectedRow();
			// With no selection, getSelectedRow gives -1 and the list is left unchanged.
			if(row >= 0)
			  m_CompositeChart.getSubPlotList().remove(row);
			m_ChartModel.fireTableDataChanged();
		}

		private void editPlot()
		{
			int row = getSelectedRow();
			// The wizard gets the list's own SubPlot, and the table is refreshed however the
			// wizard ended.
			SubPlot srcPlot = m_CompositeChart.getSubPlot(row);
			showWiz(srcPlot);
			m_ChartModel.fireTableDataChanged();
		}

		private void addPlot()
		{
			SubPlot subPlot = new SubPlot();
			SubPlotWizard wiz = showWiz(subPlot);
			// A new plot is added only when its wizard reports finished; otherwise it is dropped.
			if(wiz.isFinished())
			  m_CompositeChart.addSubPlot(subPlot);
			m_ChartModel.fireTableDataChanged();
		}

		private SubPlotWizard showWiz(SubPlot plot)
		{
			// The plot is linked to the composite chart before its wizard is built, and the cursor
			// waits until showWizard returns.
			ElixirFrame ef = Elixir.get(ElixirFrame.class);
			ef.setWaitCursor();
			plot.setCompositeChart(m_CompositeChart);
			SubPlotWizard wiz = new SubPlotWizard(m_Report, plot, m_CompositeChart.getType(), false);
			ef.showWizard(wiz);
			ef.setArrowCursor();
			return wiz;
		}
	}

	private SubChartPlotTable m_Table;
	private SubChartPlotModel m_ChartModel;
	private CompositeChart m_CompositeChart;
	private IReportInfoProvider m_Report;
	private JPanel m_Panel;
	private JRadioButton m_Domain;
	private JRadioButton m_Range;
	private JTextField m_Gap;
	private JPanel m_GapPanel;
	private String m_ChartCategory;
    private HashMap<String,Name> m_MapNames = new HashMap<String,Name>();
	private Name[] m_Names;
	private I18NComboBox m_AxisChoice;
	/**
	 * Both flags stay true once set, so the buttons and gap are loaded from the chart only once.
	 */
	private boolean m_Init;
	private boolean m_GapInit;
}
