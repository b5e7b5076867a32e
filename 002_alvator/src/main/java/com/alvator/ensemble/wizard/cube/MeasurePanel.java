/*
 * Lets the user keep an ordered list of cube measures in a table whose rows show each measure's
 * name, function and display pattern. Commands from the table's buttons reach actionPerformed,
 * which dispatches to the add, edit, remove and move methods and then asks the wizard container to
 * refresh its buttons. The list m_Measures holds all the state: the outer class and the inner
 * MeasureModel both read and change it, and the model fires a matching table event for every
 * change. MeasureDialog edits one measure in place, offering the column names of the schema given
 * to setSchema as choices for the name and the cube functions as choices for the function.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import nucleus.Elixir;

public class MeasurePanel extends JPanel implements ActionListener
{
   /**
    * Used only to reach the wizard container in updateButtons.
    */
   private IWizard m_Wizard;
   private OrderedEditableTable m_Table;
   private MeasureModel m_Model;
   /**
    * Stays null until setSchema is called; while it is null the name choices in the dialog are
    * empty.
    */
   private DataSchema m_Schema;
   
   public MeasurePanel(IWizard wizard)
   {
      m_Wizard = wizard;
      setLayout(new BorderLayout());
      
      m_Model = new MeasureModel();
      m_Table = new OrderedEditableTable(m_Model, true, false); 
      m_Table.setSingleSelectionMode();
      m_Table.setColumnWidth(0, 100);
      m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // This renderer is picked for column 1 because MeasureModel.getColumnClass reports
      // Function.class for that column.
      m_Table.setDefaultRenderer(Function.class, new FunctionCellRenderer());
      // The table's button commands ("plus", "minus", "edit", "up", "down") are delivered to
      // actionPerformed.
      m_Table.addActionListener(this);
      add(m_Table);
      
      updateButtons();
   }

   public void setSchema(DataSchema schema)
   {
      m_Schema = schema;
      updateButtons();
   }

   public void actionPerformed(ActionEvent e)
   {
      String command = e.getActionCommand();
      // The constant is on the left of equals, so a null command matches no branch. It then falls
      // through to the button refresh.
      if("plus".equals(command))
      {
         addMeasure();
      }
      else if("minus".equals(command))
      {
         removeMeasure();
      }
      else if("edit".equals(command))
      {
         editMeasure();
      }
      else if("up".equals(command))
      {
         upMeasure();
      }
      else if("down".equals(command))
      {
         downMeasure();
      }

      // Runs after every command, including unrecognised ones, so the wizard buttons reflect the
      // new list.
      updateButtons();
   }

   public int getMeasureCount()
   {
      return m_Measures.size();
   }

   public IMeasure getMeasure(int index)
   {
      return m_Measures.get(index);
   }

   /**
    * Appends without a dialog; the model fires the row insertion.
    */
   public void addMeasure(IMeasure measure)
   {
      m_Model.addMeasure(measure);
   }

   /**
    * The dialog fills a fresh MeasureHolder, and the holder is added and selected only when the
    * user confirms. Any exception is printed and swallowed, so the panel stays usable.
    */
   public void addMeasure()
   {
      try
      {
         ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);
      
         String title = I18N.ENSEMBLE.getString("MeasurePanel.AddMeasure");
         MeasureDialog dialog = new MeasureDialog(elixirFrame.getFrame(),
            title, new MeasureHolder());
         elixirFrame.showModal(dialog);
         if(dialog.isOk())
         {
            IMeasure measure = dialog.getMeasure();
            m_Model.addMeasure(measure);
            // The measure was just appended, so this is normally the last row index. For example,
            // it is index 3 when the list held 3 measures before.
            int measureIndex = m_Measures.indexOf(measure);
            m_Table.select(measureIndex);
         }
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Expects a selected row. The dialog writes its fields into the selected measure only on OK, so
    * the model just needs a row update event. Cancel leaves the measure untouched.
    */
   public void editMeasure()
   {
      int rowIndex = m_Table.getSelectedRow();
      IMeasure measure = m_Measures.get(rowIndex);

      ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);
      String title = I18N.ENSEMBLE.getString("MeasurePanel.EditMeasure");
      MeasureDialog dialog = new MeasureDialog(elixirFrame.getFrame(),
         title, measure);
      elixirFrame.showModal(dialog);
      if(dialog.isOk())
      {
         m_Model.updateMeasure(measure);
      }
   }

   public void removeMeasure()
   {
      int rowIndex = m_Table.getSelectedRow();
      IMeasure measure = m_Measures.get(rowIndex);
      // Removal goes through the model so the table receives a row deletion event.
      m_Model.removeMeasure(measure);
   }

   /**
    * Expects the selected row to be above zero. The model swaps the row with the one above it, and
    * the selection follows. For example, moving row 2 leaves the measure and the selection at row
    * 1.
    */
   public void upMeasure()
   {
      int rowIndex = m_Table.getSelectedRow();
      m_Model.moveUp(rowIndex);
      m_Table.select(rowIndex-1);
   }

   /**
    * Mirror of upMeasure: the selected row moves down one place and the selection follows. For
    * example, a measure at row 0 ends up at row 1.
    */
   public void downMeasure()
   {
      int rowIndex = m_Table.getSelectedRow();
      m_Model.moveDown(rowIndex);
      m_Table.select(rowIndex+1);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      // Passes the state on to the table so that editing stops while the panel is disabled.
      m_Table.setEnabled(enabled);
   }

   protected void updateButtons()
   {
      IWizardContainer container = m_Wizard.getContainer();
      // The container may still be null while the page is not yet placed in a wizard, for example
      // during construction.
      if(container != null)
      {
         container.updateButtons();
      }
   }

   /**
    * Returns an empty array when no schema is set. Otherwise it returns one name per schema column
    * in schema order; a schema with columns a, b, c gives {"a","b","c"}.
    */
   protected String[] getSchemaColumns()
   {
      String[] columns = null;

      if(m_Schema == null)
      {
         columns = new String[0];
      }
      else
      {
         columns = new String[m_Schema.getColumnCount()];
         for(int i=0; i<columns.length; ++i)
         {
            columns[i] = m_Schema.getColumnName(i);
         }
      }

      return columns;
   }

   /**
    * Shared by the panel and MeasureModel; the list order is the table's row order.
    */
   List<IMeasure> m_Measures = new ArrayList<IMeasure>();

   /**
    * Resource keys for the three column headers, resolved through I18N.ENSEMBLE by ElxTableModel.
    */
   static final String[] COLUMNS = { "TableModel.Name", "TableModel.Function",
      "TableModel.Pattern" }; 
   /**
    * Table model that is a live view over m_Measures. Each change method fires an event covering
    * only the rows it touched.
    */
   private class MeasureModel extends ElxTableModel
   {
      public MeasureModel()
      {
         super(I18N.ENSEMBLE, COLUMNS);
      }

      @Override
      public Class<?> getColumnClass(int index)
      {
         if(index == 0)
         {
            return String.class;
         }
         else if(index == 1)
         {
            return Function.class;
         }
         else if(index == 2)
         {
            return String.class;
         }

         // Indexes outside 0..2 have no declared class.
         return null;
      }

      public int getRowCount()
      {
         return m_Measures.size();
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         IMeasure measure = m_Measures.get(rowIndex);

         if(columnIndex == 0)
         {
            return measure.getName();
         }
         else if(columnIndex == 1)
         {
            return measure.getFunction();
         }
         else
         {
            return measure.getPattern();
         }
      }

      public void addMeasure(IMeasure measure)
      {
         // The position is read before the add, so it equals the index of the new row. With 3
         // measures, the new one is at row 3 and the event covers 3..3.
         int position = m_Measures.size();
         m_Measures.add(measure);
         fireTableRowsInserted(position, position);
      }

      public void removeMeasure(IMeasure measure)
      {
         int position = m_Measures.indexOf(measure);
         // A measure that is not in the list is ignored and no event is fired.
         if(position >= 0)
         {
            m_Measures.remove(measure);
            fireTableRowsDeleted(position, position);
         }
      }

      /**
       * The measure was already changed in place, so only a repaint event is fired for its row.
       */
      public void updateMeasure(IMeasure measure)
      {
         int position = m_Measures.indexOf(measure);
         if(position >= 0)
         {
            fireTableRowsUpdated(position, position);
         }
      }

      /**
       * The row count does not change, so an update over both rows is enough. For example, with
       * [A,B,C] and row 2, removing C gives [A,B], inserting it at 1 gives [A,C,B], and rows 1..2
       * are updated.
       */
      public void moveUp(int rowIndex)
      {
         IMeasure measure = m_Measures.remove(rowIndex);
         m_Measures.add(rowIndex-1, measure);
         fireTableRowsUpdated(rowIndex-1, rowIndex);
      }

      /**
       * For example, with [A,B,C] and row 0, removing A gives [B,C], inserting it at 1 gives
       * [B,A,C], and rows 0..1 are updated.
       */
      public void moveDown(int rowIndex)
      {
         IMeasure measure = m_Measures.remove(rowIndex);
         m_Measures.add(rowIndex+1, measure);
         fireTableRowsUpdated(rowIndex, rowIndex+1);
      }
   }

   /**
    * Shows a Function cell as its localized text in the tree font.
    */
   private class FunctionCellRenderer
      extends DefaultTableCellRenderer
   {
      public FunctionCellRenderer()
      {
         setFont(UIManager.getFont("Tree.font"));
      }

      public Component getTableCellRendererComponent(JTable table,
         Object value, boolean isSelected, boolean hasFocus, int row,
         int column)
      {
         // Hands the localized text from FunctionFactory.getI18N to the default renderer instead
         // of the raw Function object.
         return super.getTableCellRendererComponent(table,
            FunctionFactory.getI18N(value),
            isSelected, hasFocus, row, column);
      }
   }

   /**
    * Modal editor for a single measure. The measure is written to only in ok(), and afterwards the
    * caller reads isOk and getMeasure.
    */
   public class MeasureDialog extends JDialog
   {
      private IMeasure m_Measure;
      private JComboBox m_Name;
      private JComboBox m_Function;
      private JTextField m_Pattern;
      private JButton m_Ok;
      /**
       * Stays false unless ok() runs, so closing the window or cancelling both report not-OK.
       */
      private boolean m_IsOk;

      public MeasureDialog(JFrame frame, String title, IMeasure m)
      {
         // The final true makes the dialog modal, so showModal returns only after ok or cancel has
         // disposed it.
         super(frame, title, true);

         m_Measure = m;
         ArchLayout layout = new ArchLayout();
         final JPanel p = new JPanel(layout);
         p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
         this.getContentPane().add(p);

         p.add(SwingFactory.newLabel("name-label"));
         p.add(SwingFactory.newLabel("function-label"));
         p.add(SwingFactory.newLabel("pattern-label"));

         m_Name = new JComboBox<String>(MeasurePanel.this.getSchemaColumns());
         // The combo is not editable, so a stored name that is not among the schema columns leaves
         // the default selection, the first column, in place.
         m_Name.setSelectedItem(m_Measure.getName());
         m_Name.addItemListener(new CodeBlock(this, "checkEnabled"));
         p.add("name", m_Name);

         IFunctionFactory functionFactory = Elixir.get(IFunctionFactory.class);
         m_Function = new JComboBox<Function>(functionFactory.getAllCube());
         m_Function.setRenderer(new FunctionComboRenderer());
         // The measure keeps only the function's name; the matching Function object is looked up
         // under the cube data type so the combo can select it.
         Function initFunction = functionFactory.getFunction(CubeHelper.CUBE_DATA_TYPE,
            m_Measure.getFunction());
         m_Function.setSelectedItem(initFunction);
         p.add("function", m_Function);

         m_Pattern = new JTextField();
         m_Pattern.setText(m_Measure.getPattern());
         p.add("pattern", m_Pattern);

         m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
         p.add("ok", m_Ok);
         p.add("cancel", SwingFactory.newCancelButton(
            new CodeBlock(this, "cancel")));

         // Localized label texts are injected before positionComponents, whose pack() sizes the
         // dialog from the components' current contents.
         I18N.ENSEMBLE_MAP.injectComponents("MeasureDialog.", this);
         positionComponents(layout);
         setLocationRelativeTo(frame);
         // Sets the initial state of the OK button before the dialog is shown.
         checkEnabled();
      }

      /**
       * Lays out the labels in a left column, with each field centred on its label and stretched
       * to the right edge. OK and Cancel sit at the bottom right, below the pattern field.
       */
      private void positionComponents(ArchLayout layout)
      {
         layout.stickLeft("name-label");
         layout.vCenter("name-label", "name");

         layout.stickLeft("function-label");
         layout.vCenter("function-label", "function");

         layout.stickLeft("pattern-label");
         layout.vCenter("pattern-label", "pattern");

         // The name field is placed 10 pixels right of all three labels, so the fields line up
         // past the widest label.
         layout.putRight("name", "name-label,function-label,pattern-label", 10);
         layout.stickRight("name");
         layout.stickTop("name");

         layout.alignBelow("function", "name");
         layout.stickRight("function");

         layout.alignBelow("pattern", "function");
         layout.stickRight("pattern");

         layout.putLeft("ok", "cancel", -10);
         layout.vCenter("ok", "cancel");
         layout.stickRight("cancel");
         layout.putBelow("cancel", "pattern", 5);

         pack();

         Dimension d = getPreferredSize();
         // Widens the packed dialog by 20 pixels and keeps its packed height.
         setSize(d.width + 20, d.height);
      }

      public void ok()
      {
         // Only the function's name is stored in the measure, not the Function object.
         m_Measure.setName((String)m_Name.getSelectedItem());
         Function function = (Function)m_Function.getSelectedItem();
         m_Measure.setFunction(function.getName());
         m_Measure.setPattern(m_Pattern.getText());

         m_IsOk = true;
         dispose();
      }

      public void cancel()
      {
         // After cancel, getMeasure returns null and isOk stays false.
         m_Measure = null;
         dispose();
      }

      public boolean isOk()
      {
         return m_IsOk;
      }

      public IMeasure getMeasure()
      {
         return m_Measure;
      }

      public void checkEnabled()
      {
         // OK is enabled only while the selected column name is not empty.
         m_Ok.setEnabled(StringUtil.notEmpty((String)m_Name.getSelectedItem()));
      }
   }

   /**
    * Combo box counterpart of FunctionCellRenderer. It uses no panel state, so it is static.
    */
   private static class FunctionComboRenderer extends DefaultListCellRenderer
   {
      public FunctionComboRenderer()
      {
      }

      public Component getListCellRendererComponent(JList list, Object value,
         int index, boolean isSelected, boolean cellHasFocus)
      {
         return super.getListCellRendererComponent(list,
            FunctionFactory.getI18N(value),
            index, isSelected, cellHasFocus);
      }
   }
}
