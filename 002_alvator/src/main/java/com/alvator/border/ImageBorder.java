/*
 * Paints a Swing border from up to eight images, four corners and four edges, plus an optional
 * text title. getBorder reads the pieces and title.xml from a repository folder; any missing or
 * unreadable piece stays null and is simply skipped. paintBorder draws the corners at their
 * natural size, tiles each edge between the corners beside it, then paints the title over the
 * whole area. The insets come from the edge images alone, so corners larger than the edges can
 * reach past the insets.
 */
package com.alvator.border;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.data2.ArgumentMap;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.border.Border;

import nucleus.Elixir;

public class ImageBorder implements Border {


    /**
     * Returns null when the path is absent or isData reports true. Otherwise a border is returned
     * even if every piece is missing; such a border paints nothing and has zero insets.
     */
    public static ImageBorder getBorder(String path, ArgumentMap.ICallback callback) {
        ImageBorder result = new ImageBorder();
        Repository repository = Elixir.get(Repository.class);
        FileObject dir = repository.getFileJ(path);
        if (dir == null || dir.isData()) return (null);
        result.setT(getImage(dir, "top.png"));
        result.setL(getImage(dir, "left.png"));
        result.setB(getImage(dir, "bottom.png"));
        result.setR(getImage(dir, "right.png"));
        result.setTLCorner(getImage(dir, "topleft.png"));
        result.setTRCorner(getImage(dir, "topright.png"));
        result.setBLCorner(getImage(dir, "bottomleft.png"));
        result.setBRCorner(getImage(dir, "bottomright.png"));
        result.setTitle(getTitle(dir, "title.xml", callback));
        return (result);
    }

    /**
     * Returns null both when the file is absent and when ImageIO has no reader for it; only an
     * IOException is logged.
     */
    private static BufferedImage getImage(FileObject dir, String filename) {
        FileObject file = dir.getChildJ(filename);
        if (file == null) return (null);
        InputStream in = null;
        try {
            in = file.getInputStream();
            return (ImageIO.read(in));
        }
        catch (IOException ex) {
            ElxLoggerJ.getLogger(ImageBorder.class).warn("Can't read image at " + file.getPath() + ": " + ex, ex);
            return (null);
        }
        finally {
            FileUtil.close(in);
        }
    }

    /**
     * Any failure from opening the stream through parsing yields null, with nothing logged.
     * Attributes absent from the root element come back null. The font and alignment setters
     * ignore that and keep Title's defaults, but setX and setY store it, so a missing x or y
     * becomes 0 rather than 6 or 2.
     */
    public static Title getTitle(FileObject dir, String filename, ArgumentMap.ICallback callback) {
        FileObject file = dir.getChildJ(filename);
        if (file == null) return (null);
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        InputStream in = null;
        try {
            in = file.getInputStream();
            Document document = builder.build(in);
            Element root = document.getRootElement();
            Title title = new Title();
            title.setX(root.getAttributeValue("x"));
            title.setY(root.getAttributeValue("y"));
            title.setFontName(root.getAttributeValue("font-name"));
            title.setFontSize(root.getAttributeValue("font-size"));
            title.setFontBold(root.getAttributeValue("font-bold"));
            title.setFontItalic(root.getAttributeValue("font-italic"));
            title.setFontUnderline(root.getAttributeValue("font-underline"));
            title.setFontStrikethrough(root.getAttributeValue("font-strikethrough"));
            title.setFontColor(root.getAttributeValue("font-color"));
            title.setTextAlign(root.getAttributeValue("text-align"));
            title.setCallback(callback);
            return (title);
        }
        catch (Exception ex) {
            return (null);
        }
        finally {
            FileUtil.close(in);
        }
    }

    public void setB(BufferedImage m_B) {
        this.m_B = m_B;
    }

    public void setBLCorner(BufferedImage m_BLCorner) {
        this.m_BLCorner = m_BLCorner;
    }

    public void setBRCorner(BufferedImage m_BRCorner) {
        this.m_BRCorner = m_BRCorner;
    }

    public void setL(BufferedImage m_L) {
        this.m_L = m_L;
    }

    public void setR(BufferedImage m_R) {
        this.m_R = m_R;
    }

    public void setT(BufferedImage m_T) {
        this.m_T = m_T;
    }

    public void setTLCorner(BufferedImage m_TLCorner) {
        this.m_TLCorner = m_TLCorner;
    }

    public void setTRCorner(BufferedImage m_TRCorner) {
        this.m_TRCorner = m_TRCorner;
    }

    public void setTitle(Title m_Title) {
        this.m_Title = m_Title;
    }

    /**
     * Only the four edge images decide the insets; corners do not, so a border with corners but no
     * edges reserves no space.
     */
    public Insets getBorderInsets(Component c) {
        return (new Insets(getTopInset(),getLeftInset(),getBottomInset(),getRightInset()));
    }

    /**
     * False because the images may leave pixels unpainted, so Swing must not assume the border
     * covers its area.
     */
    public boolean isBorderOpaque() {
        return (false);
    }

    /**
     * Text is dropped when no title was loaded.
     */
    public void setText(String text) {
        if (m_Title != null) m_Title.setText(text);
    }

    /**
     * Each edge starts as the full side and is shortened by the corners present at its ends. For
     * width 200 with a 10-pixel top-left and a 12-pixel top-right corner, the top edge spans x+10
     * to x+188. Corners go first and the title last, so the title is drawn over the pieces.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        int topX1 = x;
        int topX2 = x+width;
        int bottomX1 = x;
        int bottomX2 = x+width;
        int leftY1 = y;
        int leftY2 = y+height;
        int rightY1 = y;
        int rightY2 = y+height;
        if (m_TLCorner != null) {
            g.drawImage(m_TLCorner, x, y, null);
            topX1 = x + m_TLCorner.getWidth();
            leftY1 = y + m_TLCorner.getHeight();
        }
        if (m_TRCorner != null) {
            g.drawImage(m_TRCorner, x+width-m_TRCorner.getWidth(), y, null);
            topX2 = x + width - m_TRCorner.getWidth();
            rightY1 = y + m_TRCorner.getHeight();
        }
        if (m_BLCorner != null) {
            g.drawImage(m_BLCorner, x, y+height-m_BLCorner.getHeight(), null);
            bottomX1 = x + m_BLCorner.getWidth();
            leftY2 = y + height - m_BLCorner.getHeight();
        }
        if (m_BRCorner != null) {
            g.drawImage(m_BRCorner, x+width-m_BRCorner.getWidth(), y+height-m_BRCorner.getHeight(), null);
            bottomX2 = x + width - m_BRCorner.getWidth();
            rightY2 = y + height - m_BRCorner.getHeight();
        }
        if (m_T != null) hdraw(g, m_T, y, topX1, topX2);
        // Bottom and right edges are kept inside the area by subtracting their own height or width
        // from the far side.
        if (m_B != null) hdraw(g, m_B, y+height-m_B.getHeight(), bottomX1, bottomX2);
        if (m_L != null) vdraw(g, m_L, x, leftY1, leftY2);
        if (m_R != null) vdraw(g, m_R, x+width-m_R.getWidth(), rightY1, rightY2);
        if (m_Title != null) m_Title.paint((Graphics2D)g, new Rectangle(x,y,width,height));
    }

    /**
     * Tiles image left to right from x1. clipRect narrows the current clip so the last tile is cut
     * at x2, and the saved clip is restored afterwards. With x1 10, x2 188 and tiles 50 wide,
     * copies land at 10, 60, 110 and 160, and the last shows only 28 pixels. If x2 is not past x1,
     * nothing is drawn.
     */
    protected void hdraw(Graphics g, BufferedImage image, int y, int x1, int x2) {
        int x = x1;
        int width = image.getWidth();
        int height = image.getHeight();
        Shape oldClip = g.getClip();
        g.clipRect(x1,y,x2-x1,height);
        while (x < x2) {
            g.drawImage(image, x, y, null);
            x += width;
        }
        g.setClip(oldClip);
    }

    /**
     * Works like hdraw, stepping downward by the image height between y1 and y2.
     */
    protected void vdraw(Graphics g, BufferedImage image, int x, int y1, int y2) {
        int y = y1;
        int width = image.getWidth();
        int height = image.getHeight();
        Shape oldClip = g.getClip();
        g.clipRect(x,y1,width,y2-y1);
        while (y < y2) {
            g.drawImage(image, x, y, null);
            y += height;
        }
        g.setClip(oldClip);
    }

    protected int getTopInset() {
        return (m_T != null) ? m_T.getHeight() : 0;
    }

    protected int getLeftInset() {
        return (m_L != null) ? m_L.getWidth() : 0;
    }

    protected int getBottomInset() {
        return (m_B != null) ? m_B.getHeight() : 0;
    }

    protected int getRightInset() {
        return (m_R != null) ? m_R.getWidth() : 0;
    }

    /**
     * Any piece may be null, meaning that part is neither drawn nor counted in the insets.
     */
    private BufferedImage m_TLCorner;
    private BufferedImage m_TRCorner;
    private BufferedImage m_BLCorner;
    private BufferedImage m_BRCorner;
    private BufferedImage m_T;
    private BufferedImage m_L;
    private BufferedImage m_B;
    private BufferedImage m_R;
    private Title m_Title;

}
