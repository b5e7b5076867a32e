package com.alvator.ensemble.wizard.cube;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * The MeasurePage wizard page configures the measures of a cube.
 * At least one measure is required.
 */
public class MeasurePage extends WizardPage {

    public MeasurePage() {
        // The page is given no description.
        super(NAME, null);

        I18N.ENSEMBLE_MAP.injectObject(null, this, "MeasurePage");
    }

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        // The cube has to be set before buildComponent, which reads its measures.
        m_ICube = ((ICubeWizard) wizard).getCube();
        buildComponent();
    }

    /**
     * On display, load the cube schema
     */
    public void setVisible(boolean visible) {
        if (visible) {
            DataSchema schema = m_ICube.getDataSchema();
            if (schema != null) {
                m_MeasurePanel.setSchema(schema);
            } else {
                // Unlike HierarchyPage, the panel keeps any earlier schema and stays enabled.
                setError(I18N.ENSEMBLE.getString("MeasurePage.CANT_READ_SCHEMA"));
            }
        }
    }

    /**
     * Return the number of measures
     */
    public int getMeasureCount() {
        return m_MeasurePanel.getMeasureCount();
    }

    /**
     * Return the list of configured measures
     */
    public IMeasure[] getMeasures() {
        int n = m_MeasurePanel.getMeasureCount();
        IMeasure []measures = new IMeasure[n];
        for (int i = 0; i < n; i++) {
            measures[i] = m_MeasurePanel.getMeasure(i);
        }
        return measures;
    }

    /**
     * Update the iCube with the configured measures
     */
    public void performFinish() {
        // Measures are replaced wholesale, in the panel's order.
        m_ICube.removeAllMeasures();

        int n = m_MeasurePanel.getMeasureCount();
        for (int i = 0; i < n; i++) {
            IMeasure measure = m_MeasurePanel.getMeasure(i);
            m_ICube.addMeasure(measure);
        }
    }

    public boolean canFlipToNextPage() {
        // isPageComplete also sets or clears the error message, so this check updates it too.
        return isPageComplete();
    }

    /**
     * The flags page follows if the wizard has one, otherwise the cache page
     */
    public IWizardPage getNextPage() {
        // The next page is Flags, else Cache, else null when the wizard has neither.
        IWizardPage page = m_Wizard.getPage("Flags");
        if (page == null) {
            page = m_Wizard.getPage("Cache");
        }
        return page;
    }

    /**
     * When a measure is specified, the page is complete
     */
    public boolean isPageComplete() {
        boolean complete = true;

        // The error is cleared first so an old message goes away once a measure exists.
        setError(null);
        if (m_MeasurePanel.getMeasureCount() == 0) {
            setError(I18N.ENSEMBLE.getString("MeasurePage.ONE_MEASURE_REQUIRED"));
            complete = false;
        }
        // The container is null until the page is placed in one. Refreshing it makes the error
        // text appear.
        IWizardContainer wizardContainer = m_Wizard.getContainer();
        if (wizardContainer != null) {
            wizardContainer.updateMessage();
        }
        return complete;
    }

    protected void buildComponent() {
        m_Component.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        m_Component.setLayout(new BorderLayout());

        //  add the MeasurePanel panel
        m_MeasurePanel = new MeasurePanel(m_Wizard);
        int measureCount = m_ICube.getMeasureCount();
        for (int i = 0; i < measureCount; i++) {
            IMeasure measure = m_ICube.getMeasure(i);
            m_MeasurePanel.addMeasure(measure);
        }

        // disable editing when the cube is read only
        if (m_ICube.isReadOnly()) {
            // A read-only cube still has its measures listed, but they cannot be edited.
            m_MeasurePanel.setEnabled(false);
        }
        m_Component.add(m_MeasurePanel);
    }

    private ICubeWrapper     m_ICube;
    private MeasurePanel     m_MeasurePanel;

    // label name
    public static final String NAME = "Measure";
}
