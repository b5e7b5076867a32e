/*
 * Swing table model that copies an entire JDBC ResultSet into memory during construction, keeping
 * the column labels and every cell as a string. Afterwards it needs the ResultSet no further, and
 * it offers no way to change cells.
 */
package com.alvator.qb.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ResultSetTableModel extends AbstractTableModel 
{
	public ResultSetTableModel( ResultSet rs ) throws SQLException
	{
		buildArray( rs );
	}

	private void buildArray( ResultSet rs ) throws SQLException
	{
		final ResultSetMetaData meta = rs.getMetaData();
		final int               cnum = meta.getColumnCount();
		
		m_ColumnLabels = new String[ cnum ];
		for ( int i = 0; i < cnum; i++ ) 
			m_ColumnLabels[i] = meta.getColumnLabel( i + 1 );
		
		// Reads every remaining row from the cursor's current position, leaving the caller's
		// ResultSet past its last row.
		for (;;)
		{
			if ( rs.next() ) 
			{
				final String [] row = new String[ cnum ];
				
				for ( int i = 0; i < cnum; i++ )
				{
					// Each value is converted to text; SQL NULL becomes a null cell.
					row[i] = rs.getString( i + 1 );  // Note: index starts at 1
				}
				
				m_Rows.add( row );
			}
			else 
			{
				 break;
			}
		}
	}
	
	@Override 
	public int getRowCount()           { return m_Rows.size();      }  
	
	@Override 
	public int getColumnCount()        { return m_ColumnLabels.length; }

	@Override 
	public String getColumnName( int i ) { return m_ColumnLabels[i];     } 

	@Override 
	public Object getValueAt( int rownum, int colnum ) { return m_Rows.get( rownum )[colnum]; }

	private List< String[] > m_Rows = new ArrayList< String[] >();

	private String[] m_ColumnLabels;
}
