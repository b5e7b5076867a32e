package com.alvator.arch;

import com.alvator.arch.licence.LicenceException;

import java.awt.Window;

import javax.swing.JTable;

/**
 * User management interface for use when no data base is attached.
 */
public class NullUser implements IUser {
	
	/** {@inheritDoc} */
	@Override
	public void loadFrameData(String name,Window frame) {	
	}

	/** {@inheritDoc} */
	@Override
	public void saveFrameData(String name,Window frame) {	
	}

	/** {@inheritDoc} */
	@Override
	public void loadTableData(String name,JTable table) {
	}

	/** {@inheritDoc} */
	@Override
	public void saveTableData(String name,JTable table) {
	}

	/** {@inheritDoc} */
	@Override
	public int getSplit(String name,int defaultValue) {
		return defaultValue;
	}

	/** {@inheritDoc} */
	@Override
	public void setSplit(String name,int splitPos) {	
	}	

	/** {@inheritDoc} */
	@Override
	public int getInt(String name,int defaultValue) {
		return defaultValue;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setInt(String name,int value) {		
	}
	
	/** {@inheritDoc} */
	@Override
	public String getString(String name,String defaultValue) {
		return defaultValue;
	}
	
	/** {@inheritDoc} */
	@Override
	public void setString(String name,String value) {
	}
	
	/**
	 * Unsupported operation.
	 * @param data New license data.
	 * @exception LicenceException Always.
	 */
	public void saveLicense(String data) throws LicenceException {
		throw new LicenceException("Unsupported Operation");
	}
    
}
