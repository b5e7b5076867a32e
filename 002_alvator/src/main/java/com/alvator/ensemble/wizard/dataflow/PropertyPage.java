/*
 * Shows a table of the parameters a data-flow node declares, with their default values. The model
 * takes one snapshot of the parameters when setWizard builds the page, by letting the node fill an
 * ArgumentMap. Changes made to the node later are not shown.
 */
package com.alvator.ensemble.wizard.dataflow;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Parameter;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;

class PropertyPage extends WizardPage
{
   private DataFlowGO m_GO;
   private PropertyModel m_Model;
   private JTable m_Table;

   public PropertyPage(DataFlowGO go)
   {
      super("Properties", null);
      m_GO = go;
      // Injects localized page texts under the "DataFlowPropertiesPage" key.
      I18N.ENSEMBLE_MAP.injectObject(null, this, "DataFlowPropertiesPage");
   }

   /**
    * The model and table are created here, so the parameter snapshot is taken when the page joins
    * the wizard.
    */
   public void setWizard(IWizard wizard)
   {
      super.setWizard(wizard);

      m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_Component.setLayout(new BorderLayout());
      m_Model = new PropertyModel();
      m_Table = SwingFactory.newTable();
      m_Table.setModel(m_Model);

      m_Component.add(new JScrollPane(m_Table));
   }

   static final String[] COLUMNS = { "TableModel.Name", "TableModel.DefaultValue" }; 
   private class PropertyModel extends ElxTableModel
   {
      private List<Parameter> m_Parameters;

      /**
       * Reads the node's parameters once; the row count and values come from this list.
       */
      public PropertyModel()
      {
         super(I18N.ENSEMBLE, COLUMNS);
         ArgumentMap argMap = new ArgumentMap();
         m_GO.buildParameters(argMap);
         m_Parameters = argMap.getParameters();
      }

      public int getRowCount()
      {
         return m_Parameters.size();
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         // Column 0 holds the parameter name and any other column holds the default value.
         if(columnIndex == 0)
         {
            return m_Parameters.get(rowIndex).getName();
         }
         else
         {
            return m_Parameters.get(rowIndex).getDefaultValue();
         }
      }
   }
}
