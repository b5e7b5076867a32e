package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * This class is the tab component for a tab displaying additional options for 3D
 * category charts.
 */
abstract class ThreeDCategoryTab extends TabComponent {

	/**
	 * Layout keys. X_ORDER and Z_ORDER are added here; the other keys must match the names the
	 * panels register in build.
	 */
	public static final String BG_BUTTON = "bg-button";

	/**
	 * A comma-separated list of four names, placed together to the right of BG_BUTTON.
	 */
	public static final String LABELS = "x-name,y-name,z-name,bg-name";

	public static final String X_LABEL = "x-label";

	public static final String Y_LABEL = "y-label";

	public static final String Z_LABEL = "z-label";
	
	public static final String X_ORDER = "x-order";

	public static final String Z_ORDER = "z-order";
	
	/**
	 * Constructor
	 */
	public ThreeDCategoryTab() {
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(m_Layout);
		
		// instantiate the panels
		m_Background = new ColorPanel(
				Messages.getString("CategoryTab.PLOT_BACKGROUND")); //$NON-NLS-1$
		m_XAxisPanel = new AxisPanel(
				Messages.getString("CategoryTab.X_AXIS")); //$NON-NLS-1$
		m_YAxisPanel = new AxisPanel(
				Messages.getString("CategoryTab.Y_AXIS")); //$NON-NLS-1$
		m_ZAxisPanel = new AxisPanel(
				Messages.getString("CategoryTab.Z_AXIS")); //$NON-NLS-1$

		// put the panels in the layout
		m_Background.build(this, "bg");
		m_XAxisPanel.build(this, "x");
		m_YAxisPanel.build(this, "y");
		m_ZAxisPanel.build(this, "z");

		// hasRetain is called from the constructor before subclass fields are set, so an override
		// must return a constant.
		if (hasRetain()) {
			m_RetainXOrder 
				= new JCheckBox(Messages.getString("3DCategoryTab.RETAIN_X_ORDER")); //$NON-NLS-1$
			m_RetainZOrder 
				= new JCheckBox(Messages.getString("3DCategoryTab.RETAIN_Z_ORDER")); //$NON-NLS-1$
		
			add(X_ORDER, m_RetainXOrder);
			add(Z_ORDER, m_RetainZOrder);
		}
		
		// now do the layouts
		m_Layout.stickTop(BG_BUTTON);
		m_Layout.putRight(BG_BUTTON, LABELS, 10);
		m_Layout.alignBelow(X_LABEL, BG_BUTTON, 5);
		m_Layout.alignBelow(Y_LABEL, X_LABEL, 5);
		m_Layout.alignBelow(Z_LABEL, Y_LABEL, 5);
		
		if (hasRetain()) {
			// The order checkboxes stack under Z_LABEL only when they exist.
			m_Layout.alignBelow(X_ORDER, Z_LABEL);
			m_Layout.alignBelow(Z_ORDER, X_ORDER);
		}
	}
	
	/**
	 * Initialize the tab from a given chart object.
	 * 
	 * @param chart Chart object containing data
	 */
	public void init(IChart chart) {
		m_Chart = chart;
		// The chart type must be a Category3dType, not just an ICategory3dType, or this cast
		// fails.
		Category3dType chartType = (Category3dType) chart.getChartType();
		// m_Chart and m_CategoryUi are set only here, so exited must not run before init.
		m_CategoryUi = chartType.getCategory3dUi();
		m_Background.setColor(m_CategoryUi.getPlotBackground());
		
		if (hasRetain()) {
			m_RetainXOrder.setSelected(chartType.isRetainXOrder());
			m_RetainZOrder.setSelected(chartType.isRetainZOrder());
		}

	}

	/**
	 * Updates the enabled status of this panel. 
	 */
	public void updatePanels(IWizard wizard) {
		boolean enable = !wizard.isReadOnly();
		
		// set their enabled statuses
		m_Background.setEnabled(enable);
		m_XAxisPanel.setEnabled(enable);
		m_YAxisPanel.setEnabled(enable);
		m_ZAxisPanel.setEnabled(enable);
		
		// When hasRetain is false the checkboxes are null, so every use of them checks it again.
		if (hasRetain()) {
			m_RetainXOrder.setEnabled(enable);
			m_RetainZOrder.setEnabled(enable);
		}
	}
	
	/**
	 * Create a button that uses a given action
	 * @param action  The action for the button
	 */
	protected JButton button (ChartAction action) {
		JButton b = new JButton(action);
		// A zero margin keeps the button no larger than its icon or text.
		b.setMargin(new Insets(0, 0, 0, 0));
		return b;
	}
	
	/**
	 * Returns the Tab name.
	 * 
	 * @return name of the Tab
	 */
	public abstract String getName();

	/**
	 * Return the messages configure.
	 * 
	 * @return messages
	 */
	public abstract String getMessage();

	/**
	 * Saves settings made in this tab.
	 */
	public void exited() {
		m_CategoryUi.setPlotBackground(m_Background.getColor());
		
		Category3dType chartType = (Category3dType)m_Chart.getChartType();
		if (hasRetain()) {
			chartType.setRetainXOrder(m_RetainXOrder.isSelected());
			chartType.setRetainZOrder(m_RetainZOrder.isSelected());
		}
	}
	
	@Override
	public void performFinish() {
	}
	
	protected boolean hasRetain() {
		return true;
	}
	
	/* protected data scope */

	protected ArchLayout m_Layout = new ArchLayout();
	
	protected ColorPanel m_Background;

	protected AxisPanel m_XAxisPanel;

	protected AxisPanel m_YAxisPanel;

	protected AxisPanel m_ZAxisPanel;
	
	protected JCheckBox m_RetainXOrder;
	
	protected JCheckBox m_RetainZOrder;

	protected IChart m_Chart;

	protected Category3dUi m_CategoryUi;
}
