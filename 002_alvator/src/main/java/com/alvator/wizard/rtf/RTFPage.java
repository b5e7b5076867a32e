/*
 * Builds a one-page wizard for editing an RTF object, with a data tab for its control source and a
 * script tab. The tabs are added in setWizard, not in the constructor, so they exist only once the
 * page is attached to a wizard. getTabs offers the same two tabs to callers that assemble their
 * own tab list.
 */
package com.alvator.wizard.rtf;

import com.alvator.arch.wizard.TabbedWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RTF;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.wizard.tab.ScriptTab;

import java.util.List;

/**
 * RTFPage shows a dialog for controlling the properties of an RTF object.
 */

public class RTFPage extends TabbedWizardPage implements OnePageWizard.Page
{
    private RTF m_RTF;
    
    public static IWizard getWizard(RTF rtf, boolean isReadOnly)
    {
    	OnePageWizard wizard = new OnePageWizard(I18N.ERD.getString("RTFPageWizard.title"), new RTFPage(rtf));
        wizard.setReadOnly(isReadOnly);
        return wizard;
    }
    
    public static void getTabs(RTF rtf, List<ITabComponent> tabs) 
    {
        tabs.add(new RTFDataTab(rtf)); 
        tabs.add(new ScriptTab(rtf));   
    }

    public RTFPage(RTF rtf)
     {
        super("Field Value", null);
        m_RTF = rtf;
        
    }

    
    public void setWizard(IWizard wizard) 
    {
        super.setWizard(wizard);

        addTab(new RTFDataTab(m_RTF));
        addTab(new ScriptTab(m_RTF));

        I18N.ERD_MAP.injectObject(null, this, "RTFPage");
    }      
    
    public boolean isPageComplete()
    {
        // Always complete, so this page never holds back finishing the wizard.
        return true;
    }
}
