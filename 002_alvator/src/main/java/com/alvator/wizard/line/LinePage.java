/*
 * Lets a user edit one Line in a one-page wizard whose page holds a LineTab and a ScriptTab for
 * that same Line. getWizard builds the dialog at a fixed 520x460 size and applies the read-only
 * flag. The page creates its tabs only when setWizard is called.
 */
package com.alvator.wizard.line;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Line;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.awt.Dimension;
import java.util.List;

public class LinePage extends TabbedWizardPage
  implements OnePageWizard.Page
{
  public static IWizard getWizard(Line line, boolean readOnly)
  {
    OnePageWizard wizard = new OnePageWizard
      (I18N.ERD.getString("LinePageWizard.title"), new LinePage(line)) {
        public boolean isStandardSize() {
          return false;
        }
        public Dimension getSize() {
          return new Dimension(520, 460);
        }
      };

    wizard.setReadOnly(readOnly);
    return wizard;
  }

  /**
   * Appends the same two tabs as setWizard, in the same order, to the caller's list, without
   * building a page or wizard.
   */
  public static void getTabs(Line line, List<ITabComponent> result)
  {
    result.add(new LineTab(line));
    result.add(new ScriptTab(line));
  }

  public LinePage(Line line)
  {
    super("Line", null);
    m_Line = line;
  }

  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);
    // The tabs are added after super.setWizard, and the localisation injection runs last, once
    // both tabs are in place.
    addTab(new LineTab(m_Line));
    addTab(new ScriptTab(m_Line));
    I18N.ERD_MAP.injectObject(null, this, "LinePage");
  }

  public boolean isPageComplete()
  {
    // Always complete, since the page itself has no required input.
    return true;
  }

  private Line m_Line;
}
