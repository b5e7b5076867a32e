package com.alvator.wizard.callback;

import com.alvator.arch.ElixirJ;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IRenderScriptHolder;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.tab.ScriptTab;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * A wizard page for rtf callbacks.
 */
public class RTFCallbackPage extends CallbackDataPage {
  /*----------------------------------------
   |                       S T A T I C     M E T H O D S                   |
   ----------------------------------------*/

  /**
   * Retrieves the tabs for this page.
   */
  public static void getTabs(CallbackElement callback, List<ITabComponent> tabs) {
    // RTFTab is an inner class, so a spare page instance is created only to serve as its enclosing
    // instance; that page never receives a wizard.
    tabs.add(new RTFCallbackPage().new RTFTab(callback));
    tabs.add(new ScriptTab((IRenderScriptHolder)callback));
  }

  /*----------------------------------------
   |                      C O N S T R U C T O R S                       |
   ----------------------------------------*/
  
  /**
   * Creates the page.
   */
  public RTFCallbackPage(){
    super(TYPE_NAME);
  }

  /*----------------------------------------
   |                      P U B L I C  M E T H O D S                    |
   ----------------------------------------*/
  
  public void setWizard(IWizard wizard){
    super.setWizard(wizard);
    I18N.ERD_MAP.injectObject(null, this, "RTFCallbackType");
    CallbackWizard callbackWizard  = (CallbackWizard)wizard;
    CallbackElement callbackElement = callbackWizard.getCallbackElement();

    // Add the edit tabs.
    RTFTab rtfTab = new RTFTab(callbackElement);
    // Edits in the editor are reported to the page's field watcher. Tabs built through getTabs get
    // no such listener.
    rtfTab.getLiteralPanel().addDocumentListener(m_FieldWatcher);
    addTab(rtfTab);
    ScriptTab scriptTab = new ScriptTab((IRenderScriptHolder)callbackElement);
    addTab(scriptTab);
  }

  /*----------------------------------------
   |                      I N N E R   C L A S S E S                     |
   ----------------------------------------*/
  
  /**
   * Creates the rtf edit tab for the page.
   */
  protected class RTFTab extends CallbackTab{
    public RTFTab(CallbackElement callback){
      super(callback);
    }

    public String getName(){
      return I18N.ERD.getString("RTFCallbackPage.name");
    }

    public String getMessage(){
      return I18N.ERD.getString("RTFCallbackPage.message");
    }

    protected IDataPanel createLiteralPanel(ControlSource controlSource){
      // Only a "Literal" control source puts its text in the editor; every other type starts
      // empty. A null type throws here.
      if (controlSource.getType().equals("Literal")) return new RTFEditorKitPanel(controlSource.getText());
      return new RTFEditorKitPanel("");
    }
  }

  /**
   * Panel holding a rtf edit kit.
   */
  protected class RTFEditorKitPanel extends EditorKitPanel{
    public RTFEditorKitPanel(String text){
      super(new RTFEditorKit());
      // The open action takes m_Editor from this panel, so the superclass constructor must have
      // set it before this line.
      addToolBarAction(new OpenRTFFileAction());
      m_Editor.setText(text);
    }

    /****************
    |  P U B L I C  |
    ****************/

    /**
     * Writes the document into a string format.
     *
     * @return the text as a string.
     */
    public String getText(){
      try{
        RTFEditorKit rtfKit = (RTFEditorKit)m_Editor.getEditorKit();
        Document doc = m_Editor.getDocument();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole document, from offset 0 through its length, is written as RTF markup, not
        // plain text. The cast requires the editor kit to still be an RTFEditorKit.
        rtfKit.write(out,doc,0,doc.getLength());
        // The bytes are decoded with the platform default charset.
        return out.toString();
      } catch (Exception e){
        ElixirJ.error(I18N.ERD.getString("RTFCallbackPage.error-writing") + e,e);
      }
      // Any write failure is reported and null is returned, so callers must handle null.
      return null;
    }

    /*******************************
    |  I N N E R    C L A S S E S  |
    *******************************/

    protected class OpenRTFFileAction extends OpenFileAction{
      public OpenRTFFileAction(){
        super(RTFEditorKitPanel.this.m_Editor);

        m_ActionName    = I18N.ERD.getString("RTFCallbackPage.Action.name");
        m_ActionDesc    = I18N.ERD.getString("RTFCallbackPage.Action.description");
        m_FileDesc      = I18N.ERD.getString("RTFCallbackPage.Action.filedescription");
        m_FilterBy      = "rtf";
        m_FilterByDesc  = I18N.ERD.getString("RTFCallbackPage.Action.filterby");

        // Keep init() last so it runs only after every field above is assigned.
        init();
      }
    }
  }
  
  /*----------------------------------------
   |                      S T A T I C   V A R I A B L E S               |
   ----------------------------------------*/
  
  private static final String TYPE_NAME = "RTF";
}
