/*
 * Reads map XML with SAX into a MapFile, one region for each region element. startElement opens a
 * new path for a region and adds each polygon inside it as a closed subpath. endElement hands the
 * key and path to the map. The current key and path carry over between callbacks, so a region
 * nested inside another would replace the outer path and lose its polygons.
 */
package com.alvator.map.sax;

import com.alvator.map.model.MapFile;
import com.alvator.repository.RMLFileObject;

import java.awt.geom.Path2D;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a map file:
 * <pre>
 * &lt;map&gt;
 *   &lt;region key="NO"&gt;&lt;polygon points="0,0 10,0 10,20"/&gt;...&lt;/region&gt;
 * &lt;/map&gt;
 * </pre>
 * A region may hold several polygons; each is closed.
 */
public class MapFileLoader extends DefaultHandler {

    /**
     * The stream is closed in the finally block whether parsing succeeds or fails. Parser errors
     * and IllegalArgumentException, which includes the NumberFormatException from a bad
     * coordinate, are rethrown as IOException naming the file's path.
     */
    public static MapFile readMap(RMLFileObject fo) throws IOException {
        InputStream in = fo.getInputStream();
        try {
            MapFileLoader handler = new MapFileLoader();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.newSAXParser().parse(in, handler);
            return handler.m_Map;
        } catch (SAXException | ParserConfigurationException | IllegalArgumentException e) {
            throw new IOException("Bad map file " + fo.getPathString() + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("region".equals(qName)) {
            m_Key = attributes.getValue("key");
            m_Path = new Path2D.Double();
        } else if ("polygon".equals(qName) && m_Path != null) {
            // Points are separated by whitespace and written as "x,y". For example, "0,0 10,0
            // 10,20" gives moveTo(0,0), lineTo(10,0) and lineTo(10,20), and closePath then joins
            // the last point back to (0,0).
            String[] points = attributes.getValue("points").trim().split("\\s+");
            for (int i = 0; i < points.length; i++) {
                String[] xy = points[i].split(",");
                double x = Double.parseDouble(xy[0]);
                double y = Double.parseDouble(xy[1]);
                if (i == 0)
                    m_Path.moveTo(x, y);
                else
                    m_Path.lineTo(x, y);
            }
            m_Path.closePath();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Resetting m_Path to null marks that no region is open, so polygons between regions are
        // dropped.
        if ("region".equals(qName) && m_Path != null) {
            m_Map.addRegion(new MapFile.Region(m_Key, m_Path));
            m_Path = null;
        }
    }

    private final MapFile m_Map = new MapFile();
    private String m_Key;
    private Path2D m_Path;
}
