/*
 * Builds the first page of the data-flow wizard, which lists the columns of the node's output
 * schema. Double-clicking a column runs the flow's input data source and shows statistics for that
 * column in a values dialog. Before the run, getParams asks the user for values when the input
 * declares parameters, and a cancelled parameter wizard stops the run. The page always reports
 * itself complete and has nothing to do on finish.
 */
package com.alvator.ensemble.wizard.dataflow;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.processor.attributes.AttributesSchemaPanel;
import com.alvator.data2.values.InfoBuilder;
import com.alvator.data2.values.ValuesDialog;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.ui.DoubleClickListener;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;

import nucleus.Elixir;

class DataFlowPage extends WizardPage
{
   private final DataFlowGO m_GO;
   private ResultSchemaPanel m_SchemaPanel;

   public DataFlowPage(DataFlowGO go)
   {
      super("DataFlowType", "Properties");
      m_GO = go;
      // Injects localized page texts under the "DataFlowPage" key.
      I18N.ENSEMBLE_MAP.injectObject(null, this, "DataFlowPage");
   }

   /**
    * The page's components are built when it is attached to a wizard, not in the constructor.
    */
   public void setWizard(IWizard wizard)
   {
      super.setWizard(wizard);

      m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      m_Component.setLayout(new BorderLayout());

      m_SchemaPanel = new AttributesSchemaPanel(true,true);

      DataSchema schema = m_GO.getSchema();
      // A node without a schema leaves the panel empty; the empty property set marks no column.
      if(schema != null)
      {
         Set<String> properties = Collections.emptySet();
         m_SchemaPanel.setSchema(schema, properties);
      }

      m_SchemaPanel.addDoubleClickListener(new DCL());
      m_Component.add(m_SchemaPanel, BorderLayout.CENTER);
   }

   public void performFinish()
   {
   }

   public boolean canFlipToNextPage()
   {
      return true;
   }

   public boolean isPageComplete()
   {
      return true;
   }

   /**
    * Returns false only when parameters exist and the user leaves the parameter wizard unfinished.
    * With no parameters it returns true and leaves output untouched. When the current view is a
    * DSPanel, its data source is passed to ParameterUI as a DataSourceDSL; otherwise null is
    * passed.
    */
   protected static boolean getParams(List<Parameter> params,
      Map<String,String> output)
   {
      if(ParameterUtil.getParamCount(params) > 0)
      {
         IViewModel viewModel = Elixir.get(IViewModel.class);
         IPanelView panel = viewModel.getCurrentView();

         DataSourceDSL dsl = null;
         if(panel instanceof DSPanel)
         {
            DSPanel dsPanel = (DSPanel)viewModel.getCurrentView();
            IDataSource currentDataSource = dsPanel.getDataSource();
            dsl = new DataSourceDSL(currentDataSource);
         }

         ParameterUI parameterUI = new ParameterUI(params, dsl);
         ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);
         elixirFrame.showWizard(parameterUI);

         if(!parameterUI.isFinished())
         {
            return false;
         }
         else
         {
            // Copies the entered values into the caller's map, which DCL then hands to the push
            // context.
            parameterUI.populateProperties(output);
         }
      }

      return true;
   }

   /**
    * Handles a double-click on a schema column by running the input data source over that column
    * and showing the collected values.
    */
   private class DCL implements DoubleClickListener
   {
      public void doubleClick(MouseEvent event)
      {
         String columnName = m_SchemaPanel.getSelectedName();

         ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);
         ValuesDialog dialog = new ValuesDialog(elixirFrame.getFrame());

         CompositeDiagram compositeDiagram =
            (CompositeDiagram)m_GO.getDiagram();
         CompositeDataSource composite =
            compositeDiagram.getDataSource();

         // The flow's start node is assumed to be an InOutGO.
         InOutGO inputGO = (InOutGO)m_GO.getStartGO();
         // Rebuilds the composite from the current diagram so the lookup below sees the diagram as
         // it is now.
         composite.rebuildFromDiagram(inputGO);
         IDataSource ds = composite.getDataSource(inputGO);

         if(ds == null)
         {
            // Falls back to the node's own data source when the composite has none for it.
            if(inputGO instanceof DataSourceGO)
            {
               ds = ((DataSourceGO)inputGO).getDataSource();
            }
         }

         try
         {
            DataSchema schema = ds.getSchema();
            if(schema != null)
            {
               int columnIndex = schema.getColumnIndex(columnName);
               // A name that is not found in the schema does nothing.
               if(columnIndex >= 0)
               {
                  Map<String,String> params = new HashMap<String,String>();
                  ArgumentMap argumentMap = new ArgumentMap();
                  inputGO.buildParameters(argumentMap);

                  if(DataFlowPage.getParams(argumentMap.getParameters(),
                     params))
                  {
                     DefaultPushContext context = new DefaultPushContext();
                     context.setParameters(params);

                     // The builder gathers information for this column while the data source
                     // pushes its rows through it using the entered parameters.
                     InfoBuilder builder = new InfoBuilder(ds, columnIndex);
                     ds.pushTo(context, builder);
                     dialog.setColumnInfo(builder);
                     dialog.setLocationRelativeTo(elixirFrame.getFrame());
                     elixirFrame.showModal(dialog);
                  }
               }
            }
            else
            {
               // Signals a data source without a schema.
               Toolkit.getDefaultToolkit().beep();
            }
         }
         catch(RuntimeException | com.alvator.data2.DataException e)
         {
            // Runtime and data errors are reported through the error handler with a localized
            // title instead of being thrown.
            String title = I18N.ENSEMBLE.getString("InspectField.Exception");
            IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
            errorHandler.error(title, e);
         }
         finally
         {
            // Runs on every path, including those where the dialog was never shown.
            dialog.dispose();
         }
      }
   }
}
