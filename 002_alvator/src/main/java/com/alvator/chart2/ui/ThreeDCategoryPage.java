package com.alvator.chart2.ui;

import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.ICategory3dType;
import com.alvator.chart2.model.IChart;
import com.alvator.limn.Angle3d;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.util.ClassUtil;

/**
 * This class provides the base functionality for a wizard page that
 * configures a 3D category chart.
 */
public abstract class ThreeDCategoryPage extends TypeSpecificPage
		implements IFinishPage {
	
	/**
	 * Constructor
	 * 
	 * @param name The name of this page 
	 */
	public ThreeDCategoryPage(String name) {
		super(name);
	}
		
	/**
	 * @see TypeSpecificPage#setVisible(boolean)
	 */
	@Override
	public void setVisible (boolean show) {
		// The chart type is made 3D before the panels are updated or init casts it to
		// ICategory3dType.
		if (show) {
			IChart chart = getChart();
			ensureChartType(chart);
			updatePanels();
			
			// The tabs load from the chart only while not initialised, so showing the page again
			// keeps the edits.
			if (!m_Initialized) {
				init(chart);
			}
		}

		super.setVisible(show);
	}
	
	/**
	 * @see TypeSpecificPage#buildTabs()
	 */
	protected void buildTabs() {
		m_XTab = new DataTab(Messages.getString("3DCategoryPage.X"),
				7, false) {
					// Leaving a data tab writes its control source straight into the chart type.
					public void exited() {
						ICategory3dType cType = (ICategory3dType)ThreeDCategoryPage.this.getChart()
								.getChartType();
						cType.setXSource(getControlSource());
					}
				};
		addTab(m_XTab);
		
		m_YTab = new DataTab(Messages.getString("3DCategoryPage.Y"),
				7, false) {
					public void exited() {
						ICategory3dType cType = (ICategory3dType)ThreeDCategoryPage.this.getChart()
								.getChartType();
						cType.setYSource(getControlSource());
					}
				};
		// Only Y is numeric here; the surface page also makes X and Z numeric.
		m_YTab.setShowNumeric(true);
		addTab(m_YTab);
		
		m_ZTab = new DataTab(Messages.getString("3DCategoryPage.Z"),
				7, false) {
					public void exited() {
						ICategory3dType cType = (ICategory3dType)ThreeDCategoryPage.this.getChart()
								.getChartType();
						cType.setZSource(getControlSource());
					}
				};
		addTab(m_ZTab);
		
		// allow derived class to build it's own tabs
		buildCategoryTabs();
		
		m_TitleTab = new TitleTab() {
			public void exited() {
				ThreeDCategoryPage.this.getChart().getChartType().setTitle(m_TitleTab.getTitle());
			}
		};
		addTab(m_TitleTab);
		
		m_LegendTab = new LegendTab() {
			public void exited() {
				ThreeDCategoryPage.this.getChart().getChartType().setLegend(m_LegendTab.getLegend());
			}
		};
		addTab(m_LegendTab);
		
		// the script tab is used to provide the user custom logic
		m_ScriptTab = new ScriptTab(this);
		addTab(m_ScriptTab);

		// the preview tab shows a preview of the chart, if available
		m_PreviewTab = (IPreviewTab)ClassUtil.newInstance(
				"com.alvator.chart2.ui.Preview3dTab"); //$NON-NLS-1$
		// The preview tab is created from its class name and may be null, so every use of it
		// checks for null.
		if (m_PreviewTab != null) {
			m_PreviewTab.setWizard(m_Wizard);
			addTab(m_PreviewTab);
		}
	}
	
	/**
	 * Pages derived from this page add their own tabs here,
	 * after the data tabs and before the title tab.
	 */
	protected abstract void buildCategoryTabs();

	/**
	 * Update the enabled property of the tabs.
	 */
	protected void updatePanels () {
		m_XTab.updatePanels(m_Wizard);
		m_YTab.updatePanels(m_Wizard);
		m_ZTab.updatePanels(m_Wizard);
		m_TitleTab.updatePanels(m_Wizard);
		m_LegendTab.updatePanels(m_Wizard);
		m_ScriptTab.updatePanels(m_Wizard);
	}

	/**
	 * Initialize the tabs from the chart.
	 * 
	 * @see #applyChanges(IChart)
	 */
	protected void init (IChart chart) {
		ICategory3dType chartType = 
				(ICategory3dType)chart.getChartType();
		m_XTab.setControlSource(chartType.getXSource());	
		m_YTab.setControlSource(chartType.getYSource());	
		m_ZTab.setControlSource(chartType.getZSource());	
		m_TitleTab.setTitle(chartType.getTitle());
		m_LegendTab.setLegend(chartType.getLegend());
		
		Category3dUi categoryUi = chartType.getCategory3dUi();
		// The stored camera angle goes only to a preview tab; without one it is left untouched.
		Angle3d angle = new Angle3d(
				categoryUi.getCameraX(), 
				categoryUi.getCameraY(), 
				categoryUi.getCameraZ());
		if (m_PreviewTab != null) {
			m_PreviewTab.setCameraAngle(angle);
		}

		super.init(chart);
	}

	/**
	 * Copy the values of the tabs into the chart.
	 * 
	 * @see #init(IChart)
	 */
	protected void applyChanges (IChart chart) {
		// ensure the current tab is exited (in case it's been typed in)
		if (m_Current != null) {
			// The current tab is exited first, so text typed into it reaches the model before the
			// values are copied.
			m_Current.exited();
		}

		super.applyChanges(chart);

		ICategory3dType chartType = 
				(ICategory3dType)chart.getChartType();
		
		// set the control sources
		chartType.setXSource(m_XTab.getControlSource());
		// The control sources are copied from the tabs again even though each tab's exited already
		// wrote them.
		chartType.setYSource(m_YTab.getControlSource());
		chartType.setZSource(m_ZTab.getControlSource());
		chartType.setTitle(m_TitleTab.getTitle());
		chartType.setLegend(m_LegendTab.getLegend());
		
		// Without a preview tab the stored camera angle is kept as it was.
		if (m_PreviewTab != null) {
			// copy the angle
			Angle3d angle = m_PreviewTab.getCameraAngle();
			Category3dUi categoryUi = chartType.getCategory3dUi();
			categoryUi.setCameraX(angle.x);
			categoryUi.setCameraY(angle.y);
			categoryUi.setCameraZ(angle.z);
		}
	}
	
	/**
	 * Ensures the chart has a 3D category chart type.
	 * 
	 * @see #setVisible(boolean)
	 */
	protected void ensureChartType(IChart chart) {
		// An existing 3D category type is kept as it is. Any other type is replaced with empty X,
		// Y and Z sources and an initialised UI, and the old type is discarded.
		if (!(chart.getChartType() instanceof ICategory3dType)) {
			// create a new chart type object
			Category3dType chartType = new Category3dType();
			// add the three control sources
			chartType.setXSource(new ControlSource());
			chartType.setYSource(new ControlSource());
			chartType.setZSource(new ControlSource());
			
			// add  the chart ui
			Category3dUi chartUi = new Category3dUi();
			chartUi.init();
			chartType.setCategory3dUi(chartUi); 
			
			chart.setChartType(chartType);
		}
	}
	
	/* protected data scope */
	protected DataTab m_XTab;
	protected DataTab m_YTab;
	protected DataTab m_ZTab;
	protected TitleTab m_TitleTab;
	protected LegendTab m_LegendTab;
}
