/*
 * Tab that edits the text of an Image's script in a JavaScript-styled editor. The constructor
 * loads the existing text, or an empty string when the image has no script, and performFinish
 * writes the editor's text back, first creating and attaching a Script if the image has none.
 */
package com.alvator.wizard.image;

import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.StyledEditorKit;

public class JavaScriptGraphicsTab extends TabComponent
{
  private Image	m_Image;
  private JEditor			m_ScriptEditor;

  public
  JavaScriptGraphicsTab (Image image)
  {
    super ();
    
    m_Image          = image;
    
    setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    setLayout (new BorderLayout ());
    
    JLabel                     label;
    StyledEditorKit            kit;
    // Stays empty when the image has no script, so the editor starts blank.
    String                     text   = "";
    com.alvator.report2.raw.model.Script script;
    
    label =  SwingFactory.newLabel ("script");
    kit   = REJavaScriptTypes.kit ();
    script = m_Image.getScript ();
    
    if (script != null)
      text = script.getText ();
      
    m_ScriptEditor      = new JEditor (text, kit);
      
    JPanel panel = new JPanel (new FlowLayout (FlowLayout.LEFT, 5, 5));
    panel.add (label);
    add (BorderLayout.NORTH, panel);
    
    JScrollPane pane;
    // The editor fills the centre inside a scroll pane with an etched border.
    add (BorderLayout.CENTER, pane = new JScrollPane (m_ScriptEditor));
    pane.setBorder (BorderFactory.createEtchedBorder ());

    I18N.ERD_MAP.injectComponents ("JavaScriptGraphicsTab.", this);
  }
  
  public void
  setEnabled (boolean enabled)
  {
    super.setEnabled (enabled);
    
    // Only the editor is toggled; the label keeps its state.
    m_ScriptEditor.setEnabled (enabled);
  }
  
  public String
  getMessage ()
  {
    return (I18N.ERD.getString ("JavaScriptGraphicsTab.message"));
  }

  public String
  getName ()
  {
    return (I18N.ERD.getString ("JavaScriptGraphicsTab.name"));
  }
  
  public void
  performFinish ()
  {
    com.alvator.report2.raw.model.Script script = m_Image.getScript ();
    
    // Attaches a new Script before setting its text, so after finish the image always has a
    // script, even when the editor is empty.
    if (script == null)
      m_Image.setScript (script = new Script ());
    
    script.setText (m_ScriptEditor.getText ());
  }
}
