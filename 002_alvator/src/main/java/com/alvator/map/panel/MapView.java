package com.alvator.map.panel;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.map.model.MapFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Paints a map with each region shaded by the numeric value of the fill column in the record
 * whose data key equals the region key: the larger the value, the darker. Regions without a
 * value are grey. Subclasses name the data source and the columns.
 */
public class MapView {

    public MapView(MapFile mapFile) {
        m_MapFile = mapFile;
    }

    /** Name of the column whose values shade the regions; null for none. */
    protected String getFillDataColumn() {
        return null;
    }

    /** Column of the records that holds the region key; -1 for none. */
    protected int getDataPrimaryKeyIndex() {
        return -1;
    }

    /** The data that shades the map; null for none. */
    protected IDataSource getDataSource() throws DataException {
        return null;
    }

    /**
     * Reads the data again. A failure is logged and leaves the map unshaded.
     */
    public void refresh() {
        try {
            IDataSource ds = getDataSource();
            m_Table = ds == null ? null : DataTable.build(ds);
        } catch (DataException e) {
            m_Log.error("Unable to read map data: " + e, e);
            m_Table = null;
        }
    }

    /**
     * Paints the map scaled to fit the size, keeping its proportions, at the top left.
     */
    public void paint(Graphics2D g, Dimension size) {
        Rectangle2D bounds = m_MapFile.getBounds();
        if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
            return;
        double scale = Math.min(size.width / bounds.getWidth(), size.height / bounds.getHeight());
        AffineTransform at = AffineTransform.getScaleInstance(scale, scale);
        at.translate(-bounds.getX(), -bounds.getY());

        Map<String, Double> values = getValues();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (Double v : values.values()) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        for (MapFile.Region region : m_MapFile.getRegions()) {
            java.awt.Shape shape = at.createTransformedShape(region.getShape());
            Double v = values.get(region.getKey());
            if (v == null) {
                g.setColor(Color.LIGHT_GRAY);
            } else {
                float f = max > min ? (float) ((v - min) / (max - min)) : 1f;
                g.setColor(new Color(1f - 0.8f * f, 1f - 0.6f * f, 1f));
            }
            g.fill(shape);
            g.setColor(Color.DARK_GRAY);
            g.draw(shape);
        }
    }

    /** Region key to fill value, from the records whose fill value is a number. */
    private Map<String, Double> getValues() {
        Map<String, Double> values = new HashMap<String, Double>();
        int key = getDataPrimaryKeyIndex();
        int fill = m_Table == null || getFillDataColumn() == null ? -1
            : m_Table.getSchema().getColumnIndex(getFillDataColumn());
        if (key < 0 || fill < 0)
            return values;
        for (int i = 0; i < m_Table.getRecordCount(); i++) {
            DataRecord rec = m_Table.getRecord(i);
            Object k = rec.getData(key);
            Object v = rec.getData(fill);
            if (k != null && v instanceof Number)
                values.put(k.toString(), ((Number) v).doubleValue());
        }
        return values;
    }

    protected final MapFile m_MapFile;
    protected DataTable m_Table;

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(MapView.class);
}
