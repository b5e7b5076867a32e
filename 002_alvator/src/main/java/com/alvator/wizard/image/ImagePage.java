/*
 * Wizard page that edits an Image through three tabs: data source, script, and JavaScript
 * graphics. getWizard wraps a new page in a one-page wizard with a read-only flag, and getTabs
 * fills a caller's list with the same three tab types without building a page.
 */
package com.alvator.wizard.image;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Image;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

public class ImagePage extends TabbedWizardPage implements OnePageWizard.Page
{
  private Image	m_Image;

  public static IWizard
  getWizard (Image image, boolean readOnly)
  {
    OnePageWizard wizard;
    
    wizard = new OnePageWizard (I18N.ERD.getString ("ImagePageWizard.title"), new ImagePage (image));
    wizard.setReadOnly (readOnly);
    
    return (wizard);
  }

  /**
   * Produces new tab instances each call, independent of any page's tabs.
   */
  public static void
  getTabs (Image image, List<ITabComponent> tabs)
  {
    tabs.add (new ImageTab           (image));
    tabs.add (new ScriptTab          (image));
    tabs.add (new JavaScriptGraphicsTab (image));
  }

  public
  ImagePage (Image image)
  {
    super ("Image Value", null);
    
    m_Image         = image;
  }
  
  public void
  setWizard (IWizard wizard)
  {
    super.setWizard (wizard);
    
    // Tabs are created only once a wizard is attached, not in the constructor.
    addTab (new ImageTab           (m_Image));
    addTab (new ScriptTab          (m_Image));
    addTab (new JavaScriptGraphicsTab (m_Image));
    
    I18N.ERD_MAP.injectObject (null, this, "ImagePage");
  }

  public boolean
  isPageComplete ()
  {
    // Never blocks finishing the wizard.
    return (true);
  }
}
