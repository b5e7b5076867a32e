/*
 * Keeps an ordered list of cube measures and shows it in an editable table with add, remove, edit,
 * up and down actions. The list m_Measures is shared by the panel, its table model and callers
 * that read measures back by index; every change goes through the model so the table gets a
 * matching insert, delete or update event. Adding and editing open a modal dialog whose name
 * choices are the current schema's column names and whose function choices are the function
 * factory's cube functions. After each table action the wizard container refreshes its buttons, so
 * the owning page re-checks whether it is complete.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.FunctionFactory;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.report2.I18N;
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
   private IWizard m_Wizard;
   private OrderedEditableTable m_Table;
   private MeasureModel m_Model;
   private DataSchema m_Schema;

   public MeasurePanel(IWizard wizard) {
      m_Wizard = wizard;
      setLayout(new BorderLayout());
      m_Model = new MeasureModel();
      m_Table = new OrderedEditableTable(m_Model,true,false);
      m_Table.setSingleSelectionMode();
      m_Table.setColumnWidth(0,100);
      m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // Column 1 reports Function as its class, so this renderer draws it and shows each value
      // through FunctionFactory.getI18N.
      m_Table.setDefaultRenderer(Function.class,new FunctionCellRenderer());
      m_Table.addActionListener(this);
      add(m_Table);
      updateButtons();
   }

   public void setSchema(DataSchema schema) {
      m_Schema = schema;
      updateButtons();
   }

   /**
    * Commands come from the table's buttons; an unknown command changes nothing but still triggers
    * a button refresh.
    */
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if ("plus".equals(command)) {
         addMeasure();
      }
      else if ("minus".equals(command)) {
         removeMeasure();
      }
      else if ("edit".equals(command)) {
         editMeasure();
      }
      else if ("up".equals(command)) {
         upMeasure();
      }
      else if ("down".equals(command)) {
         downMeasure();
      }
      updateButtons();
   }

   public int getMeasureCount() {
      return m_Measures.size();
   }

   public IMeasure getMeasure(int pos) {
      return m_Measures.get(pos);
   }

   /**
    * Appends an existing measure without opening a dialog, as the page does when loading the
    * cube's measures; duplicates are not checked.
    */
   public void addMeasure(IMeasure measure) {
      m_Model.addMeasure(measure);
   }

   /**
    * The dialog fills a new empty MeasureHolder, and only a confirmed dialog appends it and
    * selects its row; any exception is printed and not rethrown.
    */
   public void addMeasure() {
      try {
         ElixirFrame app = Elixir.get(ElixirFrame.class);
         String title = I18N.ERD.getString("MeasurePanel.AddMeasure");
         MeasureDialog dialog = new MeasureDialog(app.getFrame(),title,new MeasureHolder());
         app.showModal(dialog);
         if (dialog.isOk()) {
            IMeasure measure = dialog.getMeasure();
            m_Model.addMeasure(measure);
            // Now select the new row
            int pos = m_Measures.indexOf(measure);
            m_Table.select(pos);
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The dialog writes straight into the selected measure, so a confirmed edit needs only a row
    * update event; cancel writes nothing, which leaves the measure as it was.
    */
   public void editMeasure() {
      int row = m_Table.getSelectedRow();
      IMeasure measure = m_Measures.get(row);
      ElixirFrame app = Elixir.get(ElixirFrame.class);
      String title = I18N.ERD.getString("MeasurePanel.EditMeasure");
      MeasureDialog dialog = new MeasureDialog(app.getFrame(),title,measure);
      app.showModal(dialog);
      if (dialog.isOk()) {
         m_Model.updateMeasure(measure);
      }
   }

   /**
    * The model finds the measure again by indexOf, so the first entry equal to it is the one
    * removed.
    */
   public void removeMeasure() {
      int row = m_Table.getSelectedRow();
      IMeasure measure = m_Measures.get(row);
      m_Model.removeMeasure(measure);
   }

   /**
    * Moves the selected measure one row up and keeps it selected; with row 2 selected, the measure
    * ends at index 1 and row 1 is selected.
    */
   public void upMeasure() {
      int row = m_Table.getSelectedRow();
      m_Model.moveUp(row);
      m_Table.select(row-1);
   }

   /**
    * Mirror of upMeasure: with row 1 selected, the measure ends at index 2 and row 2 is selected.
    */
   public void downMeasure() {
      int row = m_Table.getSelectedRow();
      m_Model.moveDown(row);
      m_Table.select(row+1);
   }

   /**
    * The table is disabled too, because disabling the panel alone would not stop edits inside the
    * table.
    */
   @Override
   public void setEnabled(boolean flag) {
      super.setEnabled(flag);
      m_Table.setEnabled(flag);
   }

   protected void updateButtons() {
      IWizardContainer container = m_Wizard.getContainer();
      if (container != null)
         container.updateButtons();
   }

   /**
    * Gives the schema's column names in schema order for the name choices; before any schema is
    * set it returns an empty array, so the dialog offers no names.
    */
   protected String[] getSchemaColumns() {
      String[] names = null;
      if (m_Schema == null) {
         names = new String[0];
      }
      else {
         names = new String[m_Schema.getColumnCount()];
         for (int i = 0; i < names.length; i++)
            names[i] = m_Schema.getColumnName(i);
      }
      return names;
   }

// Inner classes

   private class MeasureModel extends ElxTableModel
   {
      public MeasureModel() {
         super(I18N.ERD,COLUMNS);
      }

      /**
       * Column 1 is declared as Function so the function renderer is chosen, although getValueAt
       * returns the stored function name.
       */
      public Class<?> getColumnClass(int col) {
         if (col == 0)
            return String.class;
         if (col == 1)
            return Function.class;
         if (col == 2)
            return String.class;
         return null;
      }

      public int getRowCount() {
         return m_Measures.size();
      }

      public Object getValueAt(int row,int col) {
         IMeasure measure = m_Measures.get(row);
         if (col == 0) {
            return measure.getName();
         }
         else if (col == 1) {
            return measure.getFunction();
         }
         else {
            return measure.getPattern();
         }
      }

      /**
       * The size read before the add is the new row's index, e.g. a list of 3 gets the new measure
       * at row 3.
       */
      public void addMeasure(IMeasure measure) {
         int row = m_Measures.size();
         m_Measures.add(measure);
         fireTableRowsInserted(row,row);
      }

      /**
       * A measure not in the list is ignored and no event is fired.
       */
      public void removeMeasure(IMeasure measure) {
         int row = m_Measures.indexOf(measure);
         if (row >= 0) {
            m_Measures.remove(measure);
            fireTableRowsDeleted(row,row);
         }
      }

      public void updateMeasure(IMeasure measure) {
         int row = m_Measures.indexOf(measure);
         if (row >= 0)
            fireTableRowsUpdated(row,row);
      }

      /**
       * Remove then insert at pos-1 swaps the measure with the one above; for pos 2, rows 1 and 2
       * are reported as updated and the row count stays the same.
       */
      public void moveUp(int pos) {
         IMeasure measure = m_Measures.remove(pos);
         m_Measures.add(pos-1,measure);
         fireTableRowsUpdated(pos-1,pos);
      }

      /**
       * Swaps the measure with the one below; for pos 1, rows 1 and 2 are reported as updated.
       */
      public void moveDown(int pos) {
         IMeasure measure = m_Measures.remove(pos);
         m_Measures.add(pos+1,measure);
         fireTableRowsUpdated(pos,pos+1);
      }
   }

   /**
    * Replaces the cell value with FunctionFactory.getI18N(value) before default rendering, in the
    * tree font.
    */
   private class FunctionCellRenderer extends DefaultTableCellRenderer
   {
      public FunctionCellRenderer() {
         setFont(UIManager.getFont("Tree.font"));
      }

      public Component getTableCellRendererComponent (JTable table,
                                                      Object value,
                                                      boolean isSelected,
                                                      boolean hasFocus,
                                                      int row,int column)
      {
         super.getTableCellRendererComponent(table,FunctionFactory.getI18N(value),
            isSelected,hasFocus,row,column);
         return this;
      }
   }

   /**
    * Modal dialog editing one measure: name from the schema columns, function from the cube
    * functions, free-text pattern. Values reach the measure only in ok(), and the OK button is
    * enabled only while a name is selected.
    */
   public class MeasureDialog extends JDialog
   {
      private IMeasure m_Measure;
      private JComboBox m_Name;
      private JComboBox m_Function;
      private JTextField m_Pattern;
      private JButton m_Ok;
      private boolean m_IsOk;

      public MeasureDialog(JFrame frame,String title,IMeasure measure) {
         super(frame,title,true);
         m_Measure = measure;
         ArchLayout layout = new ArchLayout();
         JPanel panel = new JPanel(layout);
         panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         getContentPane().add(panel);
         panel.add(SwingFactory.newLabel("name-label"));
         panel.add(SwingFactory.newLabel("function-label"));
         panel.add(SwingFactory.newLabel("pattern-label"));
         m_Name = new JComboBox(getSchemaColumns());
         // For a non-editable combo a null name clears the selection, so a new holder starts with
         // OK disabled; a name missing from the columns leaves the current selection unchanged.
         m_Name.setSelectedItem(m_Measure.getName());
         // Re-checks the OK button whenever the name selection changes.
         m_Name.addItemListener(new CodeBlock(this,"checkEnabled"));
         panel.add("name",m_Name);
         IFunctionFactory functionFactory
            = Elixir.get(IFunctionFactory.class);
         m_Function = new JComboBox(functionFactory.getAllCube());
         m_Function.setRenderer(new FunctionComboRenderer());
         // The stored function name is resolved to a Function for the cube data type so that it
         // can match one of the combo's items.
         Object f = functionFactory.getFunction(CubeHelper.CUBE_DATA_TYPE,
            m_Measure.getFunction());
         m_Function.setSelectedItem(f);
         panel.add("function",m_Function);
         m_Pattern = new JTextField();
         m_Pattern.setText(m_Measure.getPattern());
         panel.add("pattern",m_Pattern);

         m_Ok = SwingFactory.newOkButton(new CodeBlock(this,"ok"));
         panel.add("ok",m_Ok);
         panel.add("cancel",SwingFactory.newCancelButton(new CodeBlock(this,"cancel")));

         I18N.ERD_MAP.injectComponents("MeasureDialog.",this);

         // Layout and packing come after every component is added; checkEnabled runs last because
         // m_Ok must already exist.
         positionComponents(layout);
         setLocationRelativeTo(frame);
         checkEnabled();
      }

      private void positionComponents(ArchLayout layout) {
         layout.stickLeft("name-label");
         layout.vCenter("name-label","name");
         layout.stickLeft("function-label");
         layout.vCenter("function-label","function");
         layout.stickLeft("pattern-label");
         layout.vCenter("pattern-label","pattern");
         // The name field starts 10 pixels to the right of the three labels, and the function and
         // pattern fields line up below it.
         layout.putRight("name","name-label,function-label,pattern-label",10);
         layout.stickRight("name");
         layout.stickTop("name");
         layout.alignBelow("function","name");
         layout.stickRight("function");
         layout.alignBelow("pattern","function");
         layout.stickRight("pattern");
         layout.putLeft("ok","cancel",-10);
         layout.vCenter("ok","cancel");
         layout.stickRight("cancel");
         layout.putBelow("cancel","pattern",5);
         // Now set the dialog size
         pack();
         Dimension preferred = getPreferredSize();
         setSize(preferred.width + 20,preferred.height);
      }

      /**
       * Copies all three values into the measure and marks the dialog confirmed; the function is
       * stored by name, not as an object.
       */
      public void ok() {
         m_Measure.setName((String)m_Name.getSelectedItem());
         Function fn = (Function)m_Function.getSelectedItem();
         m_Measure.setFunction(fn.getName());
         m_Measure.setPattern(m_Pattern.getText());
         m_IsOk = true;
         dispose();
      }

      /**
       * Dropping the reference makes getMeasure return null after cancel, and isOk stays false.
       */
      public void cancel() {
         m_Measure = null;
         dispose();
      }

      public boolean isOk() {
         return m_IsOk;
      }

      public IMeasure getMeasure() {
         return m_Measure;
      }

      /**
       * OK is allowed only while the selected name is a non-empty string.
       */
      public void checkEnabled() {
         m_Ok.setEnabled(StringUtil.notEmpty((String)m_Name.getSelectedItem()));
      }
   }

   /**
    * Shows localized function names in the combo list through FunctionFactory.getI18N.
    */
   private static class FunctionComboRenderer extends DefaultListCellRenderer
   {
      public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus)
      {
         super.getListCellRendererComponent(list,FunctionFactory.getI18N(value),index,
            isSelected,cellHasFocus);
         return this;
      }
   }

   /**
    * Backing list for the panel and model; although declared last, field initializers run before
    * the constructor body, so the model can use it at once.
    */
   List<IMeasure> m_Measures = new ArrayList<>();

   /**
    * Header keys in column order, which must match the indexes 0, 1 and 2 used by getValueAt and
    * getColumnClass.
    */
   static final String[] COLUMNS = {
      "TableModel.Name","TableModel.Function","TableModel.Pattern"
   };
}
