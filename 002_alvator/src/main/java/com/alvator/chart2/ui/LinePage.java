/*
 * Line chart wizard page that adds a LineTab to the category tabs. init loads the tab before the
 * superclass, and applyChanges has the tab write its values back before the superclass applies
 * them.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

public class LinePage extends CategoryPage implements IFinishPage {
  public static final String NAME = "Line";
  
  private LineTab m_LineTab;
  
  public LinePage() {
	super(NAME);
	setTitle(Messages.getString("LinePage.LINE_CHART"));
  }

  @Override
protected void buildCategoryTabs() {
	m_LineTab = new LineTab();
	addTab(m_LineTab);
	}

  @Override
protected void updatePanels() {
	  super.updatePanels();
	  m_LineTab.updatePanels(m_Wizard);
	}  

  @Override
protected void init(IChart ui) {
	m_LineTab.init(ui);
	super.init(ui);
}

  @Override
protected void applyChanges(IChart ui) {
		m_LineTab.exited();
		super.applyChanges(ui);
	}
}
