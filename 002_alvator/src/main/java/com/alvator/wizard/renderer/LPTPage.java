/*
 * Edits the character width and height in a report's LPT render details from a wizard page.
 * setWizard must run first. It takes the report from the RendererWizard, seeds two unit fields
 * from the stored parameters, lays out and localises the fields. doFinish later writes both field
 * values back and marks the report dirty only if a value changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.IWizard;

public class LPTPage extends RelativeLayoutWizardPage implements IRenderPage
{
  private UnitField m_CharWidth;
  private UnitField m_CharHeight;
  private RawReport m_Report;

  public LPTPage()
  {
    super("LPT", null);
  }

  public String getMimeType()
  {
    return ("text/x-lpt");
  }

  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);
    
    m_Report = ((RendererWizard) wizard).getReport();
    RenderDetails rd;
    // These fallback sizes stay in place when no LPT details exist, when a parameter is absent, or
    // when its value is not a plain integer. For example, "150px" throws NumberFormatException and
    // 150 is kept.
    int cw = 150;
    int ch = 300;
    Parameter parm;

    rd = m_Report.getRenderDetails(getMimeType());
    if (null != rd) {
      parm = rd.getParameter("CharacterWidth");
      if (null != parm) {
        try {
          cw = Integer.parseInt(parm.getValue());
        } catch (NumberFormatException e) {}
      }
      parm = rd.getParameter("CharacterHeight");
      if (null != parm) {
        try {
          ch = Integer.parseInt(parm.getValue());
        } catch (NumberFormatException e) {}
      }
    }

    m_CharWidth = UnitField.newUnitField("cw");
    m_CharWidth.setValue(cw);
    m_CharHeight = UnitField.newUnitField("ch");
    m_CharHeight.setValue(ch);

    m_Component.add(SwingFactory.newLabel("cw-label"));
    m_Component.add(m_CharWidth);
    m_Component.add(SwingFactory.newLabel("ch-label"));
    m_Component.add("ch", m_CharHeight);

    stickTop("cw");
    stickLeft("cw-label");
    vCenter("cw-label", "cw");
    stickRight("cw");
    // Both fields start 10 pixels right of whichever label is wider, so they share one left edge.
    putRight("cw", "cw-label,ch-label", 10);
    stickLeft("ch-label");
    vCenter("ch-label", "ch");
    alignBelow("ch", "cw");
    stickRight("ch");

    I18N.REPORT_UI_MAP.injectObject(null, this, "LPTPage");
    I18N.REPORT_UI_MAP.injectComponents("LPTPage.", m_Component);
  }

  public boolean isPageComplete()
  {
    return(true);
  }

  public void doFinish()
  {
    RenderDetails rd = m_Report.getRenderDetails(getMimeType());
    // On the first finish for a report with no LPT entry, one is created and attached, so the
    // writes below always have a target.
    if (rd == null) {
      rd = new RenderDetails();
      rd.setMimeType(getMimeType());
      m_Report.addRenderDetails(rd);
    }
    boolean changed = false;
    // The non-short-circuit |= runs both writes even after the first one reports a change.
    changed |= RenderDetailsUtil.setRenderDetails(rd, "CharacterWidth", String.valueOf(m_CharWidth.getValue()));
    changed |= RenderDetailsUtil.setRenderDetails(rd, "CharacterHeight", String.valueOf(m_CharHeight.getValue()));
    if (changed) {
      m_Report.setDirty(true);
    }
  }
}
