/*
 * Adds a right-click menu to a DataTable, with a Save As submenu that writes the selected rows to
 * a new repository file. The popup trigger is checked on both press and release, because platforms
 * differ on which of the two events reports it. The save action asks for a target through a wizard
 * and takes the selected records from a snapshot of the model's data source. It saves them under
 * the schema in a table named "selection", then opens the saved file with its file type's default
 * action.
 */
package com.alvator.ensemble.ds;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IFileTypeManager;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.RawDataSource;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.ensemble.EnsembleAction;
import com.alvator.ensemble.I18N;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import nucleus.Elixir;

public class DataTableMouseListener extends MouseAdapter
   {
   private DataTable m_DataTable;
   public DataTableMouseListener(DataTable dataTable)
      {
      m_DataTable = dataTable;
      }
   public void mousePressed(MouseEvent me)
      {
      if(me.isPopupTrigger())
         doPopup(me);
      }

   public void mouseReleased(MouseEvent me)
      {
      if(me.isPopupTrigger())
         doPopup(me);
      }


   protected FileObject chooseTargetFile( FileObject target )
      {
      // Returns the file picked in the wizard, or null when the wizard was not finished, which the
      // caller treats as a cancel.
      ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);

      RepositorySaveWizard wizard = new RepositorySaveWizard("Save Selection", target);
      I18N.ENSEMBLE_MAP.injectObject(null, wizard.myPage(),"RepositorySaveDSWizard");
      elixirFrame.showWizard(wizard);
      if(wizard.isFinished())
         {
         target = wizard.getSelection();
         return target;
         }

      return null;
      }

   protected static FileObject createChild(FileObject target, String suffix)
         throws IOException
      {
      // Tries the names Temp1, Temp2 and so on, each with the suffix, and creates the first one
      // that has no child yet. Example: if Temp1.csv exists and Temp2.csv does not, it creates
      // Temp2.csv. An IOException is retried with the next number until serial passes 100, then
      // rethrown.
      int serial = 1;
      do
         {
         FileObject childJ = target.getChildJ( "Temp"+serial+suffix );
         try
            {
            if( childJ == null )
               return target.createData( "Temp"+serial+suffix );
            }
         catch(IOException ex)
            {
            if( serial > 100 )
               throw ex;
            }
         serial++;
         }
      while(true);
      }

   private void doPopup(MouseEvent me)
      {
      JPopupMenu menu = new JPopupMenu();
      // The label only reflects whether rows are selected. With no selection, the action saves the
      // schema with zero rows.
      boolean isSubset = m_DataTable.getSwingTable().getSelectedRowCount()>0;
      String resourceKey = isSubset?"DataTable.SAVE_SEL_AS":"DataTable.SAVE_SCHEMA_AS";
      String saveAsString = I18N.ENSEMBLE.getString(resourceKey);
      JMenu saveAsMenu = new JMenu(saveAsString);
      saveAsMenu.add(new SaveTabularAction());
      menu.add(saveAsMenu);
      menu.show(me.getComponent(),me.getX(),me.getY());
      }


   private class SaveTabularAction extends EnsembleAction
      {
      public SaveTabularAction()
         {
         super("DataTable.SaveTabular");
         }

      public void actionPerformed(ActionEvent ae)
         {
         IFileTypeManager ftManager = Elixir.get(IFileTypeManager.class);
         FileType fileType = ftManager.getFileType(DataSourceFileType.MIME_TYPE()).get();
         FileObject srcFo = m_DataTable.getFileObject();
         FileObject target = chooseTargetFile(srcFo);
         if(target!=null)
            {
            try
               {
               JTable jt = m_DataTable.getSwingTable();
               DataTableModel dtm = (DataTableModel)jt.getModel();
               // getDataSource gives a fresh snapshot, so the rows read here do not change if the
               // model reloads during the save.
               com.alvator.data2.DataTable dt = (com.alvator.data2.DataTable)dtm.getDataSource();
               DataSchema schema = dt.getSchema();
               int[] rows = jt.getSelectedRows();
               DataRecord[] dataRows = new DataRecord[rows.length];
               for(int i=0; i< rows.length;i++)
                  dataRows[i] = dt.getRecord(rows[i]);

               com.alvator.data2.DataTable newTarget = new com.alvator.data2.DataTable("selection",schema,dataRows);

               RawDataSource rds = new RawDataSource(newTarget);
               // The saved source takes the target file's name without its extension.
               rds.setName(FileUtil.getNameWithoutExtension(target.getName()));

               FileObject saved = DSUtil2.save(target, rds);
               // Opens the saved file the way its file type normally opens it.
               fileType.getDefaultAction(saved).actionPerformed(null);
               }
            catch(IOException ex)
               {
               IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
               errorHandler.error(I18N.ENSEMBLE.getString("DataTable.CANT_CREATE_CHILD"),ex);
               }
            }
         }
      }
   }
