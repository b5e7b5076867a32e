package com.alvator.ensemble.canvas.action;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.IApplication;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IViewModel;
import com.alvator.arch.worker.AbortableSwingWorker;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DSLookup;
import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.datasource.composite.CompositeDataSource;
import com.alvator.data2.datasource.composite.CompositeScope;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.Measure;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.canvas.CubeGO;
import com.alvator.ensemble.canvas.InOutGO;
import com.alvator.ensemble.cube.CubeViewer;
import com.alvator.ensemble.cube.DefaultCubePresentation;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.ds.IDataAccess2;
import com.alvator.ensemble.ds.MutableDataSource;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.js.JavaScriptEngine;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import nucleus.Elixir;

/**
 * Opens a cube node's result in a window of its own, as an abortable worker. The action handler
 * first collects parameter values through a wizard and starts the worker only if that wizard
 * finishes. construct reloads the node's input inside a script scope for the current view's
 * composite data source, builds a copy of the node's cube source over the new data, and wraps it
 * in a viewer. finished then puts that viewer in a new frame sized from the main frame. m_Values
 * carries the parameter map from the handler to construct.
 */
public class ViewCubeListener extends AbortableSwingWorker
    implements ActionListener
{
    public ViewCubeListener(CubeGO cubeGO)
    {
        super("View Cube");
        m_GO = cubeGO;
    }

    public void actionPerformed(ActionEvent evt)
    {
        // A new map for each action keeps values from an earlier run out of this one.
        m_Values = new HashMap<String, String>();
        if (getParams(m_GO, m_Values))
            start();
    }

    public Object construct()
    {
        try
        {
            // The current view is cast to DSPanel; if it is some other kind of view, the exception
            // is caught below and reported.
            DSPanel panel = (DSPanel)Elixir.get(IViewModel.class).getCurrentView();
            CompositeDataSource cds = (CompositeDataSource)MutableDataSource.unwrap(panel.getDataSource());

            JavaScriptEngine engine = JavaScriptEngine.getInstance();
            // The pushed scope is popped in the finally block of the viewer stage further down.
            engine.pushScope(new CompositeScope(cds));

            // The push context is built from the parameter values, so scripts and data loading see
            // what the user entered.
            ThrobbingPushContext tpc = ThrobbingPushContext.getPushContext(m_Values);
            cds.initScript(tpc);
            // The node's own cube source supplies only layout settings and measure definitions;
            // its data is replaced by the freshly loaded table.
            final CubeDataSource src = (CubeDataSource)panel.getDataSource(m_GO);
            InOutGO input = m_GO.getInput();
            DataTable table = DataTable.build(tpc,
                    Elixir.get(IDataAccess2.class).loadData(cds, input, m_Values));
            final Cube cube = new Cube(table);
            // Measures are rebuilt against the new cube. For each index from 0 to count minus 1,
            // the name, function name and column pattern are copied from the source's measure at
            // that index.
            Measure[] measures = CubeHelper.buildMeasures(new CubeHelper.MeasureInfoSet()
            {
                public int getCount()
                {
                    return src.getMeasures().length;
                }

                public String[] getFunctionInfo(int index)
                {
                    Measure m = src.getMeasures()[index];
                    return new String[] {
                        m.getName(),
                        m.getFunction().getName(),
                        m.getColumnNamePattern()
                    };
                }

                public Cube getCube()
                {
                    return cube;
                }
            });
            // The copy keeps the source's rows, columns, titles and collapse and totals flags.
            // keepRecords is forced to true whatever the source says.
            CubeDataSource cubeSrc = new CubeDataSource("clone",
                                                        cube,
                                                        src.getRows(),
                                                        src.getColumns(),
                                                        measures);
            cubeSrc.setCollapseColumns(src.isCollapseColumns());
            cubeSrc.setCollapseRows(src.isCollapseRows());
            cubeSrc.setColumnTitle(src.getColumnTitle());
            cubeSrc.setKeepColumnTotals(src.isKeepColumnTotals());
            cubeSrc.setKeepRowTotals(src.isKeepRowTotals());
            cubeSrc.setRowTitle(src.getRowTitle());
            cubeSrc.setKeepRecords(true);

            try
            {
                cds.initScript(tpc);
                register(tpc);
                m_Log.debug("Creating cube viewer");

                DefaultCubePresentation presentation = new DefaultCubePresentation();
                presentation.setColumnTotalsAfter(m_GO.isShowColumnTotalsAfterDetails());
                presentation.setRowTotalsAfter(m_GO.isShowRowTotalsAfterDetails());
                CubeViewer viewer = new CubeViewer(tpc, cds, cubeSrc, presentation);
                // The context is reset once the viewer exists, after the script init and register
                // calls.
                tpc.reset();
                return viewer;
            }
            finally
            {
                engine.popScope();
            }
        }
        catch (Exception e)
        {
            // On any failure the error is reported and construct returns null, so finished opens
            // no window.
            Elixir.get(IErrorHandler.class).error(I18N.ENSEMBLE.getString("CubeGO.CANT_VIEW_CUBE"), e);
        }
        return null;
    }

    public void finished()
    {
        super.finished();

        // getValue holds what construct returned; null means it failed.
        CubeViewer viewer = (CubeViewer)getValue();
        if (viewer != null)
        {
            IApplication application = Elixir.get(IApplication.class);
            JFrame f = new JFrame(m_GO.getText());
            f.setIconImage(application.getFrameIcon());
            f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            f.getContentPane().add(viewer);
            viewer.setFrame(f);

            ElixirFrame elixirFrame = Elixir.get(ElixirFrame.class);
            Dimension size = elixirFrame.getFrame().getSize();
            // The frame is 80 pixels smaller than the main frame in each direction (1280x800 gives
            // 1200x720) and is placed relative to the main frame.
            f.setSize(size.width - 80, size.height - 80);
            f.setLocationRelativeTo(elixirFrame.getFrame());
            m_Log.debug("Showing cube");
            f.setVisible(true);
        }
    }

    /**
     * Builds the node's parameter list, then asks the user for values.
     */
    protected static boolean getParams(InOutGO go, Map<String, String> mapValues)
    {
        ArgumentMap map = new ArgumentMap();
        go.buildParameters(map);

        return getParams(map.getParameters(), mapValues, go);
    }

    /**
     * Returns false only when there are parameters and the wizard was not finished. With no
     * parameters, mapValues is left untouched and the result is true. The count comes from
     * ParameterUtil, not from the list size.
     */
    protected static boolean getParams(List<Parameter> params, Map<String, String> mapValues, InOutGO go)
    {
        if (ParameterUtil.getParamCount(params) > 0)
        {
            ParameterUI ui = new ParameterUI(params, new DSL(go));
            Elixir.get(ElixirFrame.class).showWizard(ui);
            if (!ui.isFinished())
                return false;
            ui.populateProperties(mapValues);
        }
        return true;
    }

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ViewCubeListener.class);

    /**
     * Resolves data source names for the parameter wizard. Each lookup first rebuilds the current
     * view's composite source from the diagram for this node, so names reflect the diagram as it
     * is at lookup time.
     */
    private static class DSL
        implements DSLookup
    {
        public DSL(InOutGO go)
        {
            m_go = go;
        }
        InOutGO m_go;

        public IDataSource getDataSource(String name)
                   throws DataException
        {
            DSPanel panel = (DSPanel)Elixir.get(IViewModel.class).getCurrentView();
            CompositeDataSource cds = (CompositeDataSource)MutableDataSource.unwrap(panel.getDataSource());
            cds.rebuildFromDiagram(m_go);
            return cds.getDataSource(name);
        }
    }

    private final CubeGO m_GO;
    /**
     * Filled in by actionPerformed and read by construct.
     */
    private Map<String, String> m_Values;
}
