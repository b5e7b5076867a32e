/*
 * Turns a parent table on its side. Each parent row's value in the invert column becomes the name
 * of a new column. Each selected field becomes one output row, holding that field's values across
 * all parent rows, optionally led by a column naming the field. The definition lives in an
 * InvertDataNode, set through setProcessorNode or rebuilt from XML by loadFrom; saveTo writes it
 * back with any stored schema. pushTo rebuilds the schema from live data on every run, while
 * inferSchema and invertSchema build the same layout for the wizard, and getMatchingType picks one
 * type for all inverted columns.
 */
package com.alvator.data2.datasource.processor.invert;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IAdaptable;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IViewModel;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.CompositeScope;
import com.alvator.data2.datasource.processor.BasicProcessor;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.datasource.processor.invert.InvertDataNode;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.MutableDataSource;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.ensemble.wizard.processor.ProcessorWizard;
import org.jdom.Element;
import com.alvator.js.JavaScriptEngine;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import nucleus.Elixir;

public class InvertDataProcessor2 extends BasicProcessor
{
	/*
	 * IAdaptable
	 */
	@Override
	public <T> T getAdapter(Class<T> clazz) {
		// Only IAdaptable and IDataSource are answered, and the data source adapter is the owning
		// source m_Owner, not this processor; any other class yields null.
		if (clazz == IAdaptable.class)
			return clazz.cast(this);
		else if (clazz == IDataSource.class)
			return clazz.cast(m_Owner);
		else
			return null;
	}
	
	/**
	 * Init the processor when it is declared to this data source
	 * @arg node
	 */
	public void setProcessorNode(ProcessorNode node)
	{
		// The cast assumes the node was made for this processor, since any other ProcessorNode
		// type throws ClassCastException. The schema is copied from the node so getSchema has a
		// value before the first push.
		m_Node = (InvertDataNode)node;
		m_Schema = m_Node.getSchema();
	}
	
	/**
	 * Get the processor node
	 * @return
	 */
	public ProcessorNode getProcessorNode()
	{
		return m_Node;
	}
	
	/**
	 * Get the name of this type
	 * @return
	 */
	public String getName()
	{
		return "Invert Data";
	}
	
	/**
	 * Get this processor type
	 * @return
	 */
	public String getType()
	{
		return "InvertData";
	}
	
	/**
	 * Get the description of this data source
	 * @return
	 */
	public String getDescription()
	{
		return null;
	}
	
	/**
	 * Get the schema of this data source
	 * @return null if schema is unknown
	 */
	public DataSchema getSchema()
	{
		return m_Schema;
	}
	
	/**
	 * Load data source definition from a JDOM Element.
	 * @param elem
	 * @throws IOException
	 */
	public void loadFrom(Element elem) throws IOException
	{
		String type = elem.getAttributeValue("type");
		if (!getType().equals(type))
			throw new IOException("Type " + getType() + " expected. Got " + type);
		
		Element invert = elem.getChild("invert-data", Data2Constants.NS_DATASOURCE);
		String invertColumn = invert.getAttributeValue("invert-column");
		String fieldName = invert.getAttributeValue("field-name");
		
		List<String> fields = new ArrayList<String>();
		List<Element> field_list = invert.getChildren("field", Data2Constants.NS_DATASOURCE);
		// Field elements with a missing or empty name are dropped, so the kept list holds only
		// named fields, in document order.
		for (Element field : field_list) {
			String name = field.getAttributeValue("name");
			if (StringUtil.notEmpty(name))
				fields.add(name);
		}
		
		String[] keep = new String[fields.size()];
		fields.toArray(keep);
		
		m_Node = new InvertDataNode(invertColumn, fieldName, keep);
		// A schema is optional here: readSchema gives null when there is no schema child, and the
		// node is handed that null too.
		m_Schema = readSchema(invert);
		m_Node.setSchema(m_Schema);
	}
	
	/**
	 * Save data source definition to a JDOM Element.
	 * @param elem
	 */
	public void saveTo(Element elem)
	{
		elem.setAttribute("type", getType());
		Element invert = new Element("invert-data", Data2Constants.NS_DATASOURCE);
		if (m_Node != null) {
			// attr writes null node values as empty strings, so a later loadFrom reads back an
			// empty invert column or field name rather than null.
			invert.setAttribute("invert-column", attr(m_Node.getInvertColumn()));
			invert.setAttribute("field-name", attr(m_Node.getFieldName()));
			String[] fields = m_Node.getFields();
			for (int i = 0; i < fields.length; i++) {
				Element field = new Element("field", Data2Constants.NS_DATASOURCE);
				field.setAttribute("name", attr(fields[i]));
				invert.addContent(field);
			}
		}
		
		// Without a schema no schema child is written, which matches readSchema returning null on
		// load.
		if (m_Schema != null)
			writeSchema(invert, m_Schema);
		
		elem.addContent(invert);
	}
	
	private String attr(String str)
	{
		return str == null ? "" : str;
	}
	
	private DataSchema readSchema(Element elem)
	{
		DataSchema schema = null;
		Element schema_elem = elem.getChild("schema", Data2Constants.NS_DATASOURCE);
		if (schema_elem != null)
			schema = DataSourceDefinition.loadSchema(schema_elem);
		return schema;
	}
	
	private void writeSchema(Element elem, DataSchema schema)
	{
		DataSourceDefinition.saveSchema(schema, elem);
	}
	
	/**
	 * Push data through the listener
	 * @param listener
	 * @throws DataException
	 */
	public void pushTo(PushContext context, DataListener listener) throws DataException
	{
		// When there is no node, or (below) no parent column matches the invert column, the
		// listener still gets a start and end pair with no records in between, so consumers see an
		// empty result.
		if (m_Node == null) {
			listener.startData(this);
			listener.endData(this);
			return;
		}
			
		// The whole parent output is buffered, because every parent row is needed to name the
		// output columns before the first record can be sent.
		DataTable data = DataTable.build(context, m_Parent, m_Owner);
		DataSchema parentSchema = data.getSchema();
		int columnIndex = parentSchema.getColumnIndex(m_Node.getInvertColumn());
		if (columnIndex < 0) {
			listener.startData(this);
			listener.endData(this);
			return;
		}
		
		DataType columnType = parentSchema.getColumnType(columnIndex);
		String fieldName = m_Node.getFieldName();
		String[] selected = m_Node.getFields();
		int[] fieldIndexes = new int[selected.length];
		DataType[] types = new DataType[selected.length];
		
		// A selected field missing from the parent keeps index -1 and a null type, and its output
		// row then has every value cell null.
		for (int i = 0; i < selected.length; i++) {
			fieldIndexes[i] = parentSchema.getColumnIndex(selected[i]);
			if (fieldIndexes[i] >= 0)
				types[i] = parentSchema.getColumnType(fieldIndexes[i]);
		}
		
		// getMatchingType reads element 0, so it is called only when at least one field is
		// selected; with no fields the type falls back to STRING and no rows are sent anyway.
		DataType matchingType = types.length > 0 ? getMatchingType(types) : DataType.STRING;
		
		SchemaBuilder schemaBuilder = new SchemaBuilder(true);
		int offset = 0;
		// offset is 1 when a field-name column leads each row and 0 otherwise; it shifts every
		// value cell one place right.
		if (StringUtil.notEmpty(fieldName)) {
			schemaBuilder.add(fieldName, DataType.STRING, new DataAttributes());
			offset ++;
		}
		
		DataRecord[] records = data.getRecords();
		for (int col = 0; col < records.length; col ++) {
			// Each parent row's invert value, formatted as text, names one output column, so
			// column order follows parent row order. For example, rows A, B, C with field name
			// Metric give columns Metric, A, B, C.
			String invertedColumnName = parentSchema.format(columnType, records[col].getData(columnIndex));
			// Unlike invertSchema, which only reports duplicates, a repeated name here aborts the
			// push with a RuntimeException. A value equal to the field-name column also counts as
			// a repeat.
			if (schemaBuilder.contains(invertedColumnName)) {
				throw new RuntimeException("InvertData: Duplicate column name: " + 
						invertedColumnName + " in " + m_Node.getInvertColumn());
			}
			schemaBuilder.add(invertedColumnName, matchingType, new DataAttributes());
		}
		
		// The new schema replaces the stored one, so after a push getSchema describes what was
		// actually sent.
		m_Schema = schemaBuilder.getSchema();
		
		listener.startData(this);
		// One record is sent per selected field, in the node's order. A false return from
		// processRecord stops early, but endData is still sent.
		for (int field = 0; field < selected.length; field++) {
			Object[] values = new Object[m_Schema.getColumnCount()];
			if (offset > 0)
				values[0] = selected[field];
			
			// Output cell col+offset takes its value from parent row col. For example, with offset
			// 1 and three parent rows there are four cells, and col runs 0 to 2, filling cells 1
			// to 3 from rows 0 to 2.
			for (int col = 0; col + offset < values.length; col ++) {
				if (fieldIndexes[field] >= 0)
					values[col + offset] = records[col].getData(fieldIndexes[field]);
			}
			
			DataRecord rec = new DataRecord(m_Schema, values);
			if (!listener.processRecord(rec))
				break;
		}
		listener.endData(this);
	}
	
	//*******************************************************************
	// Helper functions
	//*******************************************************************
	
	protected static DataSchema inferSchema(ProcessorWizard wizard, InvertDataNode node, DataSchema schema)
	{
		// Returns null when the current view is not a DSPanel, when the input is not found, or
		// when inference fails. When the user cancels the parameter wizard, it returns the given
		// schema unchanged.
		DataSchema newSchema = null;
		
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		IViewModel model = Elixir.get(IViewModel.class);
		if (!(model.getCurrentView() instanceof DSPanel))
			return null;
		
		DSPanel dsp = (DSPanel) model.getCurrentView();
		IDataSource input = dsp.getDataSource(wizard.getInput());
		
		if (input != null) {
			HashMap parameters = null;
			List params = input.getParameters(); // in case the input node has parameters
			// If the input takes parameters, the user is asked for them first, and their values go
			// into the push context used to build the table.
			if (params.size() > 0) {
				ParameterUI ui = new ParameterUI(params, null);
				frame.showWizard(ui);
				if (!ui.isFinished())
					return schema;
				
				parameters = new HashMap<String, Object>();
				ui.populateProperties(parameters);
			}
			
			DefaultPushContext pushContext = new DefaultPushContext();
			if (parameters != null)
				pushContext.setParameters(parameters);
			
			JavaScriptEngine engine = null;
			try {
				// The cast assumes the panel's source unwraps to a CompositeDataSource; a failed
				// cast is caught below as a RuntimeException and reported. The composite's script
				// runs in its scope before the input is built, and a script error is reported
				// without stopping inference.
				CompositeDataSource cds = (CompositeDataSource) MutableDataSource.unwrap(dsp.getDataSource());
				engine = JavaScriptEngine.getInstance();
				CompositeScope composite = new CompositeScope(cds);
				engine.pushScope(composite);
				String script = cds.getJavaScript();
				if (StringUtil.notEmpty(script)) {
					try {
						engine.execute("Composite Script", script);
					} catch (Throwable e) {
						IErrorHandler eh = Elixir.get(IErrorHandler.class);
						eh.error(I18N.ENSEMBLE.getString("CachePage.COMPOSITE_SCRIPT_ERROR"), e);
					}
				}
				
				DataTable table = DataTable.build(pushContext, input);
				newSchema = invertSchema(table, node);
			} catch (RuntimeException | DataException e) {
				(Elixir.get(IErrorHandler.class)).error(I18N.ENSEMBLE
						.getString("Error.CANT_INFER_SCHEMA"), e);
			} finally {
				// Cleanup runs whenever an engine was obtained, popping the scope pushed above and
				// disposing the shared instance.
				if (engine != null) {
					engine.popScope();
					JavaScriptEngine.disposeInstance();
				}
			}
		}
		
		return newSchema;
	}
	
	/**
	 * Builds the same layout as pushTo for the wizard. Repeated names are gathered and reported
	 * once to the user instead of failing, and only the first occurrence of each gets a column.
	 * With no selected fields, or an invert column the table lacks, only the optional field-name
	 * column is returned.
	 */
	private static DataSchema invertSchema(DataTable data, InvertDataNode node)
	{
		String invertColumn = node.getInvertColumn();
		String fieldName = node.getFieldName();
		String[] selected = node.getFields();
		
		SchemaBuilder sb = new SchemaBuilder(true);
		if (StringUtil.notEmpty(fieldName)) {
			sb.add(fieldName, DataType.STRING, new DataAttributes());
		}
		
		if (selected.length > 0) {
			DataSchema parentSchema = data.getSchema();
			int columnIndex = parentSchema.getColumnIndex(invertColumn);
			if (columnIndex < 0)
				return sb.getSchema();
			
			DataType columnType = parentSchema.getColumnType(columnIndex);
			DataType[] types = new DataType[selected.length];
			for (int i = 0; i < selected.length; i++) {
				int fieldIndex = parentSchema.getColumnIndex(selected[i]);
				if (fieldIndex >= 0)
					types[i] = parentSchema.getColumnType(fieldIndex);
			}
			
			DataType matchingType = getMatchingType(types);
			
			DataRecord[] records = data.getRecords();
			
			// check for duplicate column name
			Set<String> dups = new TreeSet<String>();
			for (int row = 0; row < records.length; row++) {
				String newColumnName = parentSchema.format(columnType, records[row].getData(columnIndex));
				if (sb.contains(newColumnName))
					dups.add(newColumnName);
				else
					sb.add(newColumnName, matchingType, new DataAttributes());
			}
			
			// Report duplicate columns
			if (dups.size() > 0) {
				StringBuffer buffer = new StringBuffer("Duplicate columns found: ");
				Iterator<String> iter = dups.iterator();
				while (iter.hasNext()) {
					buffer.append(iter.next());
					if (iter.hasNext())
						buffer.append(", ");
				}
				
				IErrorHandler eh = Elixir.get(IErrorHandler.class);
				eh.userError(buffer.toString());
			}
		}
		
		return sb.getSchema();
	}
	
	/**
	 * Picks one type for all inverted columns: the shared type if every type id matches, else a
	 * numeric result, else TIMESTAMP, else STRING. A null entry from a missing field fails all
	 * three checks, which forces STRING. The array must not be empty, because allSame reads
	 * element 0.
	 */
	private static DataType getMatchingType(DataType[] types)
	{
		DataType type = allSame(types);
		if (type != null)
			return type;
		
		type = allNumeric(types);
		if (type != null)
			return type;
		
		type = allDate(types);
		if (type != null)
			return type;
		
		return DataType.STRING;
	}
	
	private static DataType allSame(DataType[] types)
	{
		DataType first = types[0];
		if (first == null)
			return null;
		
		for (int i = 1; i < types.length; i++) {
			if (types[i] == null)
				return null;
			
			if (first.getTypeId() != types[i].getTypeId())
				return null;
		}
		
		return first;
	}
	
	private static DataType allNumeric(DataType[] types)
	{
		boolean hasDouble = false;
		boolean hasDecimal = false;
		// Every entry must be non-null and numeric. Any type id of 18 makes the result DECIMAL;
		// otherwise any id of 6 makes it DOUBLE; otherwise the result is LONG.
		for (int i = 0; i < types.length; i++) {
			if (types[i] == null)
				return null;
			
			if (!types[i].isNumeric())
				return null;
			
			int type = types[i].getTypeId();
			if (type == 6)
				hasDouble = true;
			else if (type == 18)
				hasDecimal = true;
		}
		
		if (hasDecimal)
			return DataType.DECIMAL;
		if (hasDouble)
			return DataType.DOUBLE;
		
		return DataType.LONG;
	}
	
	private static DataType allDate(DataType[] types)
	{
		// Succeeds only when every type id is 4, 12 or 13, and in that case always returns
		// TIMESTAMP.
		for (int i = 0; i < types.length; i++) {
			if (types[i] == null)
				return null;
			
			int type = types[i].getTypeId();
			if (type != 4 && type != 12 && type != 13)
				return null;
		}
		
		return DataType.TIMESTAMP;
	}
	
	//*******************************************************************
	// Members
	//*******************************************************************
	
	private InvertDataNode m_Node;
	/**
	 * Set from the node or from loaded XML, overwritten by every pushTo, and possibly null.
	 */
	private DataSchema m_Schema;
}
