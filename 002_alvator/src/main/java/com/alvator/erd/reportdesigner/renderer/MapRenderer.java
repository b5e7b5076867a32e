/*
 * Draws a map element by loading its map file from the repository and painting it with a
 * DesignerMapView. The graphics are scaled so the view paints in pixel units, then the transform
 * is restored. If the file cannot be found, nothing is drawn; if reading it fails, the error is
 * logged and nothing is drawn.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.graphics.GRectangle;
import com.alvator.map.model.MapFile;
import com.alvator.map.sax.MapFileLoader;
import com.alvator.report2.raw.model.MapElement;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;

import nucleus.Elixir;

public class MapRenderer extends UiElementRenderer {

    public void drawContent(RenderContext context, RawElement inElement, GRectangle inBounds) {

        Rectangle bounds = inBounds.getChildRect();
        // Pixel size of the view: layout units are 20 per pixel.
        int width = bounds.width / 20;
        int height = bounds.height / 20;

        Graphics2D g = context.getGraphics();

        MapElement map = (MapElement) inElement;
        Repository repository = Elixir.get(Repository.class);

        FileObject fo = repository.getFileJ(map.getMapFile());
        MapFile mapFile = null;
        
        // A missing repository file leaves mapFile null, so nothing is drawn and nothing is
        // logged.
        if (fo != null) {
            try {
                mapFile = MapFileLoader.readMap(RepositoryConverter.toFO(fo));
            }
            catch (IOException e) {
                m_Log.error("Unable to load mapfile \"" + map.getMapFile() + "\": " + e, e);
                return;
            }
        }

        if (mapFile != null) {
            DesignerMapView view = new DesignerMapView(context.getReport(), map, mapFile);
            view.refresh();
            // Translating after scaling works in scaled units: bounds.x / 20 moves the origin to
            // bounds.x rounded down to a multiple of 20. The two reverse calls afterwards restore
            // the transform in the opposite order.
            g.scale(20.0, 20.0);
            g.translate(bounds.x / 20, bounds.y / 20);
            view.paint(g, new Dimension(width, height));
            g.translate(-bounds.x / 20, -bounds.y / 20);
            g.scale(0.05, 0.05);
        }
    }

    protected boolean hasCurvedClip() {
        return(true);
    }

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(MapRenderer.class);
}
