/*
 * Contract for one tab of the data set chooser: its name and component, the shared URL field, URL
 * updates, validation and disposal.
 */
package com.alvator.ensemble.wizard.filter;

import javax.swing.JComponent;
import javax.swing.JTextField;

public interface IDataSetProviderTab {
    public String getTabName();

    public JComponent getComponent();

    public void setURLField(JTextField urlField);

    public void setURL(String url);

    public boolean isValidURL(String url);

    public void dispose();
}
