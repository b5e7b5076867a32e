/*
 * Builds the final cube wizard page, which infers the cube's result schema from the current data
 * source and shows it for review. setWizard must run first: it takes the cube wrapper and its
 * cached schema from the wizard and builds the Infer button and schema panel that every later call
 * uses. Pressing Infer gathers rows and columns from the Axis page, measures from the Measure page
 * and options from the Flags page into a CubeInfo. inferCubeSchema then asks for any parameter
 * values and starts an InferSchema worker, which builds a Cube over the data and takes its schema.
 * The worker's result replaces m_CubeSchema, the field that performFinish writes back to the cube.
 */
package com.alvator.ensemble.wizard.cube;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IViewModel;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.Dimension;
import com.alvator.data2.olap.Hierarchy;
import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CompositeDiagram;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.js.JavaScriptEngine;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import nucleus.Elixir;

public class CachePage extends WizardPage implements ActionListener, ItemListener {

	public static final String 		NAME = "Cache";

	private ICubeWrapper			m_ICube;

	private ArchLayout				m_Layout;

	private JButton					m_Infer;

	/**
	 * Shows the current schema; each refresh passes the panel's own discard set back so the user's
	 * discard choices survive the new schema.
	 */
	ResultSchemaPanel				m_SchemaPanel;

	/**
	 * Starts as the cube's cached schema and is replaced only by a non-null inference result, so a
	 * failed run keeps the previous value.
	 */
	DataSchema						m_CubeSchema;

	public CachePage() {
		super(NAME, null);
		I18N.ENSEMBLE_MAP.injectObject(null, this, "CubeCachePage");
	}

	/**
	 * The wizard must be an ICubeWizard or the cast fails; the page's other methods depend on the
	 * fields set here.
	 */
	public void setWizard(IWizard wizard) {

		super.setWizard(wizard);

		m_ICube = ((ICubeWizard)wizard).getCube();

		m_CubeSchema = m_ICube.getCachedSchema();

		// Runs after m_ICube is set because buildComponent ends in updateButtons, which reads the
		// cube's data schema.
		buildComponent();

	}

	/**
	 * Writes back the loaded cached schema unchanged if no inference succeeded.
	 */
	public void performFinish() {
		m_ICube.setCachedSchema(m_CubeSchema);
	}

	/**
	 * There is no page after this one, so moving forward is always refused and the page always
	 * counts as complete.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}

	public boolean isPageComplete() {
		return true;
	}

	public IWizardPage getNextPage() {
		return null;
	}

	/**
	 * Showing the page rechecks whether Infer may run, since measures may have changed on an
	 * earlier page.
	 */
	public void setVisible(boolean flag) {
		if (flag) {
			updateButtons();
			Set discardSet = m_SchemaPanel.getDiscardSet();
			m_SchemaPanel.setSchema(m_CubeSchema, discardSet);
		}
	}

	/**
	 * Handles the Infer button by turning the wizard's axis and measure choices into cube objects.
	 */
	public void actionPerformed(ActionEvent e) {
		DataSchema schema = m_ICube.getDataSchema();
		IFunctionFactory functionFactory = Elixir.get(IFunctionFactory.class);
		AxisPage axisPage = (AxisPage)m_Wizard.getPage("Axis");
		MeasurePage measurePage = (MeasurePage)m_Wizard.getPage("Measure");
		FlagsPage flagsPage = (FlagsPage)m_Wizard.getPage("Flags");
		IDimension[] rows = buildDimensions(axisPage.getRowDimensions());
		IDimension[] cols = buildDimensions(axisPage.getColumnDimensions());
		IMeasure[] measures = measurePage.getMeasures();
		// Each measure points at the input column with the same name; for example a measure
		// "Sales" found at schema index 3 becomes a Measure named "Sales" on column 3, with its
		// function and pattern.
		Measure[] cubeMeasures = new Measure[measures.length];
		for (int i = 0; i < cubeMeasures.length; i++) {
			String name = measures[i].getName();
			int idx = schema.getColumnIndex(name);
			// The aggregate is looked up by the cube data type together with the function name
			// chosen for the measure.
			Function function = functionFactory.getFunction(CubeHelper.CUBE_DATA_TYPE, measures[i].getFunction());
			String pattern = measures[i].getPattern();
			cubeMeasures[i] = new Measure(name, idx, function, pattern);
		}
		// Without a Flags page, column totals are dropped and both axis titles are "All".
		boolean keepColumnTotals = false;
		String rowTitle = "All";
		String columnTitle = "All";
		if (flagsPage != null) {
			keepColumnTotals = flagsPage.isKeepColumnTotals();
			rowTitle = flagsPage.getRowTitle();
			columnTitle = flagsPage.getColumnTitle();
		}
		CubeInfo info = new CubeInfo(rows, cols, cubeMeasures);
		inferCubeSchema(schema, info, keepColumnTotals, rowTitle, columnTitle);
	}

	public void itemStateChanged(ItemEvent e) {
		updateButtons();
	}

	// Util methods

	protected IDimension[] buildDimensions(SortNode[] nodes) {
		// Keeps the order and length of nodes. A name the Dimension page marks as a hierarchy
		// becomes a Hierarchy with one Level per path step, in path order; any other name becomes
		// a one-level Dimension with no derived field.
		HierarchyPage hierPage = (HierarchyPage)m_Wizard.getPage("Dimension");
		IDimension[] dims = new IDimension[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			if (isHierarchy(nodes[i].getName())) {
				Hierarchy hierarchy = new Hierarchy(nodes[i].getName());
				HierarchyPanel.Dimension dim = hierPage.getHierarchy(nodes[i].getName());
				for (int j = 0; j < dim.path.length; j++) {
					LevelChoice levelChoice = dim.path[j];
					Level level = new Level(levelChoice.getName(), levelChoice.getSortOrder(), levelChoice.getGroupOn(), levelChoice.getGroupData(), levelChoice.getDerivedField());
					hierarchy.addLevel(level);
				}
				dims[i] = hierarchy;
			} else {
				Level level = new Level(nodes[i].getName(), nodes[i].getSortOrder(), nodes[i].getGroupOn(), nodes[i].getGroupData(), null);
				Dimension dimension = new Dimension(level);
				dims[i] = dimension;
			}
		}
		return dims;
	}

	/**
	 * Delegates to the page registered as "Dimension", which owns the hierarchy definitions.
	 */
	protected boolean isHierarchy(String dimension) {
		HierarchyPage hierarchyPage = (HierarchyPage)m_Wizard.getPage("Dimension");
		return hierarchyPage.isHierarchy(dimension);
	}

	/**
	 * The same keys, "infer" and "schema", connect each added component to its layout rules.
	 */
	protected void buildComponent() {
		m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		m_Layout = new ArchLayout();
		m_Component.setLayout(m_Layout);

		m_Infer = SwingFactory.newButton("infer");
		m_Infer.addActionListener(this);

		m_Component.add("infer", m_Infer);

		m_SchemaPanel = new ResultSchemaPanel(true);
		m_Component.add("schema", m_SchemaPanel);

		m_Layout.hCenter("infer");
		m_Layout.stickTop("infer");
		m_Layout.stickLeft("schema");
		m_Layout.stickRight("schema");
		// The schema panel sits 3 pixels under the button and stretches to the left, right and
		// bottom edges.
		m_Layout.putBelow("schema", "infer", 3);
		m_Layout.stickBottom("schema");

		// Runs after both components are added so the localized text reaches them.
		I18N.ENSEMBLE_MAP.injectComponents("CubeCachePage.", m_Component);

		updateButtons();

	}

	/**
	 * Infer is enabled only when the current view is a DSPanel, at least one measure exists and
	 * the cube has a data schema. Only zero measures sets an error; for example 2 measures with a
	 * different view disables the button and leaves the message as it was.
	 */
	protected void updateButtons() {
		MeasurePage measurePage = (MeasurePage)m_Wizard.getPage("Measure");
		DataSchema schema = m_ICube.getDataSchema();
		int measureCount = measurePage.getMeasureCount();
		IViewModel model = Elixir.get(IViewModel.class);
		Object view = null;
		if (model != null) {
			view = model.getCurrentView();
		}
		boolean flag = view instanceof DSPanel && measureCount > 0 && schema != null;
		m_Infer.setEnabled(flag);
		if (flag) {
			setError(null);
		} else if (measureCount == 0) {
			setError("No measures defined");
		}
		// The container may not exist yet, so the message refresh is skipped when it is null.
		IWizardContainer container = m_Wizard.getContainer();
		if (container != null) {
			container.updateMessage();
		}
	}

	/**
	 * Does nothing when the current view is not a DSPanel or it has no data source for the cube's
	 * input.
	 */
	protected void inferCubeSchema(DataSchema schema, CubeInfo info, boolean keepColumnTotals, String rowTitle, String columnTitle) {
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		IViewModel model = Elixir.get(IViewModel.class);
		if (model.getCurrentView() instanceof DSPanel) {
			DSPanel panel = (DSPanel)model.getCurrentView();
			IDataSource ds = panel.getDataSource(m_ICube.getInput());
			if (ds != null) {
				HashMap values = null;
				ParameterUI parameterUI = null;
				InOutGO inOut = m_ICube.getInput();
				List parameters = null;
				// A cube with an input takes its parameters from the input's argument map;
				// otherwise the data source supplies them.
				if (inOut != null) {
					ArgumentMap map = new ArgumentMap();
					inOut.buildParameters(map);
					parameters = map.getParameters();
				} else {
					parameters = ds.getParameters();
				}
				if (parameters.size() > 0) {
					IDataSource delegate = panel.getDataSource();
					DataSourceDSL dsl = new DataSourceDSL(delegate);
					parameterUI = new ParameterUI(parameters, dsl);
					// Inference goes on only if the parameter wizard reports it finished;
					// otherwise it returns with the schema and panel unchanged. values stays null
					// when there are no parameters.
					frame.showWizard(parameterUI);
					if (parameterUI.isFinished()) {
						values = new HashMap();
						parameterUI.populateProperties(values);
					} else {
						return;
					}
				}
				// The worker starts itself from its constructor.
				new InferSchema(ds, info, keepColumnTotals, values, rowTitle, columnTitle);
			}
		}
	}

	// Private classes

	private class InferSchema extends SwingWorker {

		/**
		 * Created by prepareEngine, which gives it any parameter values; construct builds the data
		 * table from it.
		 */
		private DefaultPushContext	m_Context;

		private IDataSource			m_DataSource;

		private IDimension[]		m_Rows;

		private IDimension[]		m_Columns;

		private Measure[]			m_Measures;

		private boolean				m_KeepColumnTotals;

		private Map<String, String>	m_Values;

		private String				m_RowTitle;

		private String				m_ColumnTitle;

		/**
		 * Clears the panel so the old schema is not shown during the run; the progress text and
		 * wait cursor set here are reset in finished.
		 */
		public InferSchema(IDataSource ds, CubeInfo cubeInfo, boolean keepColumnTotals, Map<String, String> values, String rowTitle, String colTitle) {
			m_DataSource = ds;
			m_Rows = cubeInfo.rows;
			m_Columns = cubeInfo.cols;
			m_Measures = cubeInfo.measures;
			m_KeepColumnTotals = keepColumnTotals;
			m_Values = values;
			m_RowTitle = rowTitle;
			m_ColumnTitle = colTitle;
			Set discardSet = m_SchemaPanel.getDiscardSet();
			m_SchemaPanel.setSchema(null, discardSet);
			IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
			errorHandler.setProgress("Inferring Schema");

			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			frame.setWaitCursor();
			start();
		}

		/**
		 * Returns an engine only when the input's composite diagram has a non-empty script, which
		 * is run first. Script errors are reported and inference continues, and the returned
		 * engine tells construct to dispose it.
		 */
		private JavaScriptEngine prepareEngine() {
			JavaScriptEngine engine = null;
			m_Context = new DefaultPushContext();
			if (m_Values != null) {
				m_Context.setParameters(m_Values);
			}
			InOutGO inOut = m_ICube.getInput();
			if (inOut != null) {
				String script = ((CompositeDiagram)inOut.getDiagram()).getDataSource().getJavaScript();
				if (StringUtil.notEmpty(script)) {
					engine = JavaScriptEngine.getInstance();
					try {
						engine.execute("Composite Script", script);
					} catch (Throwable t) {
						IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
						errorHandler.error(I18N.ENSEMBLE.getString("CachePage.COMPOSITE_SCRIPT_ERROR"), t);
					}
				}
			}
			return engine;
		}

		/**
		 * Returns null when building fails, after reporting the error, so finished keeps the
		 * previous schema.
		 */
		public Object construct() {
			DataSchema schema = null;
			JavaScriptEngine engine = prepareEngine();
			try {
				Cube cube = new Cube(DataTable.build(m_Context, m_DataSource));
				CubeDataSource cubeDS = new CubeDataSource("infer", cube, m_Rows, m_Columns, m_Measures);
				cubeDS.setKeepColumnTotals(m_KeepColumnTotals);
				cubeDS.setRowTitle(m_RowTitle);
				cubeDS.setColumnTitle(m_ColumnTitle);
				schema = cubeDS.getSchema();
			} catch (RuntimeException | DataException e) {
				IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
				errorHandler.error(I18N.ENSEMBLE.getString("Error.CANT_INFER_SCHEMA"), e);
			} finally {
				// Disposes the shared engine instance only if prepareEngine obtained one.
				if (engine != null) {
					JavaScriptEngine.disposeInstance();
				}
			}
			return schema;
		}

		/**
		 * A null result shows the previous schema again, which the constructor had cleared from
		 * the panel.
		 */
		public void finished() {
			DataSchema schema = (DataSchema)getValue();
			if (schema != null) {
				m_CubeSchema = schema;
			}
			Set discardSet = m_SchemaPanel.getDiscardSet();
			m_SchemaPanel.setSchema(m_CubeSchema, discardSet);
			IErrorHandler errorHandler = Elixir.get(IErrorHandler.class);
			errorHandler.setProgress(null);
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			frame.setArrowCursor();
		}

	}

}
