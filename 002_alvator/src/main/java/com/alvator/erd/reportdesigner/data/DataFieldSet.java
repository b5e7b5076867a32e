/*
 * Bundles several data fields so they can be dragged as one unit. Its flavor differs from the
 * single-field one, so a drop target can tell a multi-column drag from a single column. As with a
 * single field, the set itself is the payload.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.ElxLoggerJ;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DataFieldSet implements Transferable
{
	public static final DataFlavor DATAFIELD_SET_FLAVOR = new DataFlavor("application/x-elixir-data-field-set", null);
	private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(DataFieldSet.class);

	public DataFieldSet(DataField[] inDataFields)
	{
		// Keeps the caller's array as given; getDataFields hands back that same array.
		m_DataFields = inDataFields;
	}


	public DataField[] getDataFields() { return m_DataFields; }
	private DataField[] m_DataFields;


	// Transferable region.

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { DATAFIELD_SET_FLAVOR };
	}


	public boolean isDataFlavorSupported(DataFlavor inFlavor)
	{
		return DATAFIELD_SET_FLAVOR.equals(inFlavor);
	}


	public Object getTransferData(DataFlavor inFlavor)
		throws UnsupportedFlavorException, IOException
	{
		if (DATAFIELD_SET_FLAVOR.equals(inFlavor))
		{
			// Returns this set itself; any other flavor yields null.
			return this;
		}
		else
		{
			return null;
		}
	}


	// end of Transferable region.

}
