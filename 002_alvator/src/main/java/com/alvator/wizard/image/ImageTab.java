/*
 * Tab that chooses how an Image's ControlSource is supplied (field, script or URL). A combo box
 * picks one of three data panels held in a CardLayout, and changing the combo calls update to flip
 * the visible card. All panels start from the image's current source. performFinish takes the
 * source from the panel at the selected index and stores it on the image. The index into TYPES,
 * the index into m_Panels and the card name must all refer to the same choice.
 */
package com.alvator.wizard.image;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ImageTab extends TabComponent implements ItemListener
{
  /**
   * Order is shared with TYPE_KEYS, m_Panels and the card names, so index i means the same choice
   * everywhere.
   */
  public static final String []	TYPES       = {"Field", "Script", "URL"};
  private static final String []	TYPE_KEYS  = {"ControlSource.FIELD", "ControlSource.SCRIPT", "ControlSource.URL"};
  private Image			m_Image;
  private I18NComboBox		m_Type;
  private CardLayout		m_CardLayout;
  private JPanel		m_Center;
  private IDataPanel []		m_Panels;
  
  public
  ImageTab (Image image)
  {
    ControlSource source;
    JPanel        top;
    
    m_Image        = image;
    source         = m_Image.getControlSource ();
    
    setBorder (BorderFactory.createEmptyBorder (5, 5, 5, 5));
    setLayout (new BorderLayout ());
    
    top = new JPanel (new FlowLayout (FlowLayout.LEFT));
    
    top.add (SwingFactory.newLabel ("image-type"));
    m_Type = I18NComboBox.apply (I18NComboBox.buildNames (TYPES, I18N.ERD, TYPE_KEYS));
    // The listener first takes effect at the setSelectedId call below, after the card layout
    // exists, so the card for the current type is shown.
    m_Type.addItemListener (this);
    top.add (m_Type);

    add (top, BorderLayout.NORTH);

    // Must run before the card loop because it fills m_Panels.
    buildPanels (source);
    
    m_CardLayout   = new CardLayout ();
    m_Center       = new JPanel (m_CardLayout);
    
    // Each panel is added under the TYPES name at its index, so the card name matches the combo
    // value.
    for (int i = 0; i < m_Panels.length; i++)
      m_Center.add (TYPES [i], (JPanel) m_Panels [i]);
    
    add (m_Center, BorderLayout.CENTER);
    
    m_Type.setSelectedId (source.getType ());
    
    // A source type not among TYPES leaves no selection, which falls back to Field.
    if (m_Type.getSelectedIndex () < 0)
      m_Type.setSelectedIndex (0);
    
    I18N.ERD_MAP.injectComponents ("ImageTab.", this);
  }
  
  public void
  update ()
  {
    // Guards against the -1 "no selection" index before indexing TYPES.
    if (m_Type.getSelectedIndex () >= 0)
      m_CardLayout.show (m_Center, TYPES [m_Type.getSelectedIndex ()]);
  }
  
  public void
  setEnabled (boolean enabled)
  {
    super.setEnabled (enabled);
    
    SwingUtil.setEnabled (this, enabled);
    
    for (int i = 0; i < m_Panels.length; i++)
      SwingUtil.setEnabled ((JPanel) m_Panels [i], enabled);
  }
  
  public String
  getName ()
  {
    return (I18N.ERD.getString ("ImageTab.name"));
  }
  
  public String
  getMessage ()
  {
    return (I18N.ERD.getString ("ImageTab.message"));
  }
  
  /**
   * Claims only the image's control-source property for this tab.
   */
  public boolean
  containsProperty (String id)
  {
    return ("Image.ControlSource".equals (id));
  }
  
  public void
  performFinish ()
  {
    // Only the selected panel's source is stored; edits made on the other cards are dropped.
    ControlSource source = m_Panels [m_Type.getSelectedIndex ()].getControlSource ();

    m_Image.setControlSource (source);
  }

  public void		
  itemStateChanged (ItemEvent e)
  {
    update ();
  }
  
  protected void
  buildPanels (ControlSource source)
  {
    RawReport provider = m_Image.getResourceProvider ();
    
    // Order Field, Script, URL must match TYPES; each panel receives the current source so it can
    // show existing values.
    m_Panels        = new IDataPanel [3];
    m_Panels [0]    = new FieldPanel  (provider, m_Image, source);
    m_Panels [1]    = new ScriptPanel (source);
    m_Panels [2]    = new URLPanel (source, new String [] {"Image"});
  }
}
