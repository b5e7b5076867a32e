/*
 * First invert-data wizard page. The user picks the column to invert from the input schema, enters
 * a field name and marks the fields to keep in a table backed by InvertTableModel, which has
 * select-all and deselect-all buttons. The inputs are prefilled when the wizard's node is an
 * InvertDataNode. getNode turns the current inputs into a node, which InferSchemaPage uses for
 * inference. doFinish sets that node on the wizard, then has InferSchemaPage store its schema on
 * it.
 */
package com.alvator.data2.datasource.processor.invert;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class InvertDataPage extends RelativeLayoutWizardPage
                            implements IFinishPage {
    public static final String NAME = "InvertData";

    private JComboBox m_Column;
    private JTextField m_FieldName;
    private JTable m_Fields;
    private JButton m_SelectAll;
    private JButton m_DeselectAll;

    public InvertDataPage() {
        super(NAME, InferSchemaPage.NAME);
        I18N.ENSEMBLE_MAP.injectObject(null, this, "InvertDataPage");
    }

    public void setWizard(IWizard wizard) {
         super.setWizard(wizard);
         ProcessorWizard invertWizard = (ProcessorWizard) m_Wizard;

         m_Component.add(SwingFactory.newLabel("col-label"));
         // getFieldList reads m_Wizard, so it must run after super.setWizard has set it.
         m_Column = SwingFactory.newComboBox("col", getFieldList());
         m_Component.add(m_Column);
         m_Component.add(SwingFactory.newLabel("fieldname-label"));
         m_FieldName = SwingFactory.newTextField("fieldname");
         m_Component.add(m_FieldName);

         m_SelectAll = SwingFactory.newButton("sel", new SelectAllAction());
         m_SelectAll.setMargin(new Insets(0, 0, 0, 0));
         m_Component.add(m_SelectAll);
         m_DeselectAll = SwingFactory.newButton("desel", new DeselectAllAction());
         m_DeselectAll.setMargin(new Insets(0, 0, 0, 0));
         m_Component.add(m_DeselectAll);

         InvertTableModel model = new InvertTableModel(invertWizard);
         m_Fields = SwingFactory.newTable("fields-table");
         m_Fields.setModel(model);
         m_Component.add(SwingFactory.newScrollPane("fields", m_Fields));

         // Prefills only when editing an existing node of the invert package's class.
         if (invertWizard.getProcessorNode() instanceof com.alvator.data2.datasource.processor.invert.InvertDataNode node) {
            m_Column.setSelectedItem(node.getInvertColumn());
            m_FieldName.setText(node.getFieldName());
            model.setKeep(node.getFields());
        }

         stickLeft("col-label");
         stickTop("col");
         vCenter("col-label", "col");
         putRight("col", "col-label,fieldname-label", 5);
         stickRight("col");

         alignBelow("fieldname", "col", 3);
         stickLeft("fieldname-label");
         vCenter("fieldname-label", "fieldname");

         // Right of the field name, desel sits at the right edge with sel to its left and the
         // field to sel's left. Both buttons match the field's height and sit 3 below the column
         // box.
         stickRight("desel");
         putLeft("sel", "desel");
         putLeft("fieldname", "sel");
         setHeight("sel", "fieldname");
         setHeight("desel", "fieldname");
         putBelow("sel", "col", 3);
         putBelow("desel", "col", 3);

         // The table's scroll pane fills the rest of the page below the field name.
         putBelow("fields", "fieldname", 3);
         stickLeft("fields");
         stickRight("fields");
         stickBottom("fields");

         I18N.ENSEMBLE_MAP.injectComponents("InvertDataPage.", m_Component);
     }

    /**
     * Always false, so this page alone cannot finish the wizard.
     */
    public boolean isPageComplete() {
        return false;
    }

    public boolean canFlipToNextPage() {
        // Next leads on to InferSchemaPage, where Finish is.
        return getNextPage() != null;
    }

    public String getInvertColumn() {
        return (String) m_Column.getSelectedItem();
    }

    public String getFieldName() {
        return m_FieldName.getText();
    }

    /**
     * The kept field names as the table model tracks them, including any set from the node being
     * edited.
     */
    public String[] getFields() {
        return ((InvertTableModel) m_Fields.getModel()).getKeep();
    }

    /**
     * Replaces the wizard's node with a schema-less one. The schema survives only because
     * InferSchemaPage.doFinish then sets it on the new node.
     */
    public void doFinish() {
        ((ProcessorWizard) m_Wizard).setProcessorNode(getNode());
        ((InferSchemaPage)
                m_Wizard.getPage(InferSchemaPage.NAME)).doFinish();
    }

    /**
     * Each call builds a fresh node from the current inputs, with no schema attached.
     */
    public com.alvator.data2.datasource.processor.invert.InvertDataNode getNode() {
        return new com.alvator.data2.datasource.processor.invert.InvertDataNode(getInvertColumn(),
                                                 getFieldName(),
                                                 getFields());
    }

    /**
     * Lists the column names in index order, so columns a, b, c give {"a","b","c"}. With no input
     * schema the combo box starts empty.
     */
    private String[] getFieldList() {
        DataSchema schema = ((ProcessorWizard) m_Wizard).getInputSchema();
        if (schema != null) {
            String[] fields = new String[schema.getColumnCount()];
            for (int i = 0; i < fields.length; i++)
                fields[i] = schema.getColumnName(i);
            return fields;
        } else
            return new String[0];
    }

    /**
     * Button action that calls the table model's selectAll.
     */
    private class SelectAllAction extends EnsembleAction {
        public SelectAllAction() {
            super("InvertData.SelectAll");
        }

        public void actionPerformed(ActionEvent ev) {
            ((InvertTableModel) m_Fields.getModel()).selectAll();
        }
    }

    /**
     * Button action that calls the table model's deselectAll.
     */
    private class DeselectAllAction extends EnsembleAction {
        public DeselectAllAction() {
            super("InvertData.DeselectAll");
        }

        public void actionPerformed(ActionEvent ev) {
            ((InvertTableModel) m_Fields.getModel()).deselectAll();
        }
    }
}
