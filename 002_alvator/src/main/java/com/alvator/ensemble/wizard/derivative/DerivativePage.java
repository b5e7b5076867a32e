/*
 * Single page of the derivative wizard, with three tabs: base columns with their discard marks,
 * the derived columns, and a JavaScript block. setWizard loads each tab from the DerivativeGO.
 * Edits change only the panels' own column copies and text until performFinish writes them back:
 * the discard set, a full replacement of the derivatives and the script property. BaseSchemaPanel
 * calls addDerivativeFrom to copy base columns into the derived tab. The page never advances,
 * because it is the only one.
 */
package com.alvator.ensemble.wizard.derivative;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.ensemble.canvas.DerivedNode;
import com.alvator.ensemble.canvas.GOUtil;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.wizard.GOFirstPage;

import java.util.Set;

import javax.swing.JTabbedPane;

class DerivativePage extends GOFirstPage<DerivativeGO> {
  /**
   * Constructor
   */
  public DerivativePage(DerivativeGO go) {
    super(go, "Derivative", "<dynamic>");
    I18N.ENSEMBLE_MAP.injectObject(null, this, "DerivativePage");
  }

  /**
   * @see GOFirstPage#setWizard
   */
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);

    JTabbedPane tabs = SwingFactory.newTabbedPane("tabs");

    // base panel
    m_BasePanel = new BaseSchemaPanel(this);

    DataSchema schema = m_GO.getBaseSchema();

    // With no readable schema the base tab stays empty, an error is shown, and the derived panel
    // gets a null base schema, so its column dialog lists no fields.
    if (schema != null) {
      // Read under "Derivative_Discard", the same key performFinish writes back.
      Set discards = GOUtil.getDiscardSet(m_GO, "Derivative_Discard");
      m_BasePanel.setSchema(schema, discards);
    } else
      setError(I18N.ENSEMBLE.getString("DerivativePage.CANT_READ_SCHEMA"));

    tabs.addTab(I18N.ENSEMBLE.getString("DerivativePage.BASE"), m_BasePanel);

    // derivative panel
    m_DerivedPanel = new DerivativeSchemaPanel();
    m_DerivedPanel.setBaseSchema(schema);

    int count = m_GO.getDerivativeCount();

    // Each stored derivative becomes a new DerivedSchemaColumn, so edits leave the GO untouched
    // until performFinish.
    for (int i = 0; i < count; ++i) {
      DerivedNode node = m_GO.getDerivative(i);

      DerivativeSchemaPanel.DerivedSchemaColumn colm = new DerivativeSchemaPanel.DerivedSchemaColumn();

      colm.name = node.getName();
      colm.type = node.getType();
      colm.value = node.getValue();

      m_DerivedPanel.addColumn(colm);
    }

    tabs.addTab(I18N.ENSEMBLE.getString("DerivativePage.DERIVED"), m_DerivedPanel);

    m_JSPanel = new JSPanel();
    m_JSPanel.setText(m_GO.getUserProperty("Derivative_JavaScript"));
    tabs.addTab(I18N.ENSEMBLE.getString("DerivativePage.JAVASCRIPT"), m_JSPanel);

    m_Component.add(tabs);

    I18N.ENSEMBLE_MAP.injectComponents("DerivativePage.", m_Component);
    positionComponents();
  }

  /**
   * add derivative with schema column
   *
   * @param colm
   */
  public void addDerivativeFrom(ResultSchemaPanel.SchemaColumn colm) {
    // Duplicates by name are skipped: adding "Price" twice leaves one row, and a new row starts
    // with an empty value.
    if (!m_DerivedPanel.getNames().contains(colm.name)) {
      DerivativeSchemaPanel.DerivedSchemaColumn newColm = new DerivativeSchemaPanel.DerivedSchemaColumn();

      newColm.name = colm.name;
      newColm.type = colm.type;
      newColm.value = "";

      m_DerivedPanel.addColumn(newColm);
    }
  }

  /**
   * position the controls
   */
  private void positionComponents() {
    putRight("GOFirstPage.name", "GOFirstPage.name-label", 10);
    putBelow("tabs", "GOFirstPage.name", 10);

    stickLeft("tabs");
    stickRight("tabs");
    stickBottom("tabs");
  }

  /**
   * @see GOFirstPage#performFinish
   */
  public void performFinish() {
    super.performFinish();

    // Runs before the columns are read below.
    m_DerivedPanel.disposeEditor();

    // discards
    GOUtil.setDiscardSet(m_GO, "Derivative_Discard", m_BasePanel.getDiscardSet());

    // derivatives
    int columns = m_DerivedPanel.getColumnCount();

    // All derivatives are dropped, then re-added in panel row order, so rows deleted in the panel
    // vanish from the GO.
    m_GO.removeAllDerivatives();

    for (int i = 0; i < columns; ++i) {
      DerivativeSchemaPanel.DerivedSchemaColumn colm = (DerivativeSchemaPanel.DerivedSchemaColumn) m_DerivedPanel.getColumn(i);
      m_GO.addDerivative(colm.name, colm.type, colm.value, colm.attrs);
    }

    // JavaScript
    m_GO.setUserProperty("Derivative_JavaScript", m_JSPanel.getText());
  }

  /**
   * @see GOFirstPage#canFlipToNextPage
   */
  public boolean canFlipToNextPage() {
    return false;
  }

  /**
   * @see GOFirstPage#getNextPage
   */
  public IWizardPage getNextPage() {
    return null;
  }

  /**
   * @see GOFirstPage#isPageComplete
   */
  public boolean isPageComplete() {
    // Completion depends only on the GO's schema, not on what the tabs contain.
    return m_GO.getSchema() != null;
  }

  private ResultSchemaPanel m_BasePanel;

  private DerivativeSchemaPanel m_DerivedPanel;

  private JSPanel m_JSPanel;
}
