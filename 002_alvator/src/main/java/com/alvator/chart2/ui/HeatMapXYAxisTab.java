/*
 * Edits a heat map chart's plot settings: background colour, X and Y axes, domain and range
 * gridlines, and a nested panel for the colour scale legend's caption, position and visibility.
 * init(IChart) reads each value from the chart's HeatMapXYUi into the widgets, passing the legend
 * fields to PaintScaleLegend.init. exited() writes them back, passing the legend fields to
 * PaintScaleLegend.update. updatePanels disables all editing widgets when the wizard is read-only.
 * init must be called before exited, because exited uses the model reference that init stores.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.I18N;
import com.alvator.chart2.model.HeatMapXYType;
import com.alvator.chart2.model.HeatMapXYUi;
import com.alvator.chart2.model.IChart;
import com.alvator.i18n.I18NComboBox;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HeatMapXYAxisTab
extends TabComponent
{
	public static final String NAME = "Bubble";
	public static final String BG_BUTTON = "bg-button";
	public static final String LABELS = "x-name,y-name,bg-name";
	public static final String X_LABEL = "x-label";
	public static final String Y_LABEL = "y-label";
	public static final String SCALE_AXIS_LABEL = "scale-axis-label";
	public static final String SCALE_AXIS = "scale-axis";
	public static final String GRIDLINES_LABEL = "gridlines-label";
	public static final String DOMAIN_GRIDLINES = "domain-gridlines";
	public static final String RANGE_GRIDLINES = "range-gridlines";
	
	/**
	 * POSITION_IDS and POSITION_KEYS are parallel arrays: the id at each index is shown with the
	 * translated text of the key at the same index, so both must keep the same length and order.
	 * The id, not the displayed text, is what the legend panel stores in the model.
	 */
	public static final String[] POSITION_IDS = 
	{
		"top", "bottom", "left", "right"
	};

	public static final String[] POSITION_KEYS = 
	{
		"Position.TOP", "Position.BOTTOM", "Position.LEFT", "Position.RIGHT"
	};


	public HeatMapXYAxisTab()
	{
		setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));
		setLayout(m_Layout);
		m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND"));
		m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"));
		m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"));
		// The legend panel is given the component name "paintscale" before being added, because
		// the layout constraints at the end of the constructor find it by that name.
		m_PaintScaleLegend = new PaintScaleLegend();
		m_PaintScaleLegend.setName("paintscale");
		add(m_PaintScaleLegend);
		m_Background.build(this, "bg");
		m_XAxisPanel.build(this, "x");
		m_YAxisPanel.build(this, "y");
		m_DomainGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.DOMAIN_GRIDLINES"));
		m_RangeGridlinesVisible = new JCheckBox(Messages.getString("CategoryTab.RANGE_GRIDLINES"));
		add(GRIDLINES_LABEL, new JLabel(Messages.getString("CategoryTab.SHOW_GRIDLINES")));
		add(DOMAIN_GRIDLINES, m_DomainGridlinesVisible);
		add(RANGE_GRIDLINES, m_RangeGridlinesVisible);
		// The background button sits at the top, the x and y axis rows follow below it with gaps
		// of 5, and the gridline controls come under the y row. Finally the legend panel is
		// stretched across the full width below the gridline label.
		m_Layout.stickTop(BG_BUTTON);
		m_Layout.putRight(BG_BUTTON, LABELS, 4);
		m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
		m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
		m_Layout.stickLeft(GRIDLINES_LABEL);
		m_Layout.alignBelow(DOMAIN_GRIDLINES, Y_LABEL, 5);
		m_Layout.putRight(RANGE_GRIDLINES, DOMAIN_GRIDLINES, 5);
		m_Layout.vCenter(GRIDLINES_LABEL, DOMAIN_GRIDLINES);
		m_Layout.vCenter(RANGE_GRIDLINES, DOMAIN_GRIDLINES);
		m_Layout.putBelow("paintscale", GRIDLINES_LABEL, 5);
		m_Layout.stickLeft("paintscale");
		m_Layout.stickRight("paintscale");
	}

	
	public void init(IChart chart)
	{
		m_Chart = chart;
		// Casting to HeatMapXYType throws ClassCastException if the chart is of any other type.
		m_HeatMapXYUi = ((HeatMapXYType)chart.getChartType()).getHeatMapXYUi();
		m_Background.setColor(m_HeatMapXYUi.getPlotBackground());
		m_XAxisPanel.setAxis(m_HeatMapXYUi.getXAxis());
		m_YAxisPanel.setAxis(m_HeatMapXYUi.getYAxis());
		m_PaintScaleLegend.init(m_HeatMapXYUi);
		m_DomainGridlinesVisible.setSelected(m_HeatMapXYUi.isDomainGridlinesVisible());
		m_RangeGridlinesVisible.setSelected(m_HeatMapXYUi.isRangeGridlinesVisible());
	}

	
	public void updatePanels(IWizard parent)
	{
		boolean enabled = !parent.isReadOnly();
		m_Background.setEnabled(enabled);
		m_XAxisPanel.setEnabled(enabled);
		m_YAxisPanel.setEnabled(enabled);
		m_PaintScaleLegend.setEnabled(enabled);
		m_RangeGridlinesVisible.setEnabled(enabled);
		m_DomainGridlinesVisible.setEnabled(enabled);
	}

	
	/**
	 * Edits reach the model only here, when the tab is left; performFinish does nothing.
	 */
	@Override
	public void exited()
	{
		m_HeatMapXYUi.setPlotBackground(m_Background.getColor());
		m_HeatMapXYUi.setXAxis(m_XAxisPanel.getAxis());
		m_HeatMapXYUi.setYAxis(m_YAxisPanel.getAxis());
		m_PaintScaleLegend.update(m_HeatMapXYUi);
		m_HeatMapXYUi.setDomainGridlinesVisible(m_DomainGridlinesVisible.isSelected());
		m_HeatMapXYUi.setRangeGridlinesVisible(m_RangeGridlinesVisible.isSelected());
	}


	@Override
	public String getMessage()
	{
		return Messages.getString("HeatMapXYAxisTab.MESSAGE");
	}


	@Override
	public String getName()
	{
		return Messages.getString("HeatMapXYAxisTab.TITLE");
	}

	
	@Override
	public void performFinish()
	{
	}

	
	private ArchLayout m_Layout = new ArchLayout();
	private AxisPanel m_XAxisPanel;
	private AxisPanel m_YAxisPanel;
	private IChart m_Chart;
	private HeatMapXYUi m_HeatMapXYUi;
	private PaintScaleLegend m_PaintScaleLegend;
	private ColorPanel m_Background;
	protected JCheckBox m_DomainGridlinesVisible;
	protected JCheckBox m_RangeGridlinesVisible;

	
	/**
	 * Panel for the scale legend's caption, position and show flag. It is bound to a HeatMapXYUi
	 * only through init and update, so it keeps no model reference of its own.
	 */
	public static class PaintScaleLegend
	extends JPanel
	{
		public PaintScaleLegend()
		{
			setBorder(BorderFactory.createTitledBorder(I18N.CHART_UI.getString("HeatMapXYAxisTab.PAINTSCALE_LEGEND")));
			ArchLayout layout = new ArchLayout();
			setLayout(layout);
			// Each widget is created through SwingFactory with a string, and the layout
			// constraints then use that string to refer to the widget.
			JLabel label = SwingFactory.newLabel("name-label");
			label.setText(I18N.CHART_UI.getString("PaintScaleLegend.NAME"));
			m_LegendName = SwingFactory.newTextField("name", 20);
			add(label);
			add(m_LegendName);
			layout.stickTop("name-label");
			layout.stickLeft("name-label");
			layout.stickTop("name");
			layout.stickRight("name");
			// The name field sits to the right of its label with a gap of 25 while also being held
			// against the panel's right edge.
			layout.putRight("name", "name-label", 25);
			label = SwingFactory.newLabel("position-label");
			label.setText(I18N.CHART_UI.getString("PaintScaleLegend.POSITION"));			
			m_LegendPosition = SwingFactory.newI18NComboBox("position", I18NComboBox.buildNames(POSITION_IDS, I18N.CHART_UI, POSITION_KEYS));
			add(label);
			add(m_LegendPosition);
			// The position row sits 10 below the name label, and the show checkbox follows the
			// combo box on the same line, centred vertically on it.
			layout.putBelow("position-label", "name-label", 10);
			layout.stickLeft("position-label");
			layout.putRight("position", "position-label", 10);
			layout.vCenter("position", "position-label");
			m_ShowLegend = SwingFactory.newCheckBox("show");
			m_ShowLegend.setText(I18N.CHART_UI.getString("PaintScaleLegend.SHOW"));
			add(m_ShowLegend);
			layout.putRight("show", "position", 10);
			layout.vCenter("show", "position");
		}
		
		
		public void init(HeatMapXYUi ui)
		{
			m_LegendName.setText(ui.getScaleLegendLabel());
			m_ShowLegend.setSelected(ui.isScaleLegendVisible());
			// The combo box is selected by the stored id, which is expected to be one of
			// POSITION_IDS.
			m_LegendPosition.setSelectedId(ui.getScaleLegendPosition());
		}
		
		public void update(HeatMapXYUi ui)
		{
			ui.setScaleLegendLabel(m_LegendName.getText());
			ui.setScaleLegendVisible(m_ShowLegend.isSelected());
			ui.setScaleLegendPosition(m_LegendPosition.getSelectedId());
		}
	

		@Override
		public void setEnabled(boolean enabled)
		{
			// JPanel.setEnabled alone does not reach the child components, which is why the panel
			// is also handed to SwingUtil.setEnabled so read-only mode covers the name field,
			// position box and checkbox.
			super.setEnabled(enabled);
			SwingUtil.setEnabled(this, enabled);
		}


		private JCheckBox m_ShowLegend;
		private JTextField m_LegendName;
		private I18NComboBox m_LegendPosition;
	}
}
