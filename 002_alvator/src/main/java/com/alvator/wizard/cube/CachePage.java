/*
 * Final page of the cube wizard: it shows the cube's cached schema in a schema panel and writes it
 * back to the cube when the wizard finishes. setWizard must run before anything else, because it
 * fetches the cube from the wizard, reads its cached schema and builds the Swing components that
 * the other methods use. Pressing the infer button gathers the row and column dimensions from the
 * "Axis" page, the measures from the "Measure" page and the totals flags from an optional "Flags"
 * page into a CubeInfo. updateButtons shows an error while the "Measure" page defines no measures.
 */
package com.alvator.wizard.cube;

import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.Dimension;
import com.alvator.data2.olap.Hierarchy;
import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.ensemble.cube.ICubeWrapper;
import com.alvator.ensemble.cube.IMeasure;
import com.alvator.ensemble.wizard.result.ResultSchemaPanel;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.WizardPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import nucleus.Elixir;

/**
 * Serves as the action listener of its own infer button, which buildComponent registers, and as an
 * item listener that refreshes the error message.
 */
public class CachePage extends WizardPage
	implements ActionListener, ItemListener
{
	public static final String NAME = "Cache";

	private ICubeWrapper m_ICube;

	private ArchLayout m_Layout;

	private JButton m_Infer;

	ResultSchemaPanel m_SchemaPanel;

	DataSchema m_CubeSchema;

	public CachePage()
	{
		super(NAME, null);

		I18N.ERD_MAP.injectObject(null, this, "CubeCachePage");
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		// The wizard must implement ICubeWizard. m_ICube has to be set before buildComponent,
		// because updateButtons reads the cube's data schema.
		m_ICube = ((ICubeWizard)wizard).getCube();

		m_CubeSchema = m_ICube.getCachedSchema();

		buildComponent();
	}

	public void performFinish()
	{
		// Runs only when the wizard finishes, so cancelling leaves the cube's cached schema as it
		// was.
		m_ICube.setCachedSchema(m_CubeSchema);
	}

	public boolean canFlipToNextPage()
	{
		// This is the last page, so it never offers Next and returns no next page.
		return (false);
	}

	public boolean isPageComplete()
	{
		// Stays complete even while updateButtons reports "No measures defined".
		return (true);
	}

	public IWizardPage getNextPage()
	{
		return (null);
	}

	public void setVisible(boolean aFlag)
	{
		if (aFlag)
		{
			updateButtons();

			// The panel's current discard set goes back in with the schema, so the columns the
			// user discarded survive the refresh each time the page is shown.
			Set discards = m_SchemaPanel.getDiscardSet();

			m_SchemaPanel.setSchema(m_CubeSchema, discards);
		}
	}

	public void actionPerformed(ActionEvent aEvent)
	{
		DataSchema dataSchema = m_ICube.getDataSchema();

		IFunctionFactory factory = Elixir.get(IFunctionFactory.class);

		// The casts require the pages named "Axis" and "Measure" to be an AxisPage and a
		// MeasurePage, while the "Flags" page may be absent (null).
		AxisPage axisPage = (AxisPage)m_Wizard.getPage("Axis");
		MeasurePage measPage = (MeasurePage)m_Wizard.getPage("Measure");
		FlagsPage flagsPage = (FlagsPage)m_Wizard.getPage("Flags");

		IDimension[] rows = buildDimensions(axisPage.getRowDimensions());
		IDimension[] cols = buildDimensions(axisPage.getColumnDimensions());

		IMeasure[] measures = measPage.getMeasures();

		Measure[] allMeasures = new Measure[measures.length];
	
		for (int i = 0; i < allMeasures.length; i++)
		{
			String name = measures[i].getName();
			// Each measure is matched to its data column by name, and its function is looked up
			// for the cube data type.
			int index = dataSchema.getColumnIndex(name);

			Function function = factory.getFunction(CubeHelper.CUBE_DATA_TYPE, measures[i].getFunction());
			String pattern = measures[i].getPattern();

			allMeasures[i] = new Measure(name, index, function, pattern);
		}

		// These defaults hold only when the wizard has no "Flags" page; otherwise the page's
		// titles and flag replace them.
		String rowTitle = "All";
		String colTitle = "All";
		boolean keepColTotals = false;

		if (flagsPage != null)
		{
			keepColTotals = flagsPage.isKeepColumnTotals();

			rowTitle = flagsPage.getRowTitle();
			colTitle = flagsPage.getColumnTitle();
		}

		CubeInfo cube = new CubeInfo(rows, cols, allMeasures);
	}
	
	public void itemStateChanged(ItemEvent event)
	{
		updateButtons();
	}
	
	// build dimensions using the path definitions in the
	// supplied sort nodes
	protected IDimension[] buildDimensions(SortNode[] nodes)
	{
		// The result is parallel to nodes: dimensions[i] is built from nodes[i].
		IDimension[] dimensions = new IDimension[nodes.length];
		HierarchyPage hierPage = (HierarchyPage)m_Wizard.getPage("Dimension");
		
		for (int i = 0; i < nodes.length; i++)		
		{
			// A name that the "Dimension" page knows as a hierarchy becomes a Hierarchy with one
			// Level per path entry, in path order. Any other name becomes a single-level Dimension
			// with no derived field.
			if (isHierarchy(nodes[i].getName()))
			{
				Hierarchy hierarchy = new Hierarchy(nodes[i].getName());
				
				HierarchyPanel.Dimension dimension = hierPage.getHierarchy(nodes[i].getName());
				
				for (int j = 0; j < dimension.path.length; j++)
				{
					LevelChoice level = dimension.path[j];
					
					hierarchy.addLevel(new Level(level.getName(), level.getSortOrder(), level.getGroupOn(), 
						level.getGroupData(), level.getDerivedField()));
				}
				
				dimensions[i] = hierarchy;
			}
			else
			{
				Level level = new Level(nodes[i].getName(), nodes[i].getSortOrder(), nodes[i].getGroupOn(),
					nodes[i].getGroupData(), null);
					
				dimensions[i] = new Dimension(level);
			}
		}
		
		return (dimensions);
	}
	
	protected boolean isHierarchy(String name)
	{
		HierarchyPage page = (HierarchyPage)m_Wizard.getPage("Dimension");
		
		return (page.isHierarchy(name));
	}

	//-------------------------------------------------------------------------
	// Helper methods.

	protected void buildComponent()
	{
		// Layout: the infer button sits centred at the top, and the schema panel fills the full
		// width and the rest of the height, 3 pixels below it.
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
		m_Layout.putBelow("schema", "infer", 3);
		m_Layout.stickBottom("schema");

		I18N.ERD_MAP.injectComponents("CubeCachePage.", m_Component);

		updateButtons();
	}

	protected void updateButtons()
	{
		MeasurePage page = (MeasurePage)m_Wizard.getPage("Measure");
		DataSchema schema = m_ICube.getDataSchema();

		int measureCount = page.getMeasureCount();

		IViewModel viewModel = Elixir.get(IViewModel.class);
		IPanelView view = (viewModel != null) ? viewModel.getCurrentView() : null;

		// The infer button is set disabled on every refresh.
		m_Infer.setEnabled(false);

		// A count of zero sets the error, and any other count clears it.
		if (measureCount == 0)
		{
			setError("No measures defined");
		}
		else
		{
			setError(null);
		}

		IWizardContainer container = m_Wizard.getContainer();

		// The wizard may not yet sit in a container, and then the message refresh is skipped.
		if (container != null)
		{
			container.updateMessage();
		}
	}
}
