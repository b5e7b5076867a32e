/*
 * Wizard page that hosts an AxesPanel for the cube obtained from an ICubeWizard. It passes
 * visibility on to the panel, and on finish copies the panel's row and column levels back to the
 * cube.
 */
package com.alvator.wizard.cube;

import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.report2.I18N;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

public class AxisPage extends WizardPage
{
    public static final String NAME = "Axis";

    public AxisPage()
    {
        super(NAME, "Measure");
        I18N.ERD_MAP.injectObject(null, this, "AxisPage");
    }

    /**
     * The wizard must be an ICubeWizard, and buildComponent needs m_ICube, so the cast must come
     * first.
     */
    public void setWizard(IWizard wizard)
    {
        super.setWizard(wizard);
        m_ICube = ((ICubeWizard)wizard).getCube();
        buildComponent();
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        m_AxesPanel.setVisible(visible);
    }

    /**
     * Skipped when the panel was never shown, because its axes are seeded from the cube only on
     * the first showing and would otherwise overwrite the cube with empty axes.
     */
    public void performFinish()
    {
        if (m_AxesPanel.isInitialized())
        {
            m_ICube.setCubeRows(m_AxesPanel.getRowDimensions());
            m_ICube.setCubeColumns(m_AxesPanel.getColumnDimensions());
        }
    }

    public boolean canFlipToNextPage()
    {
        return true;
    }

    /**
     * The page is complete once the Measure page holds at least one measure; without a Measure
     * page there is no restriction.
     */
    public boolean isPageComplete()
    {
        MeasurePage measurePage = (MeasurePage)m_Wizard.getPage("Measure");
        if (measurePage != null)
            return measurePage.getMeasureCount() > 0;
        else
            return true;
    }

    protected void buildComponent()
    {
        m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_Component.setLayout(new BorderLayout());
        m_AxesPanel = new AxesPanel(m_Wizard, m_ICube);
        // For a read-only cube the AxesPanel constructor has already disabled the axes and the
        // list; this also disables the panel itself.
        if (m_ICube.isReadOnly())
            m_AxesPanel.setEnabled(false);
        m_Component.add(m_AxesPanel);
    }

    protected SortNode[] getRowDimensions()
    {
        return m_AxesPanel.getRowDimensions();
    }

    protected SortNode[] getColumnDimensions()
    {
        return m_AxesPanel.getColumnDimensions();
    }

    private ICubeWrapper m_ICube;
    private AxesPanel m_AxesPanel;
}
