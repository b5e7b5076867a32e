/*
 * Shows a cube data source as a scrollable grid. A DataSheet built from the source and the
 * presentation supplies the cells and its own row and column headers, and the sheet sits in a
 * scroll pane in the panel's centre. refresh rebuilds the sheet, headers and pane from the current
 * source and carries the selection across with a memento. The show-parents flags are kept here, so
 * every rebuild reapplies them, while totals placement is reread from the presentation. Subclasses
 * hook in through adjustDataSheet and setupPaneDecorations, which are empty here.
 */
package com.alvator.ensemble.cube;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.DataException;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.ensemble.ui.ThrobbingPushContext;
import com.alvator.ui.NimbusScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BasicCubeCanvas
    extends JPanel
{
    public BasicCubeCanvas(PushContext tpc,
                           CubeDataSource source,
                           ICubePresentation cubePresentation)
               throws DataException
    {
        m_DataSource = source;
        m_CubePresentation = cubePresentation;
        // Parent flags are read from the presentation only here; after this they change only
        // through the setters below.
        m_ShowRowParents = m_CubePresentation.isShowRowParents();
        m_ShowColumnParents = m_CubePresentation.isShowColumnParents();
        m_Data = new DataSheet(this, tpc, source, m_CubePresentation);
        setLayout(new BorderLayout());
        m_ColumnHeader = m_Data.getColumnHeader();
        m_ColumnHeader.setShowParents(m_ShowColumnParents);
        m_ColumnHeader.setTotalsAfter(m_CubePresentation.isColumnTotalsAfter());
        m_RowHeader = m_Data.getRowHeader();
        m_RowHeader.setShowParents(m_ShowRowParents);
        m_RowHeader.setTotalsAfter(m_CubePresentation.isRowTotalsAfter());

        // The scroll pane is added at CENTER before the decoration hook runs, so subclasses can
        // work with m_Pane there.
        m_Pane = new NimbusScrollPane(m_Data);
        add(m_Pane, BorderLayout.CENTER);
        setupPaneDecorations();
    }

    /**
     * Setting a source always triggers a full refresh.
     */
    public void setDataSource(CubeDataSource src)
    {
        m_DataSource = src;
        refresh();
    }

    public void refresh()
    {
        try
        {
            if (m_Pane != null)
                remove(m_Pane);
            // The memento is taken from the old sheet before it is replaced and is applied to the
            // new one only after the new pane is in place.
            SelectionMemento memento = new SelectionMemento(m_Data);
            // A rebuild uses a fresh ThrobbingPushContext, not the context passed to the
            // constructor.
            m_Data = new DataSheet(this, new ThrobbingPushContext(), m_DataSource, m_CubePresentation);
            // The hook runs before the headers are fetched, so header setup sees any change a
            // subclass makes to the sheet.
            adjustDataSheet();

            m_ColumnHeader = m_Data.getColumnHeader();
            m_ColumnHeader.setShowParents(m_ShowColumnParents);
            m_ColumnHeader.setTotalsAfter(m_CubePresentation.isColumnTotalsAfter());
            m_RowHeader = m_Data.getRowHeader();
            m_RowHeader.setShowParents(m_ShowRowParents);
            m_RowHeader.setTotalsAfter(m_CubePresentation.isRowTotalsAfter());

            m_Pane = new NimbusScrollPane(m_Data);
            add(m_Pane, BorderLayout.CENTER);
            setupPaneDecorations();
            memento.apply(m_Data);
        }
        catch (DataException e)
        {
            // If building fails, the old pane has already been removed and m_Data still refers to
            // the previous sheet.
            m_Log.error("Data exception on refresh: " + e, e);
        }
        // Runs whether or not the rebuild succeeded, so the layout reflects the changed children.
        validate();
    }

    public CubeDataSource getDataSource()
    {
        return m_DataSource;
    }

    public Cube getCube()
    {
        return m_DataSource.getCube();
    }

    public ColumnHeader2 getColumnHeader()
    {
        return m_ColumnHeader;
    }

    public RowHeader2 getRowHeader()
    {
        return m_RowHeader;
    }

    protected void adjustDataSheet()
    {
    }

    public DataSheet getDataSheet()
    {
        return m_Data;
    }

    public void addListSelectionListener(ListSelectionListener lsl)
    {
        m_Listeners.add(lsl);
    }

    public void removeListSelectionListener(ListSelectionListener lsl)
    {
        m_Listeners.remove(lsl);
    }

    /**
     * Events passed in are forwarded unchanged to every listener registered here, in the order
     * they were added.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        for (ListSelectionListener lsl : m_Listeners)
            lsl.valueChanged(e);
    }

    public void fireEvent(String name)
    {
    }

    public SelectionMemento getSelectionMemento()
    {
        return m_Data.getSelectionMemento();
    }

    public void setSelectionMemento(SelectionMemento memento)
    {
        m_Data.setSelectionMemento(memento);
    }

    /**
     * After each validation pass lays out children, the sheet rebuilds its column model.
     */
    protected void validateTree()
    {
        super.validateTree();
        m_Data.createColumnModel();
    }

    public IDataSource getAllRecords()
    {
        return m_Data.getAllRecords();
    }

    public boolean hasSelection()
    {
        return m_Data.hasSelection();
    }

    public IDataSource getSelectedRecords()
    {
        return m_Data.getSelectedRecords();
    }

    /**
     * Each part is null-checked, so this works even before the constructor has created the sheet
     * and headers.
     */
    public void setOpaque(boolean b)
    {
        super.setOpaque(b);
        if (m_Data != null)
            m_Data.setOpaque(b);
        if (m_ColumnHeader != null)
            m_ColumnHeader.setOpaque(b);
        if (m_RowHeader != null)
            m_RowHeader.setOpaque(b);
    }

    public void setDataRenderer(DataRenderer renderer)
    {
        m_Data.setDataRenderer(renderer);
    }

    /**
     * Nothing in this class assigns m_TopExpanded, so this returns false unless a subclass sets
     * it.
     */
    public boolean isTopExpanded()
    {
        return m_TopExpanded;
    }

    public boolean isRowShowParents()
    {
        return m_ShowRowParents;
    }

    public boolean isColumnShowParents()
    {
        return m_ShowColumnParents;
    }

    /**
     * Stores the flag so later refreshes keep it, then re-lays out only the row header before
     * revalidating.
     */
    public void setRowShowParents(boolean show)
    {
        m_ShowRowParents = show;
        m_RowHeader.setShowParents(m_ShowRowParents);
        m_RowHeader.layoutUi();
        validate();
    }

    /**
     * Same as the row setter, applied to the column header.
     */
    public void setColumnShowParents(boolean show)
    {
        m_ShowColumnParents = show;
        m_ColumnHeader.setShowParents(m_ShowColumnParents);
        m_ColumnHeader.layoutUi();
        validate();
    }

    protected void setupPaneDecorations()
    {
    }

    protected ICubePresentation m_CubePresentation;
    protected CubeDataSource m_DataSource;
    protected Dimension m_Size;
    protected ColumnHeader2 m_ColumnHeader;
    protected RowHeader2 m_RowHeader;
    protected DataSheet m_Data;
    protected JScrollPane m_Pane;
    /**
     * Listeners are kept in a list, so adding the same one twice means it receives each event
     * twice.
     */
    protected List<ListSelectionListener> m_Listeners = new ArrayList<ListSelectionListener>();
    protected boolean m_TopExpanded;
    protected boolean m_ShowRowParents;
    protected boolean m_ShowColumnParents;

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(BasicCubeCanvas.class);
}
