/*
 * Wraps a table's property editor in a one-page wizard whose tabs are added only once setWizard
 * attaches the page: general settings, column selection and script, followed by localized text
 * injection. getTabs offers the same editing without the column-selection tab. The page always
 * reports itself complete, so finishing is never blocked here.
 */
package com.alvator.wizard.table;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Table;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class TablePage extends TabbedWizardPage implements OnePageWizard.Page
{
  public static IWizard getWizard(Table table, boolean readonly)
  {
    OnePageWizard wiz =
      new OnePageWizard(I18N.ERD.getString("TablePageWizard.title"),
      new TablePage(table));
    wiz.setReadOnly(readonly);
    return wiz;
  }

  public static void getTabs(Table table, List<ITabComponent> tabs)
  {
    tabs.add(new TableTab(table));
    tabs.add(new ScriptTab(table));
  }

  public TablePage(Table table)
  {
    super("Table Properties", null);
    m_Table = table;
  }

  @Override
  public void setWizard(IWizard wiz)
  {
    // Each call adds three more tabs, so this page relies on being attached to a wizard just once.
    super.setWizard(wiz);
    addTab(new TableTab(m_Table));
    addTab(new TableSelectFieldTab(m_Table));
    addTab(new ScriptTab(m_Table));
    I18N.ERD_MAP.injectObject(null, this, "TablePage");
  }

  @Override
  public boolean isPageComplete()
  {
    return true;
  }
  
  private Table m_Table;
}
