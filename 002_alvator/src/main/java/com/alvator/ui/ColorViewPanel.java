package com.alvator.ui;

import com.alvator.i18n.Bundle;
import com.alvator.icons.StandardIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
* A panel which displays a ColorView together with a button
* for invoking a color chooser dialog so that the ColorView
* panel can be updated.
*
* @see com.alvator.ui.ColorView
*/
public class ColorViewPanel extends JPanel implements ActionListener
{	private final JButton m_Button;
	private final ColorView m_View;
	private String m_Title;

	/**
	 * Creates a color view panel.
	 */
	public ColorViewPanel()
	{	this(null);
	}

	/**
	 * Creates a color view panel.
	 */
	public ColorViewPanel(String name)
	{	if(name != null)
		{	setName(name);
		}
		setLayout(new BorderLayout());
		m_Button = new JButton(StandardIcons.COLOR);
		m_Button.setMargin(new Insets(0, 0, 0, 0));
		m_Button.addActionListener(this);
		m_View = new ColorView(StandardColor.TRANSPARENT);
		add(m_Button, BorderLayout.WEST);
		add(m_View, BorderLayout.CENTER);
		// This is the default chooser title. setDialogTitle replaces it from the next button click
		// on.
		m_Title = Bundle.ARCH.getString("ColorViewPanel.DialogTitle");
	}

	/**
	 * Sets the title of the color chooser dialog.
	 * @param title The title of the color chooser dialog.
	 */
	public void setDialogTitle( String title )
	{
		m_Title = title;
	}

	/**
	 * Sets the displayed color.
	 * @param c The new color to display.
	 */
	public void setColor(Color c)
	{	m_View.setColor(c);
	}

	/**
	 * Returns the displayed color.
	 * @return the displayed color.
	 */
	public Color getColor()
	{	return(m_View.getColor());
	}

	/**
	 * An action was performed. For now, this can only be the button click.
	 * @param e The event.
	 */
	public void actionPerformed( ActionEvent e )
	{	Color c = JColorChooserEx.showDialog(this, m_Title, m_View.getColor());
		// A null result changes nothing and notifies no listener.
		if(c != null)
		{	m_View.setColor(c);

			// Notify registered change listeners.
			ChangeEvent ce = new ChangeEvent(this);
			// Listeners hear only changes made through the chooser, never setColor calls. The list
			// is iterated directly, so a listener must not add or remove listeners inside
			// stateChanged.
			for(ChangeListener l : m_Listeners)
			{	l.stateChanged(ce);
			}
		}
	}

	/**
	 * Enable (or disable) the panel.
	 */
	public void setEnabled( boolean b )
	{	super.setEnabled(b);
		// Swing does not carry enabled state to child components, so the button is switched here
		// so the chooser cannot be opened while disabled.
		m_Button.setEnabled(b);
	}

	/**
	 * Adds a change listener.
	 * @param cl A change listener.
	 */
	public void addChangeListener( ChangeListener cl )
	{
		// Duplicates are kept. A listener added twice is notified twice, and each remove drops
		// only one copy.
		m_Listeners.add(cl);
	}
	
	/**
	 * Removes a change listener.
	 * @param cl A change listener.
	 */
	public void removeChangeListener( ChangeListener cl )
	{
		m_Listeners.remove(cl);
	}

	// Change listeners.
	private List<ChangeListener> m_Listeners = new ArrayList<ChangeListener>();
}
