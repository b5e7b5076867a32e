/*
 * Shows a one-page wizard that summarizes a glint file as HTML. The summary lists the path, name,
 * size, page count and a table of byte sizes for each resource and page. The page reads the file
 * through getHTML while it is being attached to the wizard, which happens during construction. Any
 * read error shows on the page instead of propagating.
 */
package com.alvator.report2.ui.type;

import com.alvator.glint.EyeReader;
import com.alvator.glint.IEye;
import com.alvator.i18n.I18NBypass;
import com.alvator.report2.I18N;
import com.alvator.ui.ImageManager;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StrBuffer;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class GlintProperties extends Wizard {
  private FileObject m_GlintFile;
  
  public GlintProperties(FileObject file) {
    super(I18N.ERD.getString("GlintProperties.title"));
    m_GlintFile = file;
    // m_GlintFile must be set before buildPages, because constructing GlintPage calls setWizard,
    // which reads the file through getHTML.
    buildPages();
  }

  protected void buildPages() {
    m_Pages.add(new GlintPage());
  }
  
  private class GlintPage extends WizardPage {

    public GlintPage() {
      super("Glint",null);
      setTitle("Glint Properties");
      setMessage("Review glint file properties");
      setIcon(ImageManager.getIconResource("com/alvator/report2/ui/type/images/glint-logo.png"));
      setWizard(GlintProperties.this);
    }
    

    /**
     * If getHTML throws, the exception text is set as the page error and a label with empty text
     * is shown.
     */
    public void setWizard(IWizard wiz) {
      super.setWizard(wiz);
      GlintPage.this.m_Component.setLayout(new BorderLayout());
      GlintPage.this.m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      String html = "";
      try {
        html = GlintProperties.this.getHTML();
      } catch (Exception ex) {
        setError(ex.toString());
      } 
      
      JLabel view = I18NBypass.newLabel(html);
      view.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      m_Component.add(new JScrollPane(view));
    }
    
    
    /**
     * The page only displays information, so it is always complete.
     */
    public boolean isPageComplete() {
      return true;
    }
  
  }
  
 
  /**
   * Parses the whole file with EyeReader. For example, a file with one resource and two pages
   * yields a header row and then the rows Resource 1, Page 1 and Page 2, each showing the length
   * of that byte array.
   */
  protected String getHTML() throws IOException {
    StrBuffer buff = new StrBuffer();
    buff.append("<html>");
    buff.append("<h3>"+m_GlintFile.getPath()+"</h3>");
    IEye eye = null;
    InputStream in = m_GlintFile.getInputStream();
    
    try {
      eye = new EyeReader(in);
      buff.append("Name: "+eye.getName()+"<br>");
      buff.append("Width: "+eye.getWidth()+" Height: "+eye.getHeight()+"<br>");
    
      int pageCount = eye.getPageCount();
      // Only exactly one page gets the singular wording; zero prints "0 Pages".
      if (pageCount == 1)
        buff.append("One Page<br>");
      else
        buff.append(pageCount+" Pages<br>");
      int resourceCount = eye.getResourceCount();
      buff.append("<table border=\"1\" width=\"100%\">");
      buff.append("<tr><th>Section</th><th>Size (bytes)</th></tr>");
      for (int i=0; i < resourceCount; i++) {
        buff.append("<tr><td>Resource "+(i+1)+"</td><td>"+eye.getResources(i).length+"</td></tr>");
      }
      // Pages are fetched by number starting at 1, unlike resources, which are indexed from 0.
      for (int i=1; i <= pageCount; i++) {
        buff.append("<tr><td>Page "+i+"</td><td>"+eye.getPage(i).length+"</td></tr>");
      }
      
      buff.append("</table>");
      buff.append("</html>");
    } finally {
      // The stream is closed even if parsing throws, and the exception then reaches the caller.
      if (in != null)
        in.close();
    }
    return buff.toString();
  }

}
