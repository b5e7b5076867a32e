/*
 * Sets up the category chart wizard page for column charts by adding a single ColumnTab and
 * forwarding the page lifecycle to it. The tab is initialized before the inherited init, and its
 * exited runs before the inherited applyChanges, so its values are written into the category
 * settings first.
 */
package com.alvator.chart2.ui;

import com.alvator.chart2.model.IChart;
import com.alvator.ui.wizard.IFinishPage;

public class ColumnPage extends CategoryPage implements IFinishPage {

  public static final String NAME = "Column";

  public ColumnPage() {
    super(NAME);
    setTitle(Messages.getString("ColumnPage.COLUMN_CHART")); //$NON-NLS-1$
  }

  @Override
  protected void buildCategoryTabs() {
    m_ColumnTab = new ColumnTab();
    addTab(m_ColumnTab);
  }

  @Override
  protected void updatePanels() {
    super.updatePanels();
    m_ColumnTab.updatePanels(m_Wizard);
  }

  @Override
  protected void init(IChart element) {
    m_ColumnTab.init(element);
    super.init(element);
  }

  protected void applyChanges(IChart element) {
    m_ColumnTab.exited();
    super.applyChanges(element);
  }

  private ColumnTab m_ColumnTab;
}
