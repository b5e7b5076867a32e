package com.alvator.map.model;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A map: named regions, each an outline in map coordinates. The region key is matched against
 * the data key of the records that colour the map.
 */
public class MapFile {

    public static class Region {
        private final String m_Key;
        private final Shape m_Shape;

        public Region(String key, Shape shape) {
            m_Key = key;
            m_Shape = shape;
        }

        public String getKey() {
            return m_Key;
        }

        public Shape getShape() {
            return m_Shape;
        }
    }

    public void addRegion(Region region) {
        m_Regions.add(region);
    }

    public List<Region> getRegions() {
        return m_Regions;
    }

    /**
     * The union of all region bounds; null for a map without regions.
     */
    public Rectangle2D getBounds() {
        Rectangle2D bounds = null;
        for (Region r : m_Regions) {
            Rectangle2D b = r.getShape().getBounds2D();
            if (bounds == null)
                bounds = b;
            else
                bounds = bounds.createUnion(b);
        }
        return bounds;
    }

    private final List<Region> m_Regions = new ArrayList<Region>();
}
