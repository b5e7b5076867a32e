/*
 * Builds a query-builder model from database metadata returned as XML by the ISchemaAccess
 * service. load stores the connector, sets the model's identifier quote string, and adds a QBTable
 * for each table element, plus each view element when asked, that the model does not hold yet.
 * fillTable uses the stored connector, so load or setConnector must come first. It fetches one
 * table's column XML and adds its columns and attributes once, recording every foreign key. Each
 * fillTable then retries all recorded foreign keys, adding a type-1 link whenever the referenced
 * table and column exist.
 */
package com.alvator.qb.jdbc;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataException;
import com.alvator.data2.TableIdentifier;
import com.alvator.data2.attributes.ForeignKey;
import com.alvator.data2.datasource.jdbc.JDBCConnector;
import org.jdom.Element;
import com.alvator.qb.model.QBColumn;
import com.alvator.qb.model.QBModel;
import com.alvator.qb.model.QBTable;
import com.alvator.remote.ISchemaAccess;
import com.alvator.util.Pair;

import java.util.ArrayList;
import java.util.List;

import nucleus.Elixir;

public class SchemaExtractor3
{
	public SchemaExtractor3( QBModel model )
	{
		m_Model = model;
	}
	
	public void load( JDBCConnector connector, boolean getViews ) throws DataException
	{
		m_Connector = connector;
		
		// The root element carries the quote string attribute and the table and view children in
		// the datasource namespace.
		Element root = Elixir.get( ISchemaAccess.class ).getTableMetadata( m_Connector ).getRootElement();

		m_Model.setQuoteString( root.getAttributeValue( "identifier-quote-string" ));
					
		buildTables( root );
		
		if ( getViews )
		{
			buildViews( root );
		}
	}
	
	public void fillTable( QBTable table ) throws DataException
	{
		ISchemaAccess schemaAccess = Elixir.get( ISchemaAccess.class );
		
		Element   root = schemaAccess.getColumnMetadata( m_Connector, table.getCatalog (), table.getSchema (), table.getName() ).getRootElement();
		
		buildColumns( root, table );
	}
	
	public void setConnector( JDBCConnector connector )
	{
		m_Connector = connector;
	}
	
	private
	void buildTables( Element elem )
	{
		
		for ( Element table : (List< Element >)elem.getChildren( "table", Data2Constants.NS_DATASOURCE ))
		{
			TableIdentifier ident = new TableIdentifier();
			
			ident.type    = "TABLE";
			ident.catalog = table.getAttributeValue( "catalog" );
			ident.schema  = table.getAttributeValue( "schema"  );
			ident.table   = table.getAttributeValue( "name"    );

			// Tables already in the model are left as they are, so repeated loads add no
			// duplicates.
			if ( m_Model.getTable( ident ) == null )
				new QBTable( m_Model, ident );
		}
	}
	
	private
	void buildViews( Element elem )
	{
		
		for ( Element table : (List< Element >)elem.getChildren( "view", Data2Constants.NS_DATASOURCE ))
		{
			TableIdentifier ident = new TableIdentifier();
			
			ident.type    = "VIEW";
			ident.catalog = table.getAttributeValue( "catalog" );
			ident.schema  = table.getAttributeValue( "schema"  );
			ident.table   = table.getAttributeValue( "name"    );

			if ( m_Model.getTable( ident ) == null )
				new QBTable( m_Model, ident );
		}
	}
	
	private
	void buildColumns( Element elem, QBTable table )
	{

		// Columns are built only for a table that has none, so filling the same table twice adds
		// nothing; links are still rebuilt.
		if ( !table.hasColumns() )
		{
			for ( Element column : (List< Element >)elem.getChildren( "column", Data2Constants.NS_DATASOURCE ))
			{
				String name = column.getAttributeValue( "name" );
				// A missing or non-numeric type attribute throws NumberFormatException.
				int    type = Integer.parseInt( column.getAttributeValue( "type" ));
				
				QBColumn qs = new QBColumn( table, name, type );
				
				table.addColumn( qs );
				
				buildAttributes( column, qs );
			}
		}
		
		buildLinks();
	}
	
	private
	void buildAttributes( Element elem, QBColumn qs )
	{

		for ( Element attribute : (List< Element >)elem.getChildren( "attribute", Data2Constants.NS_DATASOURCE ))
		{
			DataAttribute attr = DataAttribute.newDataAttribute( attribute );
			
			// Attribute elements for which newDataAttribute yields null are skipped.
			if ( attr != null )
			{
				qs.addAttribute( attr );
				
				if ( attr instanceof ForeignKey )
					m_FKeys.add( new Pair< ForeignKey, QBColumn >( (ForeignKey)attr, qs ));
			}
		}
	}
	
	private
	void buildLinks()
	{
		// m_FKeys is never cleared, so each call retries keys from every table filled so far, and
		// a key whose target was not found earlier can link later.
		for ( Pair< ForeignKey, QBColumn > pair : new ArrayList< Pair< ForeignKey, QBColumn >>( m_FKeys ))
		{
			String qtid = pair.first.getTable();

			QBTable table = m_Model.getTable( qtid );

			if ( table != null )
			{
				QBColumn column = table.getColumn( pair.first.getColumn() );

				QBColumn other  = pair.second;
				
				if ( column != null )
				{
					// link type 1: foreign key relationship
					m_Model.addLink( 1, column, other );
				}
			}
		}
	}
	
	private final QBModel     m_Model;
	
	/**
	 * Set by load or setConnector; fillTable reads it.
	 */
	private JDBCConnector              m_Connector;
	
	private final List< Pair< ForeignKey, QBColumn >> m_FKeys = new ArrayList< Pair< ForeignKey, QBColumn >>();
	
	public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger( SchemaExtractor2.class );
}
