/*
 * Handles drops of repository chart files onto the report body. It resolves the dropped string
 * through the Repository, builds a Chart element that points at the file's path, and opens a
 * property dialog with one DataSourceTab. Only when that tab's performFinish runs is the chosen
 * data source stored on the chart and the chart added to the holder under the drop point;
 * dropSource itself inserts nothing into the chunk.
 */
package com.alvator.erd.reportdesigner.dnd;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.erd.reportdesigner.chunk.ChunkManager;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.shape.UiElementShape;
import com.alvator.erd.reportdesigner.shape.UiModelElementShape;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.Chart;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.property.IApplyRepainter;
import com.alvator.ui.property.PropertyDialog;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.util.WizardUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nucleus.Elixir;

public class ChartDNDTrigger implements DNDTrigger {

	/**
	 * Shared by every instance; used only for the debug trace of the dropped file.
	 */
	public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ChartDNDTrigger.class);
	/**
	 * The flavor this trigger is registered under in DNDProvider's lookup map.
	 */
	private DataFlavor m_DataFlavor;

	public ChartDNDTrigger(DataFlavor flavor) {
		m_DataFlavor = flavor;
	}

	@Override
	public DataFlavor getFlavor() {
		return m_DataFlavor;
	}

	/**
	 * The dropped object is cast to String and used as the repository key, so any other payload
	 * type fails with a ClassCastException here.
	 */
	public void dropSource(ChunkPanel panel, Object obj, Point location) {

		Repository rep = nucleus.Elixir.get(Repository.class);
		FileObject fObj = rep.getFileJ((String) obj);

		String filename = fObj.getName();
		// Strips the four-character extension, for example "sales.cml" becomes "sales"; the result
		// appears only in the debug log below.
		if (filename.endsWith(".cml")) {
			filename = filename.substring(0, filename.length() - 4);
		}

		String filepath = fObj.getPath().toString();
		m_Log.debug("File name: " + filename + ", path:" + filepath);

		ChunkManager chunkManager = panel.getChunkManager();
		// The location is already in twips, so the holder lookup and the later rectangle use the
		// same units.
		BasicRawElementHolder parent = chunkManager.getHolderAt(location);

		// Creating a new Chart raw element ...
		Chart chart = new Chart();
		chart.setParent(parent);
		// The chart references the file by its full repository path, not by the trimmed name.
		chart.setChartURL(filepath);

		RawReport reportDesign = panel.getChunk().getResourceProvider();
		ElixirFrame ef = nucleus.Elixir.get(ElixirFrame.class);
		PropertyDialog pd = new PropertyDialog(ef.getFrame(), false, "DataSource", (IApplyRepainter) ef);
		// The tab keeps the chunk manager and location so it can do the insertion itself when the
		// dialog finishes.
		pd.addTab(new DataSourceTab(reportDesign, chart, chunkManager, location));
		pd.setLocationRelativeTo(panel);
		pd.pack();
		ef.showModal(pd);
		pd.isFinished();

	}

	/**
	 * Wraps the chart model in a plain UiElementShape; performFinish uses it to size the element.
	 */
	public UiModelElementShape createShapeFor(Chart chart) {
		UiModelElementShape shape = new UiElementShape();
		shape.setModel(chart);
		return shape;
	}

	/**
	 * Holds everything performFinish needs, so the chart is only added to the report once the user
	 * confirms a data source.
	 */
	class DataSourceTab extends TabComponent {
		private Chart m_Chart;

		private JButton m_TriggerAddDSWizard;
		private JComboBox m_DataSources;
		private RawReport m_RawReport;
		private ChunkManager m_ChunkManager;
		private Point m_Location;

		public DataSourceTab(RawReport reportDesign, Chart chart, ChunkManager chunkManager, Point location) {
			m_Chart = chart;
			m_RawReport = reportDesign;
			m_Location = location;
			m_ChunkManager = chunkManager;
			buildUI();
		}

		private void buildUI() {
			setLayout(new FlowLayout(FlowLayout.CENTER));
			m_TriggerAddDSWizard = new JButton("...");
			m_TriggerAddDSWizard.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DataSourceTab.this.addDataSource();
				}
			});
			// The combo box is filled once from the report's current data source names.
			m_DataSources = new JComboBox(getDataSources());
			JPanel body = new JPanel(new BorderLayout());
			body.add("West", new JLabel("Set DataSource:"));
			body.add("Center", m_DataSources);
			body.add("East", m_TriggerAddDSWizard);
			add("Center", body);
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			// Propagates the enabled state to the label, combo box and button as well as the tab
			// itself.
			SwingUtil.setEnabled(this, enabled);
		}

		@Override
		public String getName() {
			return "Select DataSource";
		}

		@Override
		public String getMessage() {
			return "Please select Datasource.";
		}

		/**
		 * Apply any changes made to properties
		 */
		@Override
		public void performFinish() {
			// Falls back to "Default" when the combo box has no selection, for example when the
			// report has no data sources.
			String dataSource = "Default";
			Object obj = m_DataSources.getSelectedItem();
			if (obj != null) {
				dataSource = obj.toString();
			}

			m_Chart.setDataSource(dataSource);
			UiModelElementShape chartShape = createShapeFor(m_Chart);
			// Gives the chart a 1000 by 2000 twip box, 50 by 100 pixels at 20 twips per pixel,
			// anchored at the drop point.
			chartShape.setRect(new Rectangle(m_Location.x, m_Location.y, 1000, 2000));

			// The holder is looked up again at the stored location instead of reusing the parent
			// set in dropSource.
			BasicRawElementHolder element = m_ChunkManager.getHolderAt(m_Location);
			m_ChunkManager.add(element, m_Chart, false);
		}

		protected void addDataSource() {
			// Passes the live combo box to the wizard helper together with the report.
			WizardUtil.addDS(m_RawReport, m_DataSources);
		}

		protected String[] getDataSources() {
			return WizardUtil.getDataSourceNames(m_RawReport);
		}
	}
}
