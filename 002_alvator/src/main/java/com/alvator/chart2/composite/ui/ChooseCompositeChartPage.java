/*
 * First page of the composite chart wizard, and owner of the CompositeChart model that the later
 * pages read via getChart. On first display it rebuilds the chart from the wizard's stored JDOM
 * document by streaming it as SAX events into a CompositeChartSAX handler. If there is no
 * document, or parsing leaves no chart, it creates a new "Combo" chart with a fresh
 * CompositeChartType and CompositeChartUi. For a loaded chart the category selection is locked.
 * doFinish makes sure a chart type exists before the superclass finishes.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.categorytype.CategoryTypeSelectionPanel;
import com.alvator.arch.categorytype.ICategoryType;
import com.alvator.arch.categorytype.ICategoryTypeRegistry;
import com.alvator.chart2.model.CompositeChart;
import com.alvator.chart2.model.CompositeChartSAX;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.CompositeChartUi;
import com.alvator.chart2.ui.ChooseChartPage;
import com.alvator.chart2.ui.Messages;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.output.SAXOutputter;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.chart.CompositeChartWizard;

import java.awt.BorderLayout;

public class ChooseCompositeChartPage extends ChooseChartPage implements IFinishPage {

	public static final String NAME = "ChooseCompositeChart"; //$NON-NLS-1$

	public ChooseCompositeChartPage() {
		super(NAME, "SubChartPlot"); //$NON-NLS-1$
		setTitle(Messages.getString("ChooseCompositeChartPage.CHART_TYPE_SELECTION")); //$NON-NLS-1$
		setMessage(Messages.getString("ChooseCompositeChartPage.MESSAGE")); //$NON-NLS-1$
		// Every instance of this page uses the one shared registry singleton.
		m_CategoryRegistry = CompositeChartRegistry.REGISTRY;
	}

	/**
	 * setVisible calls m_Panel, so this must run before the page is shown. m_Panel and
	 * m_CompositeCategoryTypePanel end up as the same object.
	 */
	public void setWizard(IWizard wizard) {
		m_Wizard = wizard;
		m_CompositeCategoryTypePanel = new CompositeCategoryTypePanel(m_CategoryType, m_CategoryRegistry, "1234567890134512345"); //$NON-NLS-1$
		m_Panel = m_CompositeCategoryTypePanel;
		m_Component.setLayout(new BorderLayout());
		m_Component.add("Center", m_Panel); //$NON-NLS-1$
	}

	public IWizardPage getNextPage() {
		return m_Wizard.getPage(m_NextPage);
	}

	public void setVisible(boolean visible) {
		if (visible) { //getting visible
			if (!m_Initialized) {

				// The cast means this page works only inside a CompositeChartWizard.
				CompositeChartWizard wiz = (CompositeChartWizard) m_Wizard;
				Document doc = wiz.getChartHolder().getChartDocument();
				if (doc != null) {
					CompositeChartSAX sax = new CompositeChartSAX();
					SAXOutputter saxo = new SAXOutputter(sax);
					try {
						saxo.output(doc);
						m_Chart = (CompositeChart) sax.getObject();
						// The panel fields are refreshed after loaded() so they show the stored
						// category and type.
						m_Chart.loaded();
						m_Panel.updateFields();
					} catch (JDOMException ex) {
						ElixirJ.error(Messages.getString("ChooseChartPage.ERROR1"), //$NON-NLS-1$
								ex);
					}
				}
				// Still null when no document exists, or when a JDOMException stopped the load
				// before a chart was assigned.
				if (m_Chart == null) {
					m_Chart = new CompositeChart();
					m_Chart.setCategory("Combo"); //$NON-NLS-1$
					m_Chart.setType("Combo-CategoryPlot"); //$NON-NLS-1$
					m_Panel.updateFields();
					m_Panel.setEnabled(!m_Wizard.isReadOnly());

					// The type is built around the chart, given its UI object, and then ui.init()
					// runs on that UI.
					CompositeChartType cType = new CompositeChartType(m_Chart);
					CompositeChartUi ui = new CompositeChartUi();
					cType.setCompositeChartUi(ui);
					ui.init();
				} else {
					// A chart that already exists keeps its category and type, so the selection
					// panel is disabled.
					m_CompositeCategoryTypePanel.setEnabled(false);
				}
				// Set only here, so later displays skip loading, and doFinish does nothing until
				// the page has been shown once.
				m_Initialized = true;
			}
		}
	}

	public void doFinish() {
		if (m_Initialized) {
			// Gives the chart the same default type and UI that a new chart receives, whenever no
			// type is attached yet.
			if (m_Chart.getChartType() == null) {
				CompositeChartType cType = new CompositeChartType(m_Chart);
				CompositeChartUi ui = new CompositeChartUi();
				cType.setCompositeChartUi(ui);
				ui.init();
			}
			super.doFinish();
		}
	}

	private CompositeCategoryTypePanel m_CompositeCategoryTypePanel;

	/**
	 * Maps list-selection enabling onto enabling the whole panel.
	 */
	private class CompositeCategoryTypePanel extends CategoryTypeSelectionPanel {
		public CompositeCategoryTypePanel(ICategoryType categoryType, ICategoryTypeRegistry categoryRegistry, String helpId) {
			super(categoryType, categoryRegistry, helpId);
		}

		public void setEnableListSelection(boolean enabled) {
			setEnabled(enabled);
		}

	}

}
