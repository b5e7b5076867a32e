/*
 * Draws SVG report elements as images stretched into their content box, rasterizing them on a
 * background worker. drawContent calls load whenever the cached image is missing or has the wrong
 * pixel size. load keeps a static map with at most one pending LoadInfo per SVG, so repeated
 * requests only change the wanted size. The worker builds an SVG DOM from the element's embedded
 * document, a WMF file or an SVG location, converts it to a BufferedImage, and stores either the
 * image or a load-error flag on the SVG element. When it finishes it clears its map entry and
 * repaints the chunk, so the next paint draws the cached image.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.repository.RepositoryConverter;
import com.alvator.arch.util.URLLoader;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.GraphicsConstants;
import org.jdom.Document;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.SVG;
import com.alvator.svg.ElxSVGFactory;
import com.alvator.svg.SVGToImage;
import com.alvator.ui.SwingWorker;
import com.alvator.util.FileUtil;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.wmf.tosvg.WMFTranscoder;
import org.w3c.dom.svg.SVGDocument;

public class SVGRenderer extends UiElementRenderer
{
    
    /**
     * Image pixels are one twentieth of the child rectangle, so a 400 by 200 rectangle asks for a
     * 20 by 10 image, and a box under 20 units on either side draws nothing. When the cached image
     * is absent or a different size, this pass only starts a load and draws nothing; the loader's
     * repaint brings the image in later.
     */
    protected void drawContent(RenderContext context, RawElement element, GRectangle rect)
    {
        SVG svg = (SVG) element;
        
        Rectangle child_rect = rect.getChildRect();
        
        int width = child_rect.width / 20;
        int height = child_rect.height / 20;
        
        if (width > 0 && height > 0)
        {
            Graphics2D g2 = context.getGraphics();
            
            // A failed load is not retried here; the box shows a cross through its corners
            // instead.
            if (svg.isLoadError())
            {
                Rectangle r = child_rect;
                
                g2.setColor(Color.BLACK);
                g2.setStroke(GraphicsConstants.THIN_LINE);
                g2.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
                g2.drawLine(r.x + r.width, r.y, r.x, r.y + r.height);
            } else {
                Image img = svg.getImage();
                if (img == null || img.getWidth(null) != width || img.getHeight(null) != height)
                {
                    load(svg, context.getChunk(), width, height);
                } else {
                    // The small image is stretched back up to the full child rectangle.
                    g2.drawImage(img, child_rect.x, child_rect.y, child_rect.width, child_rect.height, null);
                }
            }
        }
    }
    
    /**
     * Passed to GRectangle.setCurvedClip by getGRectangle, overriding the base default of false.
     */
    protected boolean hasCurvedClip()
    {
        return true;
    }
    
    /**
     * Holds the wanted pixel size for a pending load. load overwrites both fields while the worker
     * is pending, and construct reads them when it converts, so a size set before that point is
     * the one rendered.
     */
    private static class LoadInfo
    {
        public int width;
        public int height;
        
        public LoadInfo(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
    }
    
    private static class SVGLoader extends SwingWorker
    {
        private SVG m_SVG;
        private Chunk m_Chunk;
        private LoadInfo m_Info;
        
        public SVGLoader(SVG svg, Chunk chunk, LoadInfo info)
        {
            m_SVG = svg;
            m_Chunk = chunk;
            m_Info = info;
        }
        
        /**
         * Leaves one outcome on the SVG element: an image at the size read from m_Info, or the
         * load-error flag when no document or no image could be produced. The return value is not
         * used.
         */
        public Object construct()
        {
            SVGDocument svg = buildSVGContent(m_SVG);
            if (svg != null)
            {
                BufferedImage img = SVGToImage.convert(svg, new Dimension(m_Info.width, m_Info.height));
                if (img != null)
                {
                    m_SVG.setImage(img);
                } else {
                    m_SVG.setLoadError(true);
                }
            } else {
                m_SVG.setLoadError(true);
            }
        
            return null;
        }
        
        /**
         * Removing the map entry lets a later drawContent call with a different size start a new
         * worker for the same SVG.
         */
        public void finished()
        {
            super.finished();
            
            removeLoader(m_SVG);
            
            if (m_SVG.getImage() != null)
            {
                m_Chunk.repaint();
            }
        }
    }
    
    /**
     * Pending loads keyed by SVG element. An entry exists from the start of a worker until its
     * finished call, and only the two synchronized methods below touch the map.
     */
    private static Map<SVG, LoadInfo> m_Loaders = new HashMap<SVG, LoadInfo>();
    
    /**
     * The check and put run under the class lock, so two paints asking for the same SVG start one
     * worker; the second call only replaces the wanted width and height.
     */
    static synchronized void load(SVG svg, Chunk chunk, int width, int height)
    {
        LoadInfo info = m_Loaders.get(svg);
        if (info == null)
        {
            info = new LoadInfo(width, height);
            m_Loaders.put(svg, info);
            
            SVGLoader loader= new SVGLoader(svg, chunk, info);
            loader.start();
        } else {
            info.width = width;
            info.height = height;
        }
    }
    
    static synchronized void removeLoader(SVG svg)
    {
        m_Loaders.remove(svg);
    }
    
    /**
     * Tries sources in a fixed order: an embedded JDOM document first, otherwise the location
     * string. Every failure is logged and yields null, which construct turns into a load error.
     */
    protected static SVGDocument buildSVGContent(SVG svg)
    {
        Document doc = svg.getDocument();
        if (doc != null)
        {
            try
            {
                return ElxSVGFactory.buildFromJDOM(doc);
            } catch (Exception ex) {
                m_Log.error("Unable to convert JDOM to SVGDocument: " + ex, ex);
            }
        } else {
            String location = svg.getLocation();
            if (location == null)
            {
                m_Log.error("No SVG Location found");
            } else {
                location = location.trim();
                
                // A leading = marks an expression. It is evaluated with the current RenderStack's
                // script engine, and its result, of any type, becomes the location through
                // String.valueOf.
                if (location.startsWith("="))
                {
                    RenderStack stack = RenderStack.current();
                    location = String.valueOf(stack.getScriptEngine().evaluate(location));
                }
                
                // The suffix test is case-sensitive. A matching file is transcoded from WMF to an
                // SVG DOM with Batik; any other location is read as SVG from its URI.
                if (location.endsWith(".wmf"))
                {
                    InputStream in = null;
                    
                    try
                    {
                        in = getInputStream(location);
                        TranscoderInput input  = new TranscoderInput(in);
                        TranscoderOutput output = new TranscoderOutput();
                        WMFTranscoder trans = new WMFTranscoder();
                        trans.transcode(input, output);

                        return (SVGDocument) output.getDocument();
                    } catch (Exception ex) {
                        m_Log.error("Error reading WMF: " + ex, ex);
                    } finally {
                        // Runs on success and on failure alike, because the return above still
                        // passes through finally.
                        FileUtil.close(in);
                    }
                } else {
                    try
                    {
                        return ElxSVGFactory.buildFromURI(location);
                    } catch (Exception ex) {
                        m_Log.error("Error reading SVG (" + location + "): " + ex, ex);
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * URLs are opened directly; anything else is resolved as a file through the current
     * RenderStack and the repository. Returns null, after logging, when no file object is found.
     */
    private static InputStream getInputStream(String location) throws IOException
    {
        if (URLUtil.isURL(location))
        {
            return URLLoader.getInputStream(location);
        } else {
            RenderStack stack = RenderStack.current();
            FileObject fo = RepositoryConverter.toFO(stack.getFile(location));
            if (fo != null)
            {
                return fo.getInputStream();
            } else {
                m_Log.error("Location not found: " + location);
            }
        }
        
        return null;
    }
    
    public static ElxLoggerJ m_Log = ElxLoggerJ.getLogger(SVGRenderer.class);   
}
