package com.alvator.data2.datasource.jdbc;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JTextField;

/**
 * Supplies JDBC driver choices to the UI. isRemote tells the client implementation from the server
 * one.
 */
public interface IJDBCDrivers
{
	/** Is this class the client or the server version of the interface? */
    boolean 		isRemote();
    
    /** Get the drivers model for selecting drivers. */
    ComboBoxModel	getDrivers();
    
    /** Get a filtered list of drivers. */
    List<JDBCDriver> 	getAvailableDrivers();
    
    /** Display the availability of a driver in a text field. */
    void 		showAvailability(JTextField driver);
}
