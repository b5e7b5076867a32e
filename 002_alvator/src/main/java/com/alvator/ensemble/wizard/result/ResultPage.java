/*
 * Wizard page for choosing which columns of a result object's schema are discarded. setWizard
 * builds the schema table and fills it from the object's result schema and the discard set stored
 * under "Result_Discard", or sets an error when there is no schema. performFinish writes the
 * table's discard set back under the same key. This page always reports that there is no next
 * page.
 */
package com.alvator.ensemble.wizard.result;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

import java.util.Set;

class ResultPage extends GOFirstPage<ResultGO> {
    public ResultPage(ResultGO result) {
        super(result, "Result", "<dynamic>");
        I18N.ENSEMBLE_MAP.injectObject(null, this, "ResultPage");
    }

    @Override
    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);

        m_SchemaPanel = new ResultSchemaPanel();
        DataSchema schema = m_GO.getResultSchema();
        if (schema != null) {
            Set<String> discards = GOUtil.getDiscardSet(m_GO, "Result_Discard");
            m_SchemaPanel.setSchema(schema, discards);
        } else {
            setError(I18N.ENSEMBLE.getString("ResultPage.CANT_READ_SCHEMA"));
        }
        m_Component.add(m_SchemaPanel);

        putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
        // "schema" is the name ResultSchemaPanel gives itself in its constructor, which lets these
        // layout calls find the panel.
        putBelow("schema", "GOFirstPage.name", 5);
        stickLeft("schema");
        stickRight("schema");
        stickBottom("schema");

        I18N.ENSEMBLE_MAP.injectComponents("ResultPage.", m_Component);
    }

    @Override
    public void performFinish() {
        super.performFinish();

        // Stopping any edit still in progress first commits a checkbox the user is still changing,
        // so getDiscardSet reads the final values.
        m_SchemaPanel.disposeEditor();
        GOUtil.setDiscardSet(m_GO, "Result_Discard", m_SchemaPanel.getDiscardSet());
    }

    @Override
    public boolean canFlipToNextPage() {
        return false;
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }

    @Override
    public boolean isPageComplete() {
        return m_GO.getSchema() != null;
    }

    private ResultSchemaPanel m_SchemaPanel;
}
