/*
 * Contract for one tab of the chooser dialog: it shows a component, reads and writes the shared
 * URL field, and says which URLs it handles.
 */
package com.alvator.wizard.filter;

import javax.swing.JComponent;
import javax.swing.JTextField;

public interface IDataSetProviderTab
{
    public String getTabName();

    public JComponent getComponent();

    public void setURLField( JTextField urlField );

    public void setURL( String url );

    public boolean isValidURL( String url );

    public void dispose();
}
