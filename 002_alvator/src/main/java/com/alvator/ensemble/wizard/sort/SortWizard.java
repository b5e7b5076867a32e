/*
 * Wizard that pairs SortPage and ExtractPage around one SortGO. Through the ExtractWizard methods,
 * it passes the stored extract expression and the sort page's row count to ExtractPage.
 */
package com.alvator.ensemble.wizard.sort;

import com.alvator.canvas.extras.DiagramExtras;
import com.alvator.ensemble.canvas.SortGO;
import com.alvator.wizard.GOWizard;

/**
 * Wizard to enter sorts.
 */
public class SortWizard extends GOWizard implements ExtractPage.ExtractWizard
{
  public SortWizard (SortGO go)
  {
    super ("SortWizard.TITLE");
    // m_GO is assigned before buildPages because ExtractPage.setWizard reads the extract value
    // through it.
    m_GO = go;
    buildPages ();
  }

  public boolean performFinish ()
  {
    // The sort page finishes first, then the extract page. The diagram is then marked dirty, and
    // finishing always reports success.
    m_SortPage.performFinish ();
    m_ExtractPage.performFinish ();
    DiagramExtras.setDirty (true);
    return (true);
  }

  public String getExtractValue ()
  {
    return (m_GO.getExtractValue ());
  }

  public void setExtractValue (String expr)
  {
    m_GO.setExtractValue (expr);
  }

  protected void buildPages ()
  {
    m_SortPage = new SortPage (m_GO);
    m_Pages.add (m_SortPage);
    m_ExtractPage = new ExtractPage ();
    m_Pages.add (m_ExtractPage);
    m_SortPage.setWizard (this);
    m_ExtractPage.setWizard (this);
  }

  public int getGroupCount ()
  {
    return (m_SortPage.getGroupCount ());
  }

  private final SortGO m_GO;
  private SortPage m_SortPage;
  private ExtractPage m_ExtractPage;
}
