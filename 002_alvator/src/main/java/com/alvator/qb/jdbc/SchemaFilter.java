/*
 * Accepts a JDBC metadata row by regex on named columns; patterns are compiled when added, and a
 * later pattern for the same name replaces the earlier one.
 */
package com.alvator.qb.jdbc;

import java.util.HashMap;
import java.util.Map;

public class SchemaFilter implements ISchemaFilter
{
	public void addSchemaFilter( String name, String regex )
	{
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile( regex );
		
		m_SchemaField.put( name, pattern );
	}
	
	public boolean match( java.sql.ResultSet rs ) throws java.sql.SQLException
	{
		// With no filters nothing matches, the opposite of ISchemaFilter.ALL.
		if ( m_SchemaField.isEmpty() ) return false;
		
		for ( final String name : m_SchemaField.keySet() )
		{
			final String value = rs.getString( name );
			final java.util.regex.Pattern pattern = m_SchemaField.get( name );
			
			// The first named column, in HashMap order, with a non-null value decides alone, and
			// find() matches anywhere: "PUB" accepts "MYPUB". Rows where every named column is
			// null are rejected.
			if ( value != null ) return pattern.matcher( value ).find();
		}
		
		return false;
	}
	
	private Map< String, java.util.regex.Pattern > m_SchemaField = new HashMap< String, java.util.regex.Pattern >();
}
