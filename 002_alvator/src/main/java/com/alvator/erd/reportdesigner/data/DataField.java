/*
 * Represents one column of a report data source, its name and data type, as something Swing drag
 * and drop can carry. The object itself is the transfer payload under its own data flavor, so a
 * drop target that asks for that flavor gets this same instance back and can read its source, name
 * and type.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.DataType;
import com.alvator.report2.raw.model.DataSource;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DataField implements Transferable
{
	/**
	 * Built from a MIME type alone. Drop targets check for this shared constant.
	 */
	public static final DataFlavor DATAFIELD_FLAVOR = new DataFlavor("application/x-elixir-data-field", null);
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataField.class);

	public DataField(DataSource inDataSource, String inName, DataType inType)
	{
		m_DataSource = inDataSource;
		m_Name = inName;
		m_Type = inType;
	}

	public String toString()
	{
		// Tree label: for example, a column named ID shows as "ID : " followed by the type's own
		// string.
		return m_Name + " : " + m_Type;
	}

	public DataSource getDataSource()
	{
		return m_DataSource;
	}
	private DataSource m_DataSource;


	public String getName()
	{
		return m_Name;
	}
	private String m_Name;


	public DataType getType()
	{
		return m_Type;
	}
	private DataType m_Type;



	// Transferable region.

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { DATAFIELD_FLAVOR };
	}


	public boolean isDataFlavorSupported(DataFlavor inFlavor)
	{
		return DATAFIELD_FLAVOR.equals(inFlavor);
	}


	public Object getTransferData(DataFlavor inFlavor)
	throws UnsupportedFlavorException, IOException
	{
		// Returns this object itself, not a copy, so the receiver gets the live field. Any other
		// flavor yields null.
		if (DATAFIELD_FLAVOR.equals(inFlavor))
		{
			return this;
		}
		else
		{
			return null;
		}
	}


	// end of Transferable region.

}
