/*
 * Draws a composite chart element in the report designer from a cached chart image, and builds
 * that image in the background when it is missing or the wrong size. drawContent compares the
 * cached image with the element's pixel size and otherwise paints a placeholder and calls
 * loadAsync. loadAsync keeps at most one ChartLoader per chart in m_Loaders. The loader shares a
 * Dimension with later requests, so a resize during loading changes the size it renders at.
 * Rendering parses the chart model, picks a Combo or MultiAxis renderer, and fills it with up to
 * ten sample records for each sub-plot.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.chart2.ChartException;
import com.alvator.chart2.data.ChartDataFactory;
import com.alvator.chart2.data.DataUtil;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.SubPlot;
import com.alvator.chart2.renderer.ComboChartRenderer;
import com.alvator.chart2.renderer.DatasetHolders;
import com.alvator.chart2.renderer.MultiAxisChartRenderer;
import com.alvator.chart2.sax.CMLSAXUtil;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.RecordExtractor;
import com.alvator.graphics.GRectangle;
import com.alvator.icons.ERDIcons;
import org.jdom.JDOMException;
import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.SwingWorker;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import nucleus.Elixir;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;

/**
 * Renders a composite chart.
 * <p>
 * The element holds a pre-rendered chart image which is simply drawn when it has the right size.
 * If the chart does not contain an image yet or the image is for a wrong size, then the chart is
 * loaded in a background thread.
 */
public class CompositeChartRenderer extends UiElementRenderer
{

	/**
	 * Pairs a data source's schema with its sample records, as filled by getFewRecords.
	 */
	public static class DSPair
	{
		DataRecord [] rs;
		DataSchema ds;
	}
	
	public void drawContent (RenderContext cx, RawElement element, GRectangle r)
	{
		CompositeChart comp = (CompositeChart)element;
		Rectangle clip = r.getChildRect();

		// Clip coordinates are twenty times the pixel size, so a 4000-unit-wide clip needs a
		// 200-pixel image.
		int pw = clip.width / 20;
		int ph = clip.height / 20;

		// With preview off, only an icon and a notice are drawn, and no chart load is started.
		if (!comp.isPreview())
		{
			Graphics2D g2d = cx.getGraphics();
			g2d.scale(20.0, 20.0);

			g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));
			g2d.setColor(Color.black);
			int sx = clip.x / 20;
			int sy = clip.y / 20;

			ElixirFrame eFrame = Elixir.get(ElixirFrame.class);
			FontMetrics fm = g2d.getFontMetrics();
            ERDIcons.CHART.paintIcon(eFrame.getFrame(), g2d, sx+5, sy+5);
			sx += ERDIcons.CHART.getIconWidth() + 5;

			g2d.drawString(I18N.ERD.getString("ChartRenderer.PREVIEW_DISABLED"),
			               sx+5, sy + fm.getHeight() + 5);

			// Undoes the earlier scale by 20, so later drawing on the shared graphics keeps its
			// original transform.
			g2d.scale(0.05, 0.05);
			return;
		}

		Image image = comp.getImage();

		// if scale changes then width and height will also change so the following check catches both cases
		if (image != null && image.getWidth(null) == pw && image.getHeight(null) == ph)
		{
			Graphics2D g2d = cx.getGraphics();
			int ax = clip.x;
			int ay = clip.y;
			int aw = clip.width;
			int ah = clip.height;
			// The image is stretched back over the full clip, in the same scaled units as the
			// clip.
			g2d.drawImage(image, ax, ay, aw, ah, null);
		}
		else
		{
			Graphics2D g2d = cx.getGraphics();
			g2d.scale(20.0, 20.0);
			g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));
			g2d.setColor(Color.black);
			int sx = clip.x / 20;
			int sy = clip.y / 20;

			FontMetrics fm = g2d.getFontMetrics();
			g2d.drawString(I18N.ERD.getString("ChartRenderer.PREPARING_CHART"),
			               sx+5, sy + fm.getHeight() + 5);
			g2d.scale(0.05, 0.05);

			// Each repaint with a mismatched image calls this, and loadAsync makes sure repeated
			// calls start only one loader per chart.
			loadAsync(comp, cx.getReport(), cx.getChunk(), pw, ph);
		}
	}

	private void loadAsync (CompositeChart chart, RawReport report, Chunk chunk, int width, int height)
	{
		// A Dimension found here belongs to a running loader, so only its size is updated, under
		// the Dimension's lock, and no second loader starts.
		Dimension dim = m_Loaders.get(chart);
		if (dim != null)
		{
			synchronized (dim)
			{
				dim.width = width;
				dim.height = height;
			}
		}
		else
		{
			dim = new Dimension(width, height);
			m_Loaders.put(chart, dim);
			// The entry stays in m_Loaders until the loader's finished calls removeLoader, so the
			// next size mismatch after that starts a new load.
			new ChartLoader(this, chart, report, chunk, dim).start();
		}
	}


	void loadImage (RawReport report, Section section, CompositeChart chart, Dimension dim)
	{
		String url = chart.getChartURL();
		com.alvator.chart2.model.CompositeChart comp = null;

		try
		{
			// Any chart URL longer than one character ends here with a logged IOException and no
			// image; otherwise the chart model is read from the raw element.
			if (url != null && url.length() > 1)
				throw new IOException("Not implemented");
			else
				comp = CMLSAXUtil.readCompositeChartFromRML(chart);
		}
		catch (IOException ex)
		{
			m_Log.error("Unable to load chart information", ex);
			return;
		}
		catch (JDOMException ex)
		{
			m_Log.error("Unable to load chart information", ex);
			return;
		}

		try
		{
			assert comp != null;
			assert comp.getChartType() != null;

			// getChart returns null for categories other than Combo and MultiAxis, and then no
			// image is set.
			JFreeChart jfc = getChart(comp, chart);

			if (jfc != null)
			{
				int w, h;
				// The size is read at draw time and under the lock, so it reflects the latest
				// loadAsync call, not the size at start.
				synchronized (dim)
				{
					w = dim.width;
					h = dim.height;
				}
				BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();

				ChartRenderingInfo info  = new ChartRenderingInfo();
				jfc.draw(g2d, new Rectangle(0,0,w, h), info);
				g2d.dispose();

				// Storing the image lets drawContent use it once its size equals the element's
				// current pixel size.
				chart.setImage(image);
			}
		}
		catch (Exception e)
		{
			m_Log.error("Unable to render chart", e);
		}
	}


	private static class ChartLoader extends SwingWorker
	{
		private CompositeChartRenderer m_CompositeChartRenderer;
		private CompositeChart m_Chart;
		private RawReport m_Report;
		private Chunk m_Chunk;
		private Dimension m_Dimension;

		public ChartLoader (CompositeChartRenderer compositeChartRenderer, CompositeChart chart, RawReport report, Chunk chunk,
		                    Dimension dimension)
		{
			m_Chart = chart;
			m_Report = report;
			m_Chunk = chunk;
			m_Dimension = dimension;
			m_CompositeChartRenderer = compositeChartRenderer;
		}

		/**
		 * Does the chart loading and rendering through loadImage and returns nothing.
		 */
		public Object construct()
		{
			m_CompositeChartRenderer.loadImage(m_Report, m_Chunk.getSection(), m_Chart, m_Dimension);
			return null;
		}

		/**
		 * Runs after construct and clears this chart's entry in m_Loaders, so a later size
		 * mismatch can start a new loader.
		 */
		public void finished()
		{
			super.finished();
			removeLoader(m_Chart);
			// chart image is loaded, repaint the chunk so that it is shown
			if (m_Chart.getImage() != null)
				m_Chunk.repaint();
		}
	}

	/**
	 * Picks a renderer from the chart's category string; for example, "Combo" uses
	 * ComboChartRenderer with the datasets built by getData.
	 */
	public JFreeChart getChart (com.alvator.chart2.model.CompositeChart chart, CompositeChart rawsParent) throws ChartException
	{
		String combotype = chart.getCategory();

		DatasetHolders datasetHolders = getData(chart, rawsParent);

		JFreeChart chartStuff;

		if ("Combo".equals(combotype))
		{
			ComboChartRenderer combo = new ComboChartRenderer(chart);
			chartStuff = combo.getChart(null, datasetHolders);
		}
		else if ("MultiAxis".equals(combotype))
		{
			MultiAxisChartRenderer mAC = new MultiAxisChartRenderer(chart);
			chartStuff = mAC.getChart(null, datasetHolders);
		}
		else
		{
			chartStuff = null;
		}
		return chartStuff;
	}

	protected DatasetHolders getData (com.alvator.chart2.model.CompositeChart chart, CompositeChart rawsParent)
	{
		// The section's data source is the default for each sub-plot that names none of its own.
		Section section = rawsParent.getChunk().getSection();
		String datasourceName = section.getDataSource();

		int subPlotListCount = chart.getSubPlotList().size();

		DatasetHolders datasetHolders = new DatasetHolders();
		CompositeChartType compType = (CompositeChartType) chart.getChartType();
		boolean inverted = compType.isInverted();
		boolean retainKeyOrder = compType.isRetainKeyOrder();
		
		int count;
		ChartType mctype, ctype;

		String title = "";
		String legend = "";
		
		mctype = chart.getChartType();
		SubPlot subplot;
		for (count = 0; count < subPlotListCount; count++)
		{
			subplot = chart.getSubPlot(count);
			String subPlotDatasourceName = subplot.getDataScope().getDataSourceName();
			if (StringUtil.isEmpty(subPlotDatasourceName))
				subPlotDatasourceName = datasourceName;
			// The sub-plot's name is resolved through the report's data source definitions to the
			// name the DataSourceManager uses.
			DataSource dataSrc = section.getRawReport().getDataSource(subPlotDatasourceName);
			subPlotDatasourceName = dataSrc.getDataSourceName();
			ctype = subplot.getChartType();
			if (ctype instanceof CategoryType)
			{
				CategoryType catType = (CategoryType) ctype;
				// Copies the base chart's inversion and key-order settings onto every category
				// sub-plot, so all sub-plots agree.
				catType.setInverted(inverted);  //all subplots must maintain the inversion of the base plot
				catType.setRetainKeyOrder(retainKeyOrder);
			}
			DSPair pair = null;
			pair = getFewRecords(subPlotDatasourceName);
			DataTable dataTable = new DataTable("dummy", pair.ds, pair.rs);
			// Title and legend are built from the first sub-plot's sample table, evaluating their
			// text with the JavaScript engine.
			if (count == 0) 
			{
				JavaScriptEngine js = JavaScriptEngine.getInstance();
				title = DataUtil.buildChartText(js, dataTable, mctype.getTitle());
				legend = DataUtil.buildChartText(js, dataTable, mctype.getLegend());
			}
			datasetHolders.add(ChartDataFactory.getDatasetHolder(dataTable, subplot.getType(), ctype));
		}
		// With no sub-plots, count stays 0 and the raw control-source text is used as-is for title
		// and legend.
		if (count == 0) {
			title = mctype.getTitle().getControlSource().getText();
			legend = mctype.getLegend().getControlSource().getText();
		}
		datasetHolders.setTitle(title);
		datasetHolders.setLegend(legend);
		return datasetHolders;
	}
	
	// reads the schema and up to the first ten records of the named data source
	protected static DSPair getFewRecords (String datasourceName)
	{
		DataSourceManager dataSourceManager = Elixir.get(DataSourceManager.class);
		ArrayList<DataRecord> recs = new ArrayList<DataRecord>();
		DSPair result = new DSPair();
		
		try
		{
			// Fetching stops at the first null record, so a source with 3 rows gives 3 records.
			IDataSource dataSrc = dataSourceManager.getDataSource(dataSourceManager, datasourceName);
			result.ds = dataSrc.getSchema();
			DataRecord dataRecord;
			for (int i = 0; i<10; i++) {
				dataRecord = RecordExtractor.getRecord(dataSrc, i);
				if (dataRecord == null) break;
				recs.add(dataRecord);
			}
			result.rs = recs.toArray(new DataRecord[recs.size()]);
		}
		catch (DataException ex)
		{
			// On a DataException the pair is returned as far as it was filled, so ds or rs may
			// still be null.
			m_Log.error("getFirstRecord: " + ex, ex);
		}
		return result;
	}

	/**
	 * Static and synchronized, so removals from the shared map lock on the class.
	 */
	static synchronized void removeLoader (CompositeChart compositeChart)
	{
		m_Loaders.remove(compositeChart);
	}

	/**
	 * Holds each chart that has a load in progress, mapped to the Dimension its loader reads when
	 * it renders.
	 */
	private static Map<CompositeChart, Dimension> m_Loaders = new HashMap<CompositeChart, Dimension>();

	public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(CompositeChartRenderer.class);
}
