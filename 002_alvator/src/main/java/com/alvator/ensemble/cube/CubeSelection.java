/*
 * Exposes, as a parameterless data source with the sheet's input schema, the records that the
 * given Index yields when iterating the sheet's records.
 */
package com.alvator.ensemble.cube;

import com.alvator.arch.IAdaptable;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.olap.Index;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CubeSelection implements IDataSource
{
    public CubeSelection(
        DataSheet sheet,
        Index index
    )
    {
        m_Sheet = sheet;
        m_Index = index;
    }

    /**
     * Only a request for IAdaptable returns this object; any other type gives null.
     */
    @Override
    public <T> T getAdapter(Class<T> type) {
        if (type == IAdaptable.class)
        {
            return type.cast(this);
        }

        return null;
    }

    @Override
    public String getName()
    {
        return "CubeSelection";
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public String getType()
    {
        return "CubeSelection";
    }

    @Override
    public List<Parameter> getParameters()
    {
        return Collections.<Parameter>emptyList();
    }

    @Override
    public DataSchema getSchema()
    {
        return m_Sheet.getInputSchema();
    }

    /**
     * Streams records until the iterator ends or processRecord returns false. endData runs in the
     * finally block, so every startData is paired with it even when iteration throws.
     */
    @Override
    public void pushTo(
        PushContext context,
        DataListener listener
    ) throws RuntimeException
    {
        listener.startData(this);

        try
        {
            Iterator it = m_Index.iterator(
                m_Sheet.getRecords()
            );
            while (it.hasNext() && listener.processRecord((DataRecord)it.next())) {}
        }
        finally
        {
            listener.endData(this);
        }
    }

    private DataSheet m_Sheet;
    private Index m_Index;
}
