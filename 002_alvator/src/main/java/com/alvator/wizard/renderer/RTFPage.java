/*
 * Wizard page for RTF output with author, company and comments fields and a Word 2003 checkbox.
 * setWizard fills the fields from existing RTF render details. doFinish creates those details if
 * missing, writes each value through RenderDetailsUtil, and marks the report dirty only if
 * something was added or changed.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class RTFPage extends RelativeLayoutWizardPage implements IRenderPage {
    private RawReport   m_Report;
    private JTextField  m_Author;
    private JTextField  m_Company;
    private JTextField  m_Comments;
    private JCheckBox   m_Word2003;

    public RTFPage() {
        super("RTF", null);
    }

    @Override
    public String getMimeType() {
        return "application/rtf";
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        
        m_Report = ((RendererWizard) wizard).getReport();
        
        // Each call adds a label and a field, and the layout below refers to them as "author" and
        // "author-label" and so on.
        m_Author = addLabelledField("author");
        m_Company = addLabelledField("company");
        m_Comments = addLabelledField("comments");
        m_Word2003 = SwingFactory.newCheckBox("word2003");
        
        m_Component.add(m_Word2003);
        
        RenderDetails rd = m_Report.getRenderDetails("application/rtf");
        if (rd != null) {
            m_Author.setText(rd.getParameterValue("Author"));
            m_Company.setText(rd.getParameterValue("Company"));
            m_Comments.setText(rd.getParameterValue("Comments"));
            // Any stored value other than "Yes", including none, leaves the box unchecked.
            m_Word2003.setSelected("Yes".equals(rd.getParameterValue("Word2003")));
        }
        
        stickTop("author");
        // The fields line up right of the widest of the three labels, with the rest stacked below
        // "author".
        putRight("author", "author-label,company-label,comments-label", 10);
        
        alignBelow("company", "author");
        alignBelow("comments", "company");
        alignBelow("word2003", "comments");
        
        I18N.REPORT_UI_MAP.injectObject(null, this, "RTFPage");
        I18N.REPORT_UI_MAP.injectComponents("RTFPage.", m_Component);
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }

    @Override
    public void doFinish() {
        // Newly created details are attached to the report before the parameters are set, so the
        // values below land in the report either way.
        RenderDetails rd = m_Report.getRenderDetails("application/rtf");
        if (rd == null) {
            rd = new RenderDetails();
            rd.setMimeType("application/rtf");
            
            m_Report.addRenderDetails(rd);
        }
        
        // For new details, each call adds its parameter and returns true, so a first finish always
        // marks the report dirty.
        boolean changed = false;
        
        changed |= RenderDetailsUtil.setRenderDetails(rd, "Author", m_Author.getText());
        changed |= RenderDetailsUtil.setRenderDetails(rd, "Company", m_Company.getText());
        changed |= RenderDetailsUtil.setRenderDetails(rd, "Comments", m_Comments.getText());
        // The checkbox is stored as "Yes" or "No", matching what setWizard reads back.
        changed |= RenderDetailsUtil.setRenderDetails(rd, "Word2003", m_Word2003.isSelected() ? "Yes" : "No");
        
        if (changed) {
            m_Report.setDirty(true);
        }
    }
}
