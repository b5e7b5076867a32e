/*
 * Base for wizard pages whose single panel is laid out by an ArchLayout, with helpers that add a
 * field and its label and pin them in one call. Components are tied to layout rules by string
 * name: a field named fieldName gets a label named fieldName + "-label" and, in the browse
 * variant, a button named fieldName + "-dots". Each helper adds components to m_Component and then
 * records constraints through the wrapper methods, which forward unchanged to m_Layout. The usual
 * arrangement sticks the label to the left edge, centres it vertically on its field and sticks the
 * field to the right edge.
 */
package com.alvator.ui.wizard;

import com.alvator.ui.ArchLayout;
import com.alvator.ui.SwingFactory;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public abstract class RelativeLayoutWizardPage extends WizardPage {
	// ======================================================================
	// Constructors
	// ======================================================================
	public RelativeLayoutWizardPage(String      name, 
	                                String      title) {

		// m_Layout is already set here because field initializers run after super() returns and
		// before the rest of this constructor body.
		super(name,title);
		
		m_Component.setLayout(m_Layout);
		m_Component.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	}

	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
	}
	
	// ======================================================================
	// Layout Primitives
	// ======================================================================	
	protected JLabel addLabel(String fieldName,JLabel myLabel) {
		// The two-argument add passes fieldName + "-label" to the layout manager along with the
		// label, matching the name the constraints below use; the centring refers to fieldName,
		// which may not have been added yet.
		m_Component.add(fieldName + "-label",myLabel);		
		stickLeft(fieldName + "-label");
		vCenter(fieldName + "-label",fieldName);

		return(myLabel);
	}

	protected JLabel addLabel(JLabel myLabel) {
		String labelName = myLabel.getName();
		// The label's own name must end in -label; the assert runs only with assertions enabled,
		// and a name shorter than six characters makes substring throw. For example, "port-label"
		// gives the field name "port".
		assert(labelName.endsWith("-label"));
		String fieldName = labelName.substring(0,labelName.length() - "-label".length());

		m_Component.add(myLabel);		
		stickLeft(labelName);
		vCenter(labelName,fieldName);

		return(myLabel);
	}
	
	protected JTextField addField(String   fieldName,
	                              JLabel   myLabel) {

		// The label's constraints, including centring on fieldName, are recorded before the text
		// field exists.
		addLabel(fieldName,myLabel);		
		JTextField field = SwingFactory.newTextField(fieldName);
		m_Component.add(field);		
		stickRight(fieldName);
		return(field);
	}

	protected JTextField addFieldForLabel(JLabel myLabel) {	
		String labelName = myLabel.getName();
		assert(labelName.endsWith("-label"));
		addLabel(myLabel);
		String fieldName = labelName.substring(0,labelName.length() - "-label".length());
		JTextField field = SwingFactory.newTextField(fieldName);
		m_Component.add(field);		
		stickRight(fieldName);
		
		return(field);
	}

	protected JTextField addLabelledField(String fieldName) {
		// Example: addLabelledField("host") creates label "host-label" and field "host", sticks
		// the label left, centres it vertically on the field and sticks the field right.
		String labelName = fieldName + "-label";
		JLabel     label = SwingFactory.newLabel(labelName);
		JTextField field = SwingFactory.newTextField(fieldName);

		m_Component.add(label);
		m_Component.add(field);

		stickLeft(labelName);
		vCenter(labelName,fieldName);
		stickRight(fieldName);
		
		return(field);
	}

	protected JTextArea addLabelledFieldArea(String fieldName,
	                                         int    rows) {

		// Same arrangement as addLabelledField, with a text area of the given row count instead of
		// a single-line field.
		String	   labelName = fieldName + "-label";
		JLabel     label = SwingFactory.newLabel(labelName);
		JTextArea area = SwingFactory.newTextArea(fieldName,rows);

		m_Component.add(label);
		m_Component.add(area);

		stickLeft(labelName);
		vCenter(labelName,fieldName);
		stickRight(fieldName);
		
		return(area);
	}

	protected JTextField addLabelledFieldWithDots(String         fieldName,
	                                              ActionListener dotsListener) {

		String     labelName = fieldName + "-label";
		// Example for "path": label "path-label", field "path" and button "path-dots"; here the
		// button, not the field, sticks to the right.
		String	   dotsName  = fieldName + "-dots";
		JLabel     label = SwingFactory.newLabel(labelName);
		JTextField field = SwingFactory.newTextField(fieldName);
		JButton    dots  = SwingFactory.newDotsButton(dotsName,dotsListener);

		m_Component.add(label);
		m_Component.add(field);
		m_Component.add(dots);

		stickLeft(labelName);
		vCenter(labelName,fieldName);

		vCenter(dotsName,fieldName);
		stickRight(dotsName);

		// The field is placed left of the button instead of sticking right, and the button takes
		// the field's height, so the two sit side by side.
		putLeft(fieldName,dotsName);	
		setHeight(dotsName,fieldName);
		return(field);		
	}
	
	protected JTextField addField(String fieldName) {
		JTextField myField = SwingFactory.newTextField(fieldName);
		m_Component.add(myField);		
		stickRight(fieldName);
		return(myField);
	}

	protected JPasswordField addPasswordField(String fieldName) {
		// Created directly rather than through SwingFactory and given no name property; it reaches
		// the layout only under the name passed to add.
		JPasswordField myField = new JPasswordField();
		m_Component.add(fieldName,myField);		
		stickRight(fieldName);
		return(myField);
	}

	protected JPasswordField addPassword(String fieldName,JLabel myLabel) {
		addLabel(fieldName,myLabel);
		JPasswordField myField = new JPasswordField();
		m_Component.add(fieldName,myField);		
		stickRight(fieldName);
		return(myField);
	}
	
	protected JPasswordField addLabelledPassword(String fieldName) {
		String		  labelName = fieldName + "-label";
		JLabel        label	    = SwingFactory.newLabel(labelName);
		// The name is set explicitly because the field is added with the one-argument add and is
		// then referred to by name in the constraints below.
		JPasswordField field      = new JPasswordField();		field.setName(fieldName);

		m_Component.add(label);
		m_Component.add(field);

		stickLeft(labelName);
		vCenter(labelName,fieldName);
		stickRight(fieldName);

		return(field);		
	}

	/**
	 * Combo boxes and check boxes follow the addPassword pattern: the label goes in through
	 * addLabel, the component is added under fieldName, and it is pinned right.
	 */
	protected JComboBox addCombo(String fieldName,JLabel myLabel) {
		addLabel(fieldName,myLabel);
		JComboBox myCombo = new JComboBox();
		m_Component.add(fieldName,myCombo);		
		stickRight(fieldName);
		return(myCombo);
	}

	protected JComboBox addCombo(String fieldName) {
		JComboBox myCombo = new JComboBox();
		m_Component.add(fieldName,myCombo);		
		stickRight(fieldName);
		return(myCombo);
	}
	
	protected JComboBox addCombo(String   fieldName,
	                             JLabel   myLabel,
	                             Object[] items) {

		addLabel(fieldName,myLabel);
		JComboBox myCombo = new JComboBox(items);
		m_Component.add(fieldName,myCombo);		
		stickRight(fieldName);
		return(myCombo);
	}
	
	protected JCheckBox addCheckBox(String fieldName,JLabel myLabel) {
		addLabel(fieldName,myLabel);
		JCheckBox myBox = new JCheckBox();
		m_Component.add(fieldName,myBox);		
		stickRight(fieldName);
		return(myBox);
	}
	
	/**
	 * Added under the given name but with no constraint, so positioning is left to the caller
	 * through the wrapper methods.
	 */
	protected JButton addButton(String name,String text) {
		JButton myButton = new JButton(text);
		m_Component.add(name,myButton);
		return(myButton);
	}

	/**
	 * Unlike the other addButton, the caption comes from SwingFactory rather than an argument, and
	 * the button is added without a constraint name.
	 */
	protected JButton addButton(String name,ActionListener myListener) {
		JButton myButton = SwingFactory.newButton(name);
		myButton.addActionListener(myListener);
		m_Component.add(myButton);
		return(myButton);
	}
	
	// ======================================================================
	// ArchLayout wrapper methods
	// ======================================================================	
	protected void putBelow(String name,String referent) {
		m_Layout.putBelow(name,referent);
	}
	
	protected void putBelow(String name,String referent,int delta) {
		m_Layout.putBelow(name,referent,delta);
	}

	protected void putAbove(String name,String referent) {
		m_Layout.putAbove(name,referent);
	}
	
	protected void putAbove(String name,String referent,int delta) {
		m_Layout.putAbove(name,referent,delta);
	}
	
	protected void alignBelow(String name,String referent) {
		m_Layout.alignBelow(name,referent);
	}
	
	protected void alignBelow(String name,String referent,int delta) {
		m_Layout.alignBelow(name,referent,delta);
	}
	
	protected void putRight(String name,String referent) {
		m_Layout.putRight(name,referent);
	}
	
	protected void putRight(String name,String referent,int delta) {
		m_Layout.putRight(name,referent,delta);
	}
	
	protected void putLeft(String name,String referent) {
		m_Layout.putLeft(name,referent);
	}
	
	protected void putLeft(String name,String referent,int delta) {
		m_Layout.putLeft(name,referent,delta);
	}
	
	protected void stickLeft(String name) {
		m_Layout.stickLeft(name);
	}

	protected void stickLeft(String name,int delta) {
		m_Layout.stickLeft(name,delta);
	}
	
	protected void stickRight(String name) {
		m_Layout.stickRight(name);
	}

	protected void stickTop(String name) {
		m_Layout.stickTop(name);
	}
	
	protected void stickBottom(String name) {
		m_Layout.stickBottom(name);
	}
	
	protected void hCenter(String name) {
		m_Layout.hCenter(name);
	}
	
	protected void hCenter(String name,String referent) {
		m_Layout.hCenter(name,referent);
	}
	
	protected void vCenter(String name) {
		m_Layout.vCenter(name);
	}
	
	protected void setWidth(String name,String referent) {
		m_Layout.setWidth(name,referent);
	}
	
	protected void setHeight(String name,String referent) {
		m_Layout.setHeight(name,referent);
	}
	
	protected void vCenter(String name,String referent) {
		m_Layout.vCenter(name,referent);
	}
	
	// ======================================================================
	// Instance variables
	// ======================================================================	
	protected ArchLayout m_Layout = new ArchLayout(); 
}
