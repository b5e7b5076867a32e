/*
 * Edits a cube measure's list of CellRender rules in a reorderable table. The inner TableModel
 * works on a copy of the measure's list. Toolbar commands from OrderedEditableTable reach
 * actionPerformed, which opens CellRenderDialog for add and edit and passes a Holder through the
 * clipboard for copy and paste. The measure is not changed until doFinish writes the model's list
 * back, so doFinish must be called for the edits to be kept. Each cell value is a fresh
 * ColorHolder or IconHolder, drawn by the TCR renderer.
 */
package com.alvator.wizard.cube.cell;

import com.alvator.arch.ElixirFrame;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CellRender;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.Holder;
import com.alvator.ui.IRenderable;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.TCellRenderer;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

import nucleus.Elixir;

public class ColorPanel extends JPanel implements ActionListener //======================================================================
{
   public ColorPanel (CubeMeasure measure)
   {
      m_Measure = measure;
      
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      
      m_Model = new TableModel(m_Measure.getCellRenderList());
      m_Table = new OrderedEditableTable (m_Model, true);
      m_Table.setSingleSelectionMode();
      m_Table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // Columns whose class is IRenderable (fore, back and icon) are drawn by TCR, and the
      // condition column uses the table's String renderer.
      m_Table.getTable().setDefaultRenderer(IRenderable.class, new TCR());
      
      setLayout(new BorderLayout());
      add(m_Table, BorderLayout.CENTER);
      
      m_Table.addActionListener(this);
   }
   
   @Override
   public void actionPerformed (ActionEvent ev)
   {
      String cmd = ev.getActionCommand();
      
      if ("plus".equals(cmd))
      {
         CellRender cellRender = new CellRender();
         
         ElixirFrame frame = Elixir.get(ElixirFrame.class);
         CellRenderDialog dlg = new CellRenderDialog(frame.getFrame(), cellRender);
         
         dlg.setLocationRelativeTo(this);
         frame.showModal(dlg);
         
         // A new rule enters the table only when the dialog ends with OK, so cancelling drops it.
         if (dlg.isFinished()) 
         {
            m_Model.add(cellRender);
         }
      }
      else if ("edit".equals(cmd))
      {
         int i = m_Table.getSelectedRow();
         // The dialog edits the row's own object, so after OK the model only needs to repaint row
         // i.
         CellRender cellRender = m_Model.get(i);
         
         ElixirFrame frame = Elixir.get(ElixirFrame.class);
         CellRenderDialog dlg = new CellRenderDialog(frame.getFrame(), cellRender);
         
         dlg.setLocationRelativeTo(this);
         frame.showModal(dlg);
         
         if (dlg.isFinished()) 
         {
            m_Model.update(i);
         }
      }
      else if ("minus".equals(cmd))
      {
         int i = m_Table.getSelectedRow();
         m_Model.remove(i);
      }
      else if ("copy".equals(cmd))
      {
         int i = m_Table.getSelectedRow();
         CellRender cellRender = m_Model.get(i);
         
         // Only the selected rule is placed in the Holder.
         Holder holder = new Holder();
         holder.addContent(cellRender);
         
         ClipboardUtil.setHolder(holder);
         
      }
      else if ("paste".equals(cmd))
      {
         // Each CellRender found in the clipboard holder is appended at the end of the table, and
         // any other content is skipped.
         Iterator it = ClipboardUtil.getHolder().getContentIterator();
         while (it.hasNext())
         {
            Object o = it.next();
            if (o instanceof CellRender) 
            {
               m_Model.add((CellRender) o);
            }
         }
      }
      else if ("up".equals(cmd))
      {
         int old = m_Table.getSelectedRow();
         // moveUp returns the row's new index, and selecting that index keeps the moved rule
         // selected; for example, moving row 3 up selects row 2.
         int i = m_Model.moveUp(old);
         m_Table.select(i);
      }
      else if ("down".equals(cmd))
      {
         int old = m_Table.getSelectedRow();
         int i = m_Model.moveDown(old);
         m_Table.select(i);
      }
   }
   
   public void doFinish ()
   {
      // The model's working list itself is handed to the measure.
      m_Measure.setCellRenderList(m_Model.getList());
   }

   @Override
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      // The flag is passed on so that the embedded table is disabled along with the panel.
      m_Table.setEnabled(enabled);
   }
   
//======================================================================
//**********************************************************************
//**********************************************************************
//======================================================================
   
   static final String[] COLUMNS = new String[]{"TableModel.Fore", "TableModel.Back", "TableModel.Icon", "TableModel.When"};
   
   private class TableModel extends ElxTableModel
   {
      public TableModel (List<CellRender> list)
      {
         super(I18N.ERD, COLUMNS);
         // The rows are copied into a new ArrayList, so add, remove and move change only this copy
         // until doFinish.
         m_Rows = new ArrayList<CellRender>(list);
      }
      
      @Override
      public int getRowCount () {return m_Rows.size();}

      @Override
      public Class<?> getColumnClass (int col)
      {
         switch (col)
         {
            case 0: return IRenderable.class;
            case 1: return IRenderable.class;
            case 2: return IRenderable.class;
            default: return String.class;
         }
      }
      
      @Override
      public Object getValueAt (int row, int col)
      {
         CellRender cellRender = m_Rows.get(row);
         
         switch (col)
         {
            // A new holder is built on every call. IconHolder keeps its loaded image on the
            // CellRender, so repaints do not reload it.
            case 0: return new ColorHolder(cellRender.getForeground());
            case 1: return new ColorHolder(cellRender.getBackground());
            case 2: return new IconHolder(cellRender);
            default: 
            {
               String when = cellRender.getWhen();
               
               if (StringUtil.notEmpty(when))
               {
                  // Spaces in the condition name become underscores for the resource key; for
                  // example, a name "a b" with test "5" looks up "When.a_b" and shows that text
                  // followed by " 5".
                  return I18N.ERD.getString("When." + when.replace(' ', '_')) + " " + cellRender.getTest();
               }
               // Rules with no condition leave the column blank.
               return null;
            }
         }
      }
      
      public void add (CellRender row)
      {
         // The size taken before adding is the new row's index, which is what the insert event
         // must report.
         int i = m_Rows.size();
         m_Rows.add(row);
         fireTableRowsInserted(i, i);
      }
      
      public CellRender get (int row)
      {
         return m_Rows.get(row);
      }
      
      public void update (int row)
      {
         fireTableRowsUpdated(row, row);
      }
      
      public void remove (int row)
      {
         m_Rows.remove(row);
         fireTableRowsDeleted(row, row);
      }
      
      public int moveUp (int row)
      {
         // For row 3: the item is removed, put back at index 2, rows 2 to 3 are repainted, and 2
         // is returned.
         CellRender item = m_Rows.remove(row);
         m_Rows.add(row - 1, item);
         // Only the two swapped rows change, so only that range is refreshed.
         fireTableRowsUpdated(row - 1, row);
         
         return row - 1;
      }
      
      public int moveDown (int row)
      {
         CellRender item = m_Rows.remove(row);
         m_Rows.add(row + 1, item);
         fireTableRowsUpdated(row, row + 1);
         
         return row + 1;
      }
      
      public List<CellRender> getList () 
      {
         // The live list is returned, not a copy.
         return m_Rows;
      }
      
      private List<CellRender> m_Rows;
   }
   
   private static class TCR extends TCellRenderer
   {
      public TCR ()
      {
         // Adds 5 pixels of left padding so that the icon and text do not touch the cell edge.
         setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
      }
   }
   
//======================================================================

   private TableModel m_Model;
   private OrderedEditableTable m_Table;
   private CubeMeasure m_Measure;

//fini =================================================================
}
