/*
 * Runs a diagram of nodes as a chain of data sources. Each node is turned, on demand and once,
 * into an IDataSource that reads the sources of the nodes flowing into it, so pushing the result
 * node's source pulls the whole flow. Node sources are memoized in m_Sources until
 * rebuildFromDiagram or setDiagram clears them, and m_Building catches flows that loop. pushTo
 * clears the memo, pushes a CompositeScope on the shared JavaScript engine, runs the composite
 * script, pushes the records and then pops the scope. m_SubFlows links each sub-diagram back to
 * the node that owns it.
 */
package com.alvator.data2.datasource.composite;

import com.alvator.canvas.corego.GO;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.xml.JDOMReader;
import com.alvator.canvas.xml.JDOMWriter;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.BaseDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.processor.IProcessor;
import com.alvator.data2.datasource.processor.ProcessorNode;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.ConcatGO;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.DataFlowGO;
import com.alvator.ensemble.canvas.DataSourceGO;
import com.alvator.ensemble.canvas.DataStoreGO;
import com.alvator.ensemble.canvas.DerivativeGO;
import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.JoinGO;
import com.alvator.ensemble.canvas.ParametersGO;
import com.alvator.ensemble.canvas.ProcessorGO;
import com.alvator.ensemble.canvas.ResultGO;
import com.alvator.ensemble.canvas.SortGO;
import com.alvator.ensemble.canvas.sub.InputGO;
import com.alvator.ensemble.canvas.sub.OutputGO;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A data source made of a flow: the diagram of a .ds file, whose nodes read data sources and join,
 * sort, filter, derive, concatenate, process and store their records. Its records are those that
 * reach the result node. Each node gets a data source of its own (getDataSource(go)) that reads the
 * nodes before it; rebuildFromDiagram drops them after the diagram changed. The composite's
 * JavaScript (initScript) runs before a push, so nodes' expressions can use what it declares.
 */
public class CompositeDataSource extends BaseDataSource {

	/**
	 * Maps a processor type name to the class that implements it. The class is loaded by name when
	 * a processor node is built, and a type missing here can't be run.
	 */
	private static final Map<String, String> PROCESSORS = new HashMap<String, String>();

	static {
		String p = "com.alvator.data2.datasource.processor.";
		PROCESSORS.put("InvertData", p + "invert.InvertDataProcessor2");
		PROCESSORS.put("RemoveDuplicates", p + "remdup.RemoveDuplicatesProcessor");
		PROCESSORS.put("JavaScript", p + "javascript.JavaScriptProcessor");
		PROCESSORS.put("SQL", p + "sql.SQLProcessor");
		PROCESSORS.put("Debug", p + "debug.DebugProcessor");
		PROCESSORS.put("Attributes", p + "attributes.AttributesProcessor");
		PROCESSORS.put("Trim", p + "trim.TrimProcessor");
		PROCESSORS.put("Validation", p + "validation.ValidationProcessor");
		PROCESSORS.put("MapField", p + "map.MapFieldProcessor");
		PROCESSORS.put("Transform", p + "transform.TransformProcessor");
	}

	private CompositeDiagram m_Diagram;
	private String m_JavaScript = "";
	private List<Parameter> m_Parameters = new ArrayList<Parameter>();
	/**
	 * Keyed by node identity; each node's source is built once and reused until the map is
	 * cleared.
	 */
	private final Map<GO, IDataSource> m_Sources = new IdentityHashMap<GO, IDataSource>();
	/**
	 * Marks the nodes whose source is being built right now, so a flow that leads back into itself
	 * can be detected.
	 */
	private final Map<GO, Boolean> m_Building = new IdentityHashMap<GO, Boolean>();

	public CompositeDataSource() {
		// A new composite starts with an empty diagram bound to it.
		setDiagram(new CompositeDiagram(this, "Ensemble"));
	}

	public String getType() {
		return "Composite";
	}

	public CompositeDiagram getDiagram() {
		return m_Diagram;
	}

	public void setDiagram(CompositeDiagram diagram) {
		m_Diagram = diagram;
		if (diagram != null)
			diagram.setDataSource(this);
		// The node sources belonged to the previous diagram, so they are dropped.
		m_Sources.clear();
	}

	public String getJavaScript() {
		return m_JavaScript;
	}

	public void setJavaScript(String script) {
		m_JavaScript = script == null ? "" : script;
	}

	/** The parameters set on the source, or else those the nodes before the result ask for. */
	public List<Parameter> getParameters() {
		// Stored parameters win. With none stored, the nodes behind the result node are asked for
		// theirs; with no diagram or no result node, an empty list comes back.
		if (!m_Parameters.isEmpty() || m_Diagram == null || m_Diagram.getResult() == null)
			return new ArrayList<Parameter>(m_Parameters);
		ArgumentMap map = new ArgumentMap();
		m_Diagram.getResult().buildParameters(map);
		return map.getParameters();
	}

	public void setParameters(List<Parameter> parameters) {
		m_Parameters = parameters == null ? new ArrayList<Parameter>() : new ArrayList<Parameter>(parameters);
	}

	protected String[] getParameterTexts() {
		return new String[0];
	}

	/** The schema of the result node, or the one stored when the flow can't give it. */
	public DataSchema getSchema() {
		ResultGO result = m_Diagram == null ? null : m_Diagram.getResult();
		if (result != null) {
			try {
				// Building the result's source may throw when the flow is incomplete, for example
				// when nothing flows into a node.
				DataSchema schema = getDataSource(result).getSchema();
				if (schema != null)
					return schema;
			}
			catch (RuntimeException ex) {
				// an unfinished flow: fall back to the stored schema
			}
		}
		return super.getSchema();
	}

	// -- running the flow

	/** Runs the composite's JavaScript in the engine's current scope. */
	public void initScript(PushContext ctx) {
		// A blank script does nothing; otherwise the push context is visible to the script as
		// "context".
		if (m_JavaScript.trim().length() == 0)
			return;
		try {
			JavaScriptEngine engine = JavaScriptEngine.getInstance();
			engine.declareBean("context", ctx);
			engine.execute(getName() + " script", m_JavaScript);
		}
		catch (ScriptException ex) {
			// Script errors become unchecked, so pushTo reports them as IllegalStateException
			// rather than as DataException.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/** Pushes the records that reach the result node. */
	public void pushTo(PushContext ctx, DataListener listener) throws DataException {
		ResultGO result = m_Diagram == null ? null : m_Diagram.getResult();
		if (result == null)
			throw new DataException("Composite " + getName() + " has no result node");
		// Node sources are rebuilt on every push, so edits made to the diagram since the last push
		// take effect.
		rebuildFromDiagram(result);
		JavaScriptEngine engine = JavaScriptEngine.getInstance();
		engine.pushScope(new CompositeScope(this));
		try {
			initScript(ctx);
			getDataSource(result).pushTo(ctx, listener);
		}
		finally {
			// Popped in finally, so the engine's scope stack stays balanced when the script or the
			// push throws.
			engine.popScope();
		}
	}

	/** Drops the node sources made so far, so the next ones follow the diagram as it is now. */
	public void rebuildFromDiagram(GO go) {
		m_Sources.clear();
	}

	/** The records a node gives, as a data source. */
	public IDataSource getDataSource(InOutGO go) {
		IDataSource ds = m_Sources.get(go);
		if (ds == null) {
			// put returns the earlier mark when this node is already being built further up the
			// call chain. For A → B → A, building A marks A, building B asks for A again, and that
			// request fails here.
			if (m_Building.put(go, Boolean.TRUE) != null)
				throw new IllegalStateException("The flow loops through " + m_Diagram.getNodeId(go));
			try {
				ds = build(go);
			}
			finally {
				// The mark is removed even when build throws, so a later call can try again.
				m_Building.remove(go);
			}
			// Stored only after a successful build, so a failed build is not memoized.
			m_Sources.put(go, ds);
		}
		return ds;
	}

	/** The node of that name (see CompositeDiagram.getNodeId), else the data source of that name. */
	public IDataSource getDataSource(String name) {
		// Node ids are tried first, so a node shadows a data source of the same name.
		for (GO go : m_Diagram.shapes()) {
			if (go instanceof InOutGO && name.equals(m_Diagram.getNodeId(go)))
				return getDataSource((InOutGO) go);
		}
		// Names that aren't nodes are looked up in the data source manager.
		DataSourceManager dsm = nucleus.Elixir.get(DataSourceManager.class);
		return dsm.getDataSource(dsm, name);
	}

	public DataStore getDataStore(DataStoreGO go) {
		for (DataStore store : getDataStores()) {
			// Matched by node identity; the result is null when the node isn't a store of this
			// diagram.
			if (store.getGO() == go)
				return store;
		}
		return null;
	}

	/** The data store and data drop nodes, by name. */
	public List<DataStore> getDataStores() {
		List<DataStore> list = new ArrayList<DataStore>();
		if (m_Diagram != null) {
			for (GO go : m_Diagram.shapes()) {
				if (go instanceof DataStoreGO)
					list.add(new DataStore(this, (DataStoreGO) go));
			}
		}
		// Sorted by DataStore's own ordering.
		Collections.sort(list);
		return list;
	}

	/** The result of the whole flow, as a store. */
	public DataStore getResult() {
		return new Result(this);
	}

	private IDataSource build(InOutGO go) {
		// Dispatches on the node's class in the order below, and the first match wins.
		String name = m_Diagram.getNodeId(go);
		if (go instanceof DataSourceGO)
			return new FlowSources.Source(name, (DataSourceGO) go);
		if (go instanceof JoinGO)
			return new FlowSources.Join(name, (JoinGO) go, input(go, "primary"), input(go, "secondary"));
		if (go instanceof SortGO)
			return new FlowSources.Sort(name, (SortGO) go, input(go, null));
		if (go instanceof FilterGO)
			return new FilteredDataSource(name, go, input(go, null), this);
		if (go instanceof DerivativeGO)
			return new FlowSources.Derivative(name, (DerivativeGO) go, input(go, null));
		// Each flow into a concat node stays a separate input; the flag is true only when
		// "Concat_Type" is "Intersection".
		if (go instanceof ConcatGO)
			return new FlowSources.Concat(name, inputs(go, null), "Intersection".equals(go.getUserProperty("Concat_Type")));
		if (go instanceof ParametersGO)
			return new FlowSources.Parameters(name, input(go, null), go.isUserProperty("Parameter_Iterate"));
		if (go instanceof ProcessorGO)
			return processor(go);
		if (go instanceof CubeGO)
			return CubeDataSource.build(name, (CubeGO) go, input(go, null));
		// Result, store and output nodes are all built as FlowSources.Discard, each with its own
		// property names; only the store passes an order property.
		if (go instanceof ResultGO)
			return new FlowSources.Discard(name, go, input(go, null), "Result_Discard", null);
		if (go instanceof DataStoreGO)
			return new FlowSources.Discard(name, go, input(go, null), "DataStore_Discard", "DataStore_Order");
		if (go instanceof OutputGO)
			return new FlowSources.Discard(name, go, input(go, "out"), "Output_Discard", null);
		if (go instanceof InputGO)
			return subFlowInput((InputGO) go);
		// Any other node runs as a sub-flow when it owns a diagram.
		CompositeDiagram sub = subDiagram(go);
		if (sub != null)
			return subFlow(go, sub);
		throw new IllegalStateException("Can't run node " + name + " (" + go.getClass().getSimpleName() + ")");
	}

	/** The records that flow into the node's input (all inputs when null); flows into one input are concatenated. */
	private IDataSource input(InOutGO go, String in) {
		List<IDataSource> list = inputs(go, in);
		// A node with no incoming flow can't run.
		if (list.isEmpty())
			throw new IllegalStateException("Nothing flows into " + m_Diagram.getNodeId(go) + (in == null ? "" : " (" + in + ")"));
		// Several flows into one input are joined into a non-intersection Concat named after the
		// node: two flows into a sort node give one Concat of both.
		return list.size() == 1 ? list.get(0) : new FlowSources.Concat(m_Diagram.getNodeId(go), list, false);
	}

	private List<IDataSource> inputs(InOutGO go, String in) {
		List<IDataSource> list = new ArrayList<IDataSource>();
		List<DataFlowGO> flows = new ArrayList<DataFlowGO>();
		// With no input named, or on a node with fewer than two inputs, every incoming flow is
		// taken; otherwise only the flows into the named input are taken.
		if (in == null || go.getIns().size() < 2)
			Collections.addAll(flows, go.getInFlows());
		else
			flows.addAll(go.getFlowGOs(go.getIn(in)));
		for (DataFlowGO flow : flows) {
			// Flows that start from shapes other than InOutGO nodes are skipped.
			if (flow.getStartGO() instanceof InOutGO)
				list.add(getDataSource((InOutGO) flow.getStartGO()));
		}
		return list;
	}

	private IDataSource processor(InOutGO go) {
		ProcessorNode node = null;
		// If the node owns several ProcessorNodes, the last one found is used.
		for (Node n : go.getOutRelCol(RelType.Owns).getTargetElements()) {
			if (n instanceof ProcessorNode)
				node = (ProcessorNode) n;
		}
		if (node == null)
			throw new IllegalStateException("Processor " + m_Diagram.getNodeId(go) + " is not set up");
		String className = PROCESSORS.get(node.getProcessorType());
		if (className == null)
			throw new IllegalStateException("Unknown processor type: " + node.getProcessorType());
		IProcessor processor;
		try {
			// Each processor class needs a public no-argument constructor.
			processor = (IProcessor) Class.forName(className).getConstructor().newInstance();
		}
		catch (Exception ex) {
			throw new IllegalStateException("Can't create processor " + node.getProcessorType() + ": " + ex, ex);
		}
		processor.setProcessorNode(node);
		// The processor reads the records flowing into the node and is owned by this composite.
		processor.setParent(input(go, null));
		processor.setOwner(this);
		return processor;
	}

	// -- sub-flows: a node owning a diagram runs it; the diagram's input node reads the node's inputs

	private final Map<CompositeDiagram, InOutGO> m_SubFlows = new IdentityHashMap<CompositeDiagram, InOutGO>();

	private static CompositeDiagram subDiagram(GO go) {
		for (Node n : go.getOutRelCol(RelType.Owns).getTargetElements()) {
			if (n instanceof CompositeDiagram)
				return (CompositeDiagram) n;
		}
		return null;
	}

	private IDataSource subFlow(InOutGO go, CompositeDiagram sub) {
		// Registered before the output is built, because building it reaches the sub-diagram's
		// input node, which looks up its owner here.
		m_SubFlows.put(sub, go);
		for (GO shape : sub.shapes()) {
			// The first output node found in the sub-diagram gives the sub-flow's records.
			if (shape instanceof OutputGO)
				return getDataSource((OutputGO) shape);
		}
		throw new IllegalStateException("Sub-flow " + m_Diagram.getNodeId(go) + " has no output");
	}

	private IDataSource subFlowInput(InputGO go) {
		InOutGO owner = m_SubFlows.get(go.getDiagram());
		if (owner == null)
			throw new IllegalStateException("Input node outside a sub-flow");
		// The input node reads whatever flows into the owning node in the outer diagram.
		return input(owner, null);
	}

	// -- definition

	/** Reads the diagram, the script and the parameters of the definition. */
	public void loadFrom(Element element) throws IOException {
		Element diagram = element.getChild("diagram", Data2Constants.NS_DATASOURCE);
		// Without a stored diagram, the current diagram is kept.
		if (diagram != null && diagram.getChild(JDOMWriter.NODES()) != null) {
			try {
				Node[] nodes = new JDOMReader(diagram.getChild(JDOMWriter.NODES()), new HashMap<Object, Object>()).readNodes();
				// The first node read must be the composite diagram.
				if (nodes.length == 0 || !(nodes[0] instanceof CompositeDiagram))
					throw new IOException("The diagram of " + getName() + " is not a composite diagram");
				setDiagram((CompositeDiagram) nodes[0]);
			}
			catch (IOException ex) {
				// IOExceptions pass through unchanged; anything else the reader throws is wrapped
				// in one.
				throw ex;
			}
			catch (Exception ex) {
				throw new IOException("Can't read the diagram of " + getName() + ": " + ex, ex);
			}
		}
		String script = element.getChildText("script", Data2Constants.NS_DATASOURCE);
		// A missing script element gives null, which setJavaScript turns into "".
		setJavaScript(script);
		List<Parameter> params = new ArrayList<Parameter>();
		Element parameters = element.getChild("parameters", Data2Constants.NS_DATASOURCE);
		if (parameters != null) {
			for (Object o : parameters.getChildren("parameter", Data2Constants.NS_DATASOURCE)) {
				Element p = (Element) o;
				params.add(new Parameter(p.getAttributeValue("name"), p.getAttributeValue("type"), p.getAttributeValue("default")));
			}
		}
		// Stored parameters are always replaced, by an empty list when the element is missing.
		setParameters(params);
	}

	public void saveTo(Element element) {
		Element diagram = new Element("diagram", Data2Constants.NS_DATASOURCE);
		// The diagram element is written even when empty, so loadFrom keeps whatever diagram it
		// already has.
		if (m_Diagram != null) {
			JDOMWriter w = new JDOMWriter();
			w.writeNode(m_Diagram);
			w.close();
			diagram.addContent(w.getRoot());
		}
		element.addContent(diagram);
		element.addContent(new Element("script", Data2Constants.NS_DATASOURCE).setText(m_JavaScript));
		Element parameters = new Element("parameters", Data2Constants.NS_DATASOURCE);
		// Only parameters that were set explicitly are saved, not those gathered from the nodes.
		for (Parameter p : m_Parameters) {
			Element e = new Element("parameter", Data2Constants.NS_DATASOURCE);
			e.setAttribute("name", p.getName());
			e.setAttribute("type", p.getType());
			e.setAttribute("default", p.getDefaultValue());
			parameters.addContent(e);
		}
		element.addContent(parameters);
	}
}
