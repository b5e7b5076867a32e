package com.alvator.wizard.callback;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IRenderScriptHolder;
import com.alvator.ui.ITabComponent;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.tab.ScriptTab;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentListener;

/**
 * A wizard page for html callbacks.
 */
public class HTMLCallbackPage extends CallbackDataPage {
	
	/*----------------------------------------
     |                      S T A T I C   M E T H O D S                   |
     ----------------------------------------*/
  
    /**
     * Retrieves the tabs for this page.
     */
    public static void getTabs(CallbackElement callback, List<ITabComponent> tabs) {
    	// HTMLTab is an inner class, so a spare page instance is created only to serve as its
    	// enclosing instance; that page never receives a wizard.
    	tabs.add(new HTMLCallbackPage().new HTMLTab(callback));
    	// The callback must implement IRenderScriptHolder, otherwise this cast throws
    	// ClassCastException.
    	tabs.add(new ScriptTab((IRenderScriptHolder) callback));
    }
  
   /*----------------------------------------
    |                      C O N S T R U C T O R S                       |
    ----------------------------------------*/
    
    /**
     * Creates the page.
     */
    public HTMLCallbackPage() {
        super(TYPE_NAME);
    }
    
    /*----------------------------------------
     |                      P U B L I C  M E T H O D S                    |
     ----------------------------------------*/

    public void setWizard(IWizard wizard) {
        super.setWizard(wizard);
        I18N.ERD_MAP.injectObject(null, this, "HTMLCallbackType");

        // This page only works inside a CallbackWizard; any other wizard makes this cast throw.
        CallbackWizard callbackWizard = (CallbackWizard) wizard;
        CallbackElement callbackElement = callbackWizard.getCallbackElement();
        
        // Add the edit tabs.
        HTMLTab htmlTab = new HTMLTab(callbackElement);
        // Edits in the editor are reported to the page's field watcher. Tabs built through getTabs
        // get no such listener.
        htmlTab.getLiteralPanel().addDocumentListener(m_FieldWatcher);
        addTab(htmlTab);
        
        ScriptTab scriptTab = new ScriptTab((IRenderScriptHolder) callbackElement);
        addTab(scriptTab);
    }
    
    /*----------------------------------------
     |                      I N N E R   C L A S S E S                     |
     ----------------------------------------*/
    
    /**
     * Creates the html edit tab for the page.
     */
    protected class HTMLTab extends CallbackTab {
    	public HTMLTab(CallbackElement callback) {
    		super(callback);
    	}
    	
    	public String getName() {
    		return I18N.ERD.getString( "HTMLCallbackPage.name" );
    	}
    	public String getMessage() {
    		return I18N.ERD.getString( "HTMLCallbackPage.message" );
    	}
    	
    	protected IDataPanel createLiteralPanel(ControlSource controlSource) {
    		// Only a "Literal" control source puts its text in the editor; every other type starts
    		// empty. A null type throws here.
    		if (controlSource.getType().equals("Literal"))
    			return new HTMLEditorKitPanel(controlSource.getText());
    		else
    			return new HTMLEditorKitPanel("");
    	}
    }
    
    /**
     * Panel holding a html edit kit.
     */
    protected class HTMLEditorKitPanel extends EditorKitPanel {
    	public HTMLEditorKitPanel(String text) {
    		setLayout(new BorderLayout());
    		
    		m_EditorPane = new JEditorPane();
    		m_EditorPane.setText(text);
    		
    		add(new JScrollPane(m_EditorPane), BorderLayout.CENTER);
    	}
    	
    	/*----------------------------------------
         |                      P U B L I C   M E T H O D S                   |
         ----------------------------------------*/
        
        public String getText() {
            return m_EditorPane.getText();
        }
        
        public void addDocumentListener(DocumentListener listener) {
    		// The listener is attached to the pane's current document. If the pane later replaces
    		// its document, the listener stays with the old one.
    		m_EditorPane.getDocument().addDocumentListener(listener);
    	}

        /*----------------------------------------
         |                      I N S T A N C E   V A R I A B L E S           |
         ----------------------------------------*/

        private JEditorPane m_EditorPane;
    }
	
    /*----------------------------------------
     |                      S T A T I C   V A R I A B L E S               |
     ----------------------------------------*/
    
    private static final String TYPE_NAME = "HTML";
}
