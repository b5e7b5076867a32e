/*
 * Collects a report expression through a chain of pages: a type-choice page leads to a
 * single-field, group-operation or script page. The page the user finishes on writes its result
 * back through setExpression. buildPages creates the pages, adds them in order and attaches each
 * with setWizard(this). getExpression stays null until a finish has run.
 */
package com.alvator.wizard.expression;

import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

public class ExpressionWizard extends Wizard {
    private RawReport m_Report;
    private TypePage m_TypePage;
    private SinglePage m_SinglePage;
    private GroupPage m_GroupPage;
    private ScriptPage m_ScriptPage;
    private String m_Expression;

    public ExpressionWizard(RawReport report) {
        super("Expression Wizard");
        m_Report = report;
        
        // m_Report must already be set here, because each page's setWizard calls getReport to fill
        // its data source list.
        buildPages();
    }
    
    public RawReport getReport() {
        return m_Report;
    }
    public String getExpression() {
        return m_Expression;
    }
    
    public boolean canFinish() {
        IWizardPage page = getContainer().getCurrentPage();
        if (page instanceof IFinishPage) {
            return page.isPageComplete();
        }
        return false;
    }
    public boolean performFinish() {
        super.performFinish();
        ((IFinishPage)getContainer().getCurrentPage()).doFinish();
        return true;
    }
    
    protected void buildPages() {
        m_TypePage = new TypePage();
        m_SinglePage = new SinglePage();
        m_GroupPage = new GroupPage();
        m_ScriptPage = new ScriptPage();
        m_Pages.add(m_TypePage);
        m_Pages.add(m_SinglePage);
        m_Pages.add(m_GroupPage);
        m_Pages.add(m_ScriptPage);
        
        for (IWizardPage p : m_Pages) {
            p.setWizard(this);
        }
    }
    
    protected void setExpression(String expr) { m_Expression = expr; }
}
