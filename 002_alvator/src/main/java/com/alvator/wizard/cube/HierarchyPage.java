/*
 * Wizard page listing the cube's dimensions in a HierarchyPanel, plus a name field and colour
 * button when the cube has an identifier. setWizard must be called first: it takes the cube from
 * the ICubeWizard and builds the components, copying each existing dimension path into LevelChoice
 * objects. setVisible(true) passes the cube's schema to the panel, or shows an error and disables
 * the panel if there is none. performFinish writes the name and colour back and replaces every
 * cube dimension with the panel's list, in order.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.canvas.DimensionNode;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.icons.EnsembleIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.wizard.EnsembleUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

public 
class HierarchyPage
extends RelativeLayoutWizardPage
implements ActionListener
{
public final static String NAME = "Dimension";

public HierarchyPage ()
 {
  super(NAME, "Axis");
  I18N.ERD_MAP.injectObject(null, this, "HierarchyPage");
 }

public void setWizard ( IWizard wizard )
 {
  super.setWizard(wizard);
  // The wizard must implement ICubeWizard, or this cast throws.
  m_ICube = ((ICubeWizard)wizard).getCube();
  buildComponent();
 }

/**
 * Only showing the page does anything. The schema is fetched again each time, and the panel stays
 * disabled for a read-only cube.
 */
public void setVisible ( boolean visible )
 {
  if (visible == true)
   {
    DataSchema  schema = m_ICube.getDataSchema();
    if (schema != null)
     {
      m_HierarchyPanel.setSchema(schema);
      m_HierarchyPanel.setEnabled(!m_ICube.isReadOnly());
     }
    else
     {
      setError(I18N.ERD.getString("HierarchyPage.CANT_READ_SCHEMA"));
      m_HierarchyPanel.setEnabled(false);
     }
   }
 }

public void performFinish ()
 {
  // m_Name exists only when the cube has an identifier, so the same test guards it here. The fill
  // colour is read back from the name field's background, where buildComponent put it.
  if (m_ICube.hasIdentifier())
   {
    m_ICube.setText(m_Name.getText());
    m_ICube.setFillColor(m_Name.getBackground());
   }
  m_ICube.removeAllDimensions();
  int size = m_HierarchyPanel.getDimensionCount();
  for (int o=0; o<size; o++)
   {
    HierarchyPanel.Dimension h = m_HierarchyPanel.getDimension(o);
    m_ICube.addDimension(h.name, h.path);
   }
 }
    
public String[] getHierarchyNames ()
 {
  int size = m_HierarchyPanel.getDimensionCount();
  String[]  names = new String[size];
  for (int o=0; o<size; o++)
   {
    names[o] = m_HierarchyPanel.getDimension(o).name;
   }
  return names;
 }
protected boolean isHierarchy ( String name )
 {
  return m_HierarchyPanel.isHierarchy(name);
 }
protected HierarchyPanel.Dimension getHierarchy ( String name )
 {
  return m_HierarchyPanel.getDimension(name);
 }
/**
 * The schema is set only by setVisible, so the next page cannot be reached until that call has
 * found a schema.
 */
public boolean canFlipToNextPage ()
 {
  return (m_HierarchyPanel.getSchema() != null);
 }

/**
 * Completion depends on the Measure page having at least one measure. It is true when there is no
 * such page.
 */
public boolean isPageComplete ()
 {
  MeasurePage page = (MeasurePage)m_Wizard.getPage("Measure");
  if (page != null)
   {
    return (page.getMeasureCount() > 0);
   }
  else
   {
    return true;
   }
 }

public void actionPerformed ( ActionEvent e )
 {
  CubeWizard.colorAction(m_Component, m_Name);
 }

protected void buildComponent ()
 {
  m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
  m_Component.setLayout(m_Layout);

  if (m_ICube.hasIdentifier())
   {
    m_Name = SwingFactory.newTextField("name");
    m_Name.setBackground(m_ICube.getFillColor());
    m_Name.setText(m_ICube.getText());
    m_Color = EnsembleUI.newColorDots(this);
   }
  m_HierarchyPanel = new HierarchyPanel(m_ICube);
  int size = m_ICube.getDimensionCount();
  for (int o=0; o<size; o++)
   {
    DimensionNode    dim = m_ICube.getDimension(o);
    // Each SortNode is copied into a LevelChoice, so edits in the dialogs leave the cube's own
    // nodes alone until performFinish.
    SortNode[]     choices = dim.getPath();
    LevelChoice[]  chs = new LevelChoice[choices.length];
    for (int p=0; p<chs.length; p++)
     {
      chs[p] = new LevelChoice(choices[p], EnsembleIcons.FIELD);
     }
    m_HierarchyPanel.addDimension(dim.getName(), chs);
   }
  layoutComponents();
  if (m_ICube.isReadOnly())
   {
    if (m_Name != null) m_Name.setEnabled(false);
    if (m_Color != null) m_Color.setEnabled(false);
    m_HierarchyPanel.setEnabled(false);
   }    
  I18N.ERD_MAP.injectComponents("HierarchyPage.", m_Component);
 }
/**
 * Constraints refer to components by name. HierarchyPanel names itself "hier" in its constructor,
 * and the name field is added under "name".
 */
private void layoutComponents ()
 {
  if (m_ICube.hasIdentifier())
   {
    m_Component.add(SwingFactory.newLabel("name-label"));
    m_Component.add("name", m_Name);
    m_Component.add(m_Color);
   }
  m_Component.add(m_HierarchyPanel);
  if (m_ICube.hasIdentifier())
   {
    stickLeft("name-label");
    vCenter("name-label", "name");
    stickTop("name");
    putRight("name", "name-label", 10);
    stickTop("color");
    stickRight("color");
    setHeight("color", "name");
    putLeft("name", "color");
    putBelow("hier", "name", 5);
   }
  else
   {
    stickTop("hier");
   }
  stickLeft("hier");
  stickRight("hier");
  stickBottom("hier");
 }

private JTextField      m_Name;
private JButton         m_Color;
private ICubeWrapper        m_ICube;
private HierarchyPanel      m_HierarchyPanel;
}
