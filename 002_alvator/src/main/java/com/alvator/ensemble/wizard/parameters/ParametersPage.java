/*
 * Single page for a parameters diagram object that adds an "iterate" checkbox below the inherited
 * name field. The checkbox starts from the object's Parameter_Iterate user property, and
 * performFinish writes its state back after the base class has saved its own fields. The page
 * counts as complete only when the object has a schema; without one, setWizard also shows the
 * can't-read-schema error.
 */
package com.alvator.ensemble.wizard.parameters;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.ParametersGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.GOFirstPage;

import javax.swing.JCheckBox;

class ParametersPage extends GOFirstPage<ParametersGO> {
    public ParametersPage(ParametersGO go) {
        super(go, "Parameters", null);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "ParametersPage");
    }

    @Override
    public void performFinish() {
        super.performFinish();
        m_GO.setUserProperty("Parameter_Iterate", m_Iterate.isSelected());
    }

    @Override
    public boolean canFlipToNextPage() {
        return false;
    }

    @Override
    public boolean isPageComplete() {
        return m_GO.getSchema() != null;
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        m_Iterate = SwingFactory.newCheckBox("iterate");
        m_Iterate.setSelected(m_GO.isUserProperty("Parameter_Iterate"));
        m_Component.add(m_Iterate);

        putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
        alignBelow("iterate", "GOFirstPage.name");

        I18N.ENSEMBLE_MAP.injectComponents("ParametersPage.", m_Component);

        if (m_GO.getSchema() == null) {
            setError(I18N.ENSEMBLE.getString("GO.CANT_READ_SCHEMA"));
        }
    }

    private JCheckBox m_Iterate;
}
