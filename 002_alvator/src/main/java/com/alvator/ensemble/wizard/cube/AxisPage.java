/*
 * Wizard page named "Axis" that hosts an AxesPanel for the cube taken from the owning ICubeWizard.
 * setWizard must run before the page is shown, since it fetches the cube and builds the panel.
 * Visibility changes are passed on to the panel, which fills its lists on first display.
 * performFinish writes rows and columns back to the cube only when the panel was initialized, so a
 * page never shown leaves the cube's axes untouched.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class AxisPage extends WizardPage {
    public static final String NAME = "Axis";
    private ICubeWrapper m_ICube;
    private AxesPanel m_AxesPanel;
    
    public AxisPage() {
        super(NAME, "Measure");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "AxisPage");
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        // The cast requires the owning wizard to be an ICubeWizard.
        m_ICube = ((ICubeWizard)wizard).getCube();
        buildComponent();
    }
    
    public void setVisible(boolean vis)
    {
        super.setVisible(vis);
        m_AxesPanel.setVisible(vis);
    }

    public void performFinish() {
        if(m_AxesPanel.isInitialized()) {
            m_ICube.setCubeRows(m_AxesPanel.getRowDimensions());
            m_ICube.setCubeColumns(m_AxesPanel.getColumnDimensions());
        }
    }

    public boolean canFlipToNextPage () {
        return true;
    }
    
    public boolean isPageComplete () {
        // With a "Measure" page present, at least one measure is required; without one, the page
        // is always complete.
        MeasurePage page = (MeasurePage)m_Wizard.getPage("Measure");
        if(page != null)
            return page.getMeasureCount() > 0;
        return true;
    }

    protected void buildComponent () {
        // The empty 4-pixel border insets the panel, which fills the page through the BorderLayout
        // centre.
        m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_Component.setLayout(new BorderLayout());
        
        m_AxesPanel = new AxesPanel(m_Wizard, m_ICube);
        if(m_ICube.isReadOnly())
            m_AxesPanel.setEnabled(false);
        m_Component.add(m_AxesPanel);
    }
    
    protected SortNode[] getRowDimensions () {
        return m_AxesPanel.getRowDimensions();
    }
    
    protected SortNode[] getColumnDimensions () {
        return m_AxesPanel.getColumnDimensions();
    }
}
