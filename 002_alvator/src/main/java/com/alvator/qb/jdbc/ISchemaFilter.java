/*
 * Tests JDBC metadata rows against filters; ALL is a shared instance that ignores added filters
 * and accepts every row.
 */
package com.alvator.qb.jdbc;

public interface ISchemaFilter
{
	ISchemaFilter ALL = new All();
	
	void addSchemaFilter( String name, String regex );
	
	static class All implements ISchemaFilter
	{
		public void addSchemaFilter( String name, String regex ) 
		{ 
			// Do nothing
		}
		
		public boolean match( java.sql.ResultSet rs ) throws java.sql.SQLException
		{
			return true;
		}
	}
	
	boolean match( java.sql.ResultSet rs ) throws java.sql.SQLException;
}
