/*
 * Draws an image element into its bounds, scaling the stored picture by the element's size mode,
 * or drawing a cross when loading failed. When the element has neither an image nor a load error,
 * a URL source starts a background load through ImageWorker, and a script source gets a blank
 * background image. The static m_Loaders map is shared by every renderer and allows at most one
 * pending worker per element. ImageWorker calls loadImage in construct; finished clears the map
 * entry and repaints the chunk so the next paint finds the image.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.erd.UIConstants;
import com.alvator.graphics.GRectangle;
import com.alvator.graphics.Graphics2DWrapper;
import com.alvator.graphics.IGraphics2D;
import com.alvator.js.BasicScope;
import com.alvator.js.PrivilegedJavaProxy;
import com.alvator.js.ScriptException;
import com.alvator.js.ScriptManager;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Image;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.util.ImageLoader;
import com.alvator.ui.StandardColor;
import com.alvator.ui.SwingWorker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageRenderer extends UiElementRenderer {

    /**
     * Bounds are in layout units, 20 per image pixel. The element's state picks the path: an image
     * or a load error is drawn now, and otherwise a load or a scripted background is prepared for
     * a later paint.
     */
    public void drawContent(RenderContext context, RawElement inElement, GRectangle inBounds) {
        Rectangle bounds = inBounds.getChildRect();
        RawElement element = inElement;
        java.awt.Image image = ((Image) element).getImage();
        Script script = ((Image) element).getScript();
        boolean hasScript = !Script.isEmpty(script);

        // A load error with no image still counts as drawable, so a failed load is not retried on
        // every paint.
        if (image != null || ((Image) element).isLoadError()) {
            Graphics2D g = context.getGraphics();

            if (image != null) {
                Rectangle imageBounds = new Rectangle(bounds);
                int imageWidth = image.getWidth(null);
                int imageHeight = image.getHeight(null);

                // The script paints onto a copy of the stored image, before it is drawn. IOException
                // is ignored so the image is still drawn.
                if (hasScript) {
                    try {
                        image = copyImage(image);
                        drawScriptedImage(image, script);
                    }
                    catch (IOException ioe) {
                    }
                }

                // Natural size in layout units; a 100x50 pixel image gives 2000x1000.
                Dimension size = new Dimension(imageWidth * 20, imageHeight * 20);
                String sizeMode = ((Image) element).getSizeMode();
                int alignment = Alignment.getAlignmentId(((Image) element).getHorizontalAlign(), ((Image) element).getVerticalAlign());

                // Any size mode other than Clip, Stretch or Zoom draws nothing.
                if ("Clip".equals(sizeMode)) {
                    Rectangle rect = Alignment.positionRect(imageBounds, size, alignment);
                    g.drawImage(image, rect.x, rect.y, size.width, size.height, null);
                } else if ("Stretch".equals(sizeMode)) {
                    // The whole source is mapped onto the bounds, so the aspect ratio is not kept.
                    g.drawImage(image, imageBounds.x, imageBounds.y, imageBounds.x + imageBounds.width, imageBounds.y + imageBounds.height, 0, 0, imageWidth, imageHeight, null);
                } else if ("Zoom".equals(sizeMode)) {
                    // Scales the natural size by the smaller factor to keep the aspect ratio. With
                    // bounds 1000x1000 and size 2000x1000, the factors are 0.5 and 1.0, so the
                    // else branch gives 1000x500. The int compound assignments truncate.
                    double widthFactor = (double) imageBounds.width / (double) size.width;
                    double heightFactor = (double) imageBounds.height / (double) size.height;

                    if (widthFactor >= heightFactor) {
                        size.width *= heightFactor;
                        size.height = imageBounds.height;
                    } else {
                        size.width = imageBounds.width;
                        size.height *= widthFactor;
                    }

                    Rectangle rect = Alignment.positionRect(imageBounds, size, alignment);

                    g.drawImage(image, rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, 0, 0, imageWidth, imageHeight, null);
                }
            } else if (image == null) {
                g.setColor(java.awt.Color.BLACK);
                g.setStroke(UIConstants.THIN_LINE);
                g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
                g.drawLine(bounds.x + bounds.width, bounds.y, bounds.x, bounds.y + bounds.height);
            }
        } else {
            // Neither an image nor a known failure, so something has to be loaded or created
            // before anything can be drawn.
            ControlSource imageSource = ((Image) element).getControlSource();

            String type = imageSource.getType();
            if ("URL".equals(type)) {
                // Repeated paints while the load is pending call this again, but loadAsync ignores
                // an element that already has a worker.
                loadAsync((Image) element, context.getChunk(), imageSource.getURL());
            }

            // With no image yet, a blank background image is made for the script. createImage
            // stores that image on the element, so later paints take the drawing branch.
            if (((Image) element).getImage() == null && hasScript) {
                image = createImage((Image) element);
                try {
                    drawScriptedImage(copyImage(image), script);
                }
                catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Synchronized with removeLoader because both touch the shared static map. The entry is keyed
     * by element and remains until the worker's finished step removes it.
     */
    static synchronized void loadAsync(Image image, Chunk chunk,
                                       String url) {
        if (m_Loaders.get(image) == null) {
            m_Loaders.put(image, url);

            ImageWorker loader = new ImageWorker(image, chunk);
            loader.start();
        }
    }

    /**
     * Once the entry is removed, a later loadAsync for the same element can start a new worker.
     */
    static synchronized void removeLoader(Image image) {
        m_Loaders.remove(image);
    }

    protected boolean hasCurvedClip() {
        return(true);
    }

    /**
     * Runs inside the worker. Only URL sources can yield an image; any other type clears the image
     * and sets the load error, which makes drawContent draw the cross. A replaced image is flushed
     * so its resources are freed.
     */
    public static void loadImage(Image image) {
        java.awt.Image oldImage = image.getImage();
        ControlSource imageSource = image.getControlSource();

        String type = imageSource.getType();
        if ("URL".equals(type)) {
            java.awt.Image newImage =
                ImageLoader.getImage(image.getResourceProvider(),
                                     imageSource.getURL());

            if ((oldImage != null) && (oldImage != newImage)) {
                oldImage.flush();
            }

            image.setImage(newImage);

            // A null result from ImageLoader marks the failure, and drawContent then stops asking
            // for loads.
            if (newImage == null) {
                image.setLoadError(true);
            } else {
                image.setLoadError(false);
            }
        } else {
            if (oldImage != null) {
                oldImage.flush();
            }

            image.setImage(null);
            image.setLoadError(true);
        }
    }

    /**
     * Pixel size is the element size minus both paddings and the border width, divided by 20. For
     * example, (2400 - 100 - 100 - 200) / 20 = 100. A result of zero or less makes the
     * BufferedImage constructor throw IllegalArgumentException.
     */
    private java.awt.Image createImage(Image imageElement) {
        Color color =
            StandardColor.lookup(imageElement.getBackgroundColor(), Color.WHITE);
        int width =
            (imageElement.getWidth() - imageElement.getPaddingLeft()
             - imageElement.getPaddingRight()
             - imageElement.getBorderWidth()) / 20;
        int height =
            (imageElement.getHeight() - imageElement.getPaddingTop()
             - imageElement.getPaddingBottom()
             - imageElement.getBorderWidth()) / 20;

        java.awt.Image image =
            new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics gc = image.getGraphics();

        Color oldColor = gc.getColor();
        gc.setColor(color);
        gc.fillRect(0, 0, width, height);
        gc.setColor(oldColor);
        gc.dispose();
        // Storing the image on the element moves later paints into the drawing branch.
        imageElement.setImage(image);

        return(image);
    }

    /**
     * The ARGB copy keeps the element's stored image unchanged while the script paints on the
     * copy.
     */
    private java.awt.Image copyImage(java.awt.Image source) {
        BufferedImage copy = new BufferedImage(source.getWidth(null), source.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics gc = copy.getGraphics();
        gc.drawImage(source, 0, 0, null);
        gc.dispose();
        return(copy);
    }

    /**
     * Runs the paint script on the given image, exposing its graphics as "g"
     * and its bounds as "rc".
     * @param image the image to paint on
     * @param script the script to run
     */
    private void drawScriptedImage(java.awt.Image image, Script script) throws IOException {
        // The script works in pixel units: rc spans the whole image from the origin.
        Graphics2D g2d = (Graphics2D) image.getGraphics();

        int imageHeight = image.getHeight(null);
        int imageWidth = image.getWidth(null);

        Map variables = new HashMap();

        // The script receives the graphics only through the IGraphics2D proxy over a wrapper,
        // never the raw Graphics2D.
        IGraphics2D graphics = (IGraphics2D) PrivilegedJavaProxy.getProxy(IGraphics2D.class, new Graphics2DWrapper(g2d));
        Rectangle b = new Rectangle(0, 0, imageWidth, imageHeight);

        variables.put("g", graphics);
        variables.put("rc", b);

        this.execute(new BasicScope(variables), "ImagePaint", script.getText());

        g2d.dispose();
    }


    /**
     * A new ScriptManager is built for each call and receives a single-scope list. A
     * ScriptException yields null, so a failing script leaves only what it painted before the
     * error.
     */
    public Object execute(BasicScope scope, String name, String source) {

        try {
            List scopeList = new ArrayList();
            scopeList.add(scope);

            ScriptManager scriptManager = new ScriptManager(name);
            return scriptManager.evaluate(scopeList, name, source);

        }
        catch (ScriptException ioe) {
            return null;
        }
    }

    /**
     * Maps each element to the URL whose load is pending; it is read and changed only through the
     * synchronized static methods.
     */
    private static Map<Image, String> m_Loaders =
        new HashMap<Image, String>();

    private static class ImageWorker extends SwingWorker {
        private Image m_Image;
        private Chunk m_Chunk;

        public ImageWorker(Image image, Chunk chunk) {
            m_Image = image;
            m_Chunk = chunk;
        }

        public Object construct() {
            loadImage(m_Image);
            return(null);
        }

        /**
         * The map entry is removed before the repaint. The repaint happens only when an image
         * arrived; a failed load shows the cross on the next paint.
         */
        public void finished() {
            super.finished();
            removeLoader(m_Image);

            if (m_Image.getImage() != null) {
                m_Chunk.repaint();
            }
        }
    }
}
