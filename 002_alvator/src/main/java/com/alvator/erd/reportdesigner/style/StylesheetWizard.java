/*
 * Creates an empty stylesheet file in a repository folder through a one-page wizard. The page
 * rejects a blank name, and rejects a name that an existing child of the folder already has once
 * ".rss" is added. On finish the wizard writes a new Stylesheet into a file created under that
 * folder and selects the file in the repository explorer. An IOException is reported, and
 * performFinish then returns false.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Stylesheet;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.Wizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

import javax.swing.JTextField;

import nucleus.Elixir;

public class StylesheetWizard extends Wizard
{
   /**
    * Folder the new file is created in; the page also checks it for a name clash.
    */
   FileObject m_Parent;
   JTextField m_StylesheetName;
   
   
   public StylesheetWizard(FileObject parent)
   {
      super(I18N.ERD.getString("StylesheetWizard.title"));
      m_Parent = parent;
      
      // Building the page here is what assigns m_StylesheetName, which performFinish reads, so the
      // field is set before any finish can run.
      m_Pages.add(new StylesheetPage());
   }
   
   
   @Override
   public boolean performFinish()
   {
      Stylesheet rs = new Stylesheet();
      
      // The name is trimmed here as in isPageComplete. ".rss" is appended unless already
      // present, so "base" and "base.rss" both give "base.rss".
      String fname = m_StylesheetName.getText().trim();
      if (!fname.endsWith(".rss"))
         fname += ".rss";
         
      try
      {
         FileObject fo = m_Parent.createData(fname);
         StylesheetUtil.write(fo, rs);
            
         RepositoryExplorer explorer = Elixir.get(RepositoryExplorer.class);
         explorer.select(fo);
      }
      catch (IOException ioe)
      {
         ElixirJ.error(I18N.ERD.getString("StylesheetWizard.error-saving") + fname + " : " + ioe, ioe);
         // Reached when creating or writing the file fails; the error text carries the suffixed
         // name, e.g. "base.rss".
         return false;
      }
     
      return true;
   }
   
   
   private class StylesheetPage extends RelativeLayoutWizardPage
   {
      public StylesheetPage()
      {
         super("Stylesheet", null);
         setWizard(StylesheetWizard.this);
           
         m_StylesheetName = addLabelledField("name");
         m_StylesheetName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
         
         // just stick top and right
         stickTop(           "name");
         putRight("name",    "name-label", 10);
         
         I18N.ERD_MAP.injectComponents("StylesheetPage.",  m_Component);
         I18N.ERD_MAP.injectObject(null,  this, "StylesheetPage");
      }

      @Override
      public boolean canFlipToNextPage()
      {
         // This is the only page, so finishing is the only way forward.
         return false;
      }

      @Override
      public boolean isPageComplete()
      {
         boolean b = true;
         // Cleared first so that an error from an earlier check does not stay once the name is
         // fixed.
         setError(null);
         
         String fname = m_StylesheetName.getText().trim();
         if (StringUtil.isEmpty(fname))
         {
            setError(I18N.ERD.getString("StylesheetPage.name-required"));
            b = false;
         }
         else
         {
            if (!fname.endsWith(".rss"))
               fname += ".rss";
            
            if (m_Parent.getChildJ(fname) != null)
            {
               setError(I18N.ERD.getString("StylesheetPage.name-used"));
               b = false;
            }
         }
         
         m_Wizard.getContainer().updateMessage();
         return b;
      }
   } // end of StylesheetPage
}
