package com.alvator.report2.logical;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataRecord;
import com.alvator.data2.IDataSource;
import com.alvator.data2.NullDataListener;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.composite.FlowSources;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.When;
import com.alvator.ensemble.canvas.FilterGO;
import com.alvator.ensemble.canvas.SortGO;
import com.alvator.ensemble.canvas.SortNode;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Filter;
import com.alvator.report2.raw.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The records a section (or a table) lays out, read from its data source through the data flow's
 * own filter and sort: those that pass every enabled filter of the report's data source (the
 * filter page's conditions), sorted and grouped by the section's groups as the Sort tab saved
 * them (field, sort order, group on). The list holds the records in order, with a Mark where the
 * records of a group start and one where they end.
 */
final class SectionRecords extends NullDataListener
{
    /** Where the records of one value of a group start or end. */
    static final class Mark
    {
        Mark (Group group, boolean start)
        {
            this.group = group;
            this.start = start;
        }

        final Group group;
        final boolean start;
    }

    /** The records of data, the data source ds (may be null) of the report names, for the groups. */
    static List<Object> read (PushContext ctx, String name, DataSource ds, IDataSource data, List<Group> groups) throws DataException
    {
        FilterGO filter = new FilterGO ();
        if (ds != null)
        {
            for (Filter f : ds.getFilterList ())
            {
                if (f.isEnabled ())
                    {filter.addFilter (0, f.getField (), When.getInstance (f.getWhen ()), f.getValue ());}
            }
        }
        if (filter.getFilterCount () > 0)
            {data = new FilteredDataSource (name, filter, data, null);}
        SortGO sort = new SortGO ();
        List<Group> levels = new ArrayList<Group> ();
        for (Group g : groups)
        {
            SortNode node = new SortNode ();
            node.setName (g.getField ());
            node.setSortOrder (g.getSortOrder ());
            node.setGroupOn (g.getGroupOn ());
            sort.addSort (node);
            if (g.getGroupOn () != null && g.getGroupOn ().length () > 0 && !"None".equals (g.getGroupOn ()))
                {levels.add (g);}
        }
        if (sort.getSortCount () > 0)
            {data = new FlowSources.Sort (name, sort, data);}
        SectionRecords records = new SectionRecords (levels);
        data.pushTo (ctx, records);
        return records.m_Rows;
    }

    private SectionRecords (List<Group> levels)
        {m_Levels = levels;}

    public boolean processRecord (DataRecord record)
        {return m_Rows.add (record);}

    public void startGroup (DataGroup group)
        {m_Rows.add (new Mark (m_Levels.get (group.getLevel () - 1), true));}

    public void endGroup (DataGroup group)
        {m_Rows.add (new Mark (m_Levels.get (group.getLevel () - 1), false));}

    private final List<Group> m_Levels;
    private final List<Object> m_Rows = new ArrayList<Object> ();
}
