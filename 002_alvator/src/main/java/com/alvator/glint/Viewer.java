/*
 * A Swing window that loads a dropped file whole into memory and paints one page of it on a
 * zoomable canvas. loadFile opens the file, decompressing it if it is gzip, and decodes it if it
 * carries a base64 prefix. The leading marker then chooses between an EyeReader, which is paged
 * and has a bookmark tree, and a plain Glint stream read straight through GlintInput. On every
 * paint, getGlint wraps the Graphics as a Glint output, the chosen reader draws into it, and
 * setPageSize resizes the canvas to match. m_Bytes, m_EyeReader and the Navigator's current page
 * are shared by loading, painting and navigation. Hyperlinks push the current page onto
 * m_PageStack, and the Previous button pops it.
 */
package com.alvator.glint;

import com.alvator.glint.g.GlintGraphics;
import com.alvator.glint.g2d.GLListener;
import com.alvator.glint.g2d.GlintGraphics2D;
import com.alvator.glint.xml.GlintOutputXML;
import com.alvator.ui.INavigation;
import com.alvator.ui.JNavigationPanel;
import com.alvator.ui.SwingUtil;
import com.alvator.util.base64.Base64Decoder;
import com.megginson.sax.XMLWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Stack;
import java.util.zip.GZIPInputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class Viewer implements HyperlinkListener {
    /**
     * The constructor already packs and shows the frame, so the close operation is set after the
     * window is visible.
     */
    public static void main(String[] args) throws Exception {
        new Viewer().getFrame().setDefaultCloseOperation(
                JFrame.EXIT_ON_CLOSE);
    }
    
    /**
     * Order matters: m_Canvas and m_ZoomLevels must exist before pack, because pack asks the
     * canvas for its preferred size and that reads the selected zoom.
     */
    public Viewer() throws IOException {
        m_Frame = new JFrame("Glint Viewer");
        m_Canvas = new Canvas();
        
        Container cp = m_Frame.getContentPane();

        JPanel topPanel = new JPanel();
        m_G2D = new JCheckBox("Graphics2D");
        // Selected by default, so painting goes through GlintGraphics2D, which is the only output
        // that supplies a hyperlink map.
        m_G2D.setSelected(true);
        topPanel.add(m_G2D);
        m_G2D.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                m_Canvas.repaint();
            }
        });
        
        JButton xmlButton = new JButton("Dump XML");
        topPanel.add(xmlButton);
        xmlButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Writes the current page as XML next to the loaded file; for example, /tmp/a.glt
                // becomes /tmp/a.glt.dump.xml. It goes through render rather than paintComponent,
                // so no URL map is set and no Graphics is needed.
                if (m_File != null) {
                    try {
                        OutputStreamWriter w = new OutputStreamWriter(
                                new FileOutputStream(
                                        m_File.getAbsolutePath() + ".dump.xml"),
                                "UTF-8");
                        XMLWriter xmlWriter = new XMLWriter(w);
                        GlintOutputXML glint = new GlintOutputXML(xmlWriter);
                        m_Canvas.render(glint);
                        glint.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(m_Frame, ex.toString(),
                                "Dump XML", JOptionPane.WARNING_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(m_Frame, "No file loaded",
                            "Dump XML", JOptionPane.WARNING_MESSAGE);
                }
            }   
        });
        
        JButton prevButton = new JButton("Previous");
        topPanel.add(prevButton);
        prevButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Pops the page that hyperlinkUpdate pushed before following a link. gotoPage
                // ignores numbers outside 1 to the page count.
                if (m_PageStack.size() > 0) {
                    System.out.println("Pop");
                    int page = m_PageStack.pop().intValue();
                    ((Navigator) m_NavPanel.getNavigation()).gotoPage(page);
                }
            }
        });

        m_ZoomLevels = new JComboBox(Zoom.LEVELS);
        // Index 2 is the 100% entry of Zoom.LEVELS.
        m_ZoomLevels.setSelectedIndex(2);
        m_ZoomLevels.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The preferred size depends on the zoom, so the layout is redone to make the
                // scroll pane pick up the new size before repainting.
                m_Canvas.invalidate();
                m_Frame.validate();
                m_Canvas.repaint();
            }
        });
        topPanel.add(m_ZoomLevels);
        
        m_NavPanel = new JNavigationPanel(new Navigator());
        topPanel.add(m_NavPanel);
        cp.add(topPanel, BorderLayout.NORTH);
        
        // The tree starts with no model, so it stays empty until an Eye file supplies bookmarks.
        m_Bookmarks = new JTree((TreeModel) null);
        m_Bookmarks.addTreeSelectionListener(new BookmarkListener());
        
        m_SplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
                new JScrollPane(m_Bookmarks), new JScrollPane(m_Canvas));
        cp.add(m_SplitPane, BorderLayout.CENTER);
        
        // Drops anywhere on the frame reach Drop, which loads the first dropped file.
        SwingUtil.setupDropTarget(m_Frame, new Drop());
        
        // The listener receives the canvas's mouse events, matches them against the URL map from
        // the last paint, and calls back into hyperlinkUpdate.
        m_GLListener = new GLListener();
        m_Canvas.addMouseListener(m_GLListener);
        m_Canvas.addMouseMotionListener(m_GLListener);
        m_GLListener.addHyperlinkListener(this);
        
        m_Frame.pack();
        m_Frame.setVisible(true);
    }

    public JFrame getFrame() {
        return m_Frame;
    }
    
    /**
     * The title is reset first, so a failed or unrecognised load does not keep the previous
     * document's name.
     */
    public void loadFile(File file) {
        m_Frame.setTitle("Glint Viewer");
        m_File = file;
        try (InputStream input = getInput(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            while (true) {
                int nr = input.read(buff);
                if (nr < 0) {
                    break;
                }
                bos.write(buff, 0, nr);
            }
            m_Bytes = bos.toByteArray();
            // After the base64 prefix the remaining text is trimmed and decoded. The decoded bytes
            // are then checked for the two markers below, so either format may be wrapped this
            // way.
            if (startsWith(m_Bytes, GraphicsCodes.BASE64.bytes())) {
                String tmp = new String(m_Bytes).substring(
                        GraphicsCodes.BASE64.length()).trim();
                m_Bytes = Base64Decoder.decode(tmp);
            }
            // Setting the page count also moves the navigator to page 1, and the bookmark tree is
            // rebuilt from the reader's tick data.
            if (startsWith(m_Bytes, EyeConstants.MARKER.bytes())) {
                m_EyeReader = new EyeReader(
                        new ByteArrayInputStream(m_Bytes));
                ((Navigator) m_NavPanel.getNavigation())
                        .setPageCount(m_EyeReader.getPageCount());
                m_Bookmarks.setModel(TickReader.buildTreeModel(
                        m_EyeReader.getTick()));
                m_NavPanel.refresh();
                m_NavPanel.setStatus();
                m_Frame.setTitle("Glint Viewer: " + m_EyeReader.getName());
            } else if (startsWith(m_Bytes, GraphicsCodes.MARKER.bytes())) {
                // A plain Glint stream is not paged: the page count is 0, the current page is 0,
                // and the bookmarks are cleared.
                m_EyeReader = null;
                ((Navigator) m_NavPanel.getNavigation()).setPageCount(0);
                m_Bookmarks.setModel(null);
                m_NavPanel.refresh();
                m_NavPanel.setStatus();
            } else {
                // Unrecognised data is dropped, so render and paint stop after the gray fill. An
                // earlier m_EyeReader stays set but is not reached, because both methods check
                // m_Bytes first.
                m_Bytes = null;
            }
            m_Canvas.repaint();
        } catch (IOException ioe) {
            // Read errors are only printed. m_File already points at the new file, and m_Bytes
            // keeps whatever it held if the failure came before it was assigned.
            System.out.println(ioe);
        }
    }
    
    /**
     * Painting still goes to m_EyeReader when one is set, so bytes given here are drawn directly
     * only when no Eye file is loaded.
     */
    public void setBytes(byte[] b) {
        m_Bytes = b;
        m_Canvas.repaint();
    }
    
    /**
     * The GZIPInputStream constructor reads the header and throws IOException when the data is not
     * gzip. Those header bytes are already consumed, so the file is reopened from the start as a
     * plain stream.
     */
    public InputStream getInput(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            return new GZIPInputStream(fis);
        } catch (IOException ioe) {
            fis.close();
            return new FileInputStream(file);
        }
    }

    /**
     * Only activation is handled. The current page is pushed before any jump, even if the target
     * turns out to be invalid.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            System.out.println(e.getURL() + " : " + e.getDescription());
            int pageNo = m_Canvas.getPageNo();
            m_PageStack.push(pageNo);
            String urlString = e.getURL().toString();
            // For example, "doc#page12" gives index+5 and then "12", and "x?page=3" gives index+6
            // and then "3". A URL with neither marker leaves 0, which gotoPage rejects. Any
            // trailing non-digit text makes parseInt throw NumberFormatException.
            int page = 0;
            int ndx = urlString.indexOf("#page");
            if (ndx >= 0) {
                page = Integer.parseInt(urlString.substring(ndx + 5));
            } else {
                ndx = urlString.indexOf("?page=");
                if (ndx >= 0) {
                    page = Integer.parseInt(urlString.substring(ndx + 6));
                }
            }
            ((Navigator) m_NavPanel.getNavigation()).gotoPage(page);
        }
    }
    
    private static boolean startsWith(byte[] a, byte[] b) {
        // Data shorter than the marker cannot start with it, and this check keeps the loop below
        // inside the bounds of a.
        if (a.length < b.length) {
            return false;
        }
        for (int i = 0; i < b.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws only the navigator's current page. Painting to the screen and rendering to another
     * output share the same reader dispatch.
     */
    private class Canvas extends JComponent {
        public Dimension getPreferredSize() {
            Zoom zoom = (Zoom) m_ZoomLevels.getSelectedItem();
            int percent = zoom.getPercent();
            // For example, an 800x800 page at 150% gives 1200x1200. m_Size follows the page that
            // was last painted or rendered.
            return new Dimension(m_Size.width * percent / 100,
                    m_Size.height * percent / 100);
        }

        /**
         * Keeping the minimum equal to the preferred size stops the split pane from shrinking the
         * canvas below the zoomed page.
         */
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
        
        /**
         * Used for outputs other than the screen, such as the XML dump, so no URL map is stored.
         */
        public void render(IGlint glint) {
            if (m_Bytes == null) {
                return;
            }
            if (m_EyeReader != null) {
                renderEye(glint);
            } else {
                renderGlint(glint);
            }
        }
        
        protected void renderEye(IGlint out) {
            // Resources are sent before the page, so the page can refer to them.
            m_EyeReader.getResources(out);
            m_EyeReader.getPage(getPageNo(), out);
            setPageSize(m_EyeReader.getWidth(), m_EyeReader.getHeight());
        }
        
        protected void renderGlint(IGlint out) {
            // The whole byte array is parsed again on each call.
            GlintInput.read(
                    new ByteArrayInputStream(m_Bytes), true, out);
            setPageSize(out.getWidth(), out.getHeight());
        }

        /**
         * Takes the page size in twips, 20 to a pixel at 100%, and lays the canvas out again when
         * it changes, so the scroll pane follows the page.
         */
        private void setPageSize(int width, int height) {
            // For example, 12000x16000 twips gives 600x800 pixels. Painting calls this every time,
            // so revalidating only on a change keeps an unchanged page from triggering layout on
            // each repaint.
            if (m_Size.width != width / 20 || m_Size.height != height / 20) {
                m_Size.setSize(width / 20, height / 20);
                revalidate();
            }
        }
        
        protected void paintComponent(Graphics g) {
            Dimension cSize = getSize();
            // The gray fill covers the whole component, including the area around the page and the
            // case where nothing is loaded.
            g.setColor(Color.gray);
            g.fillRect(0, 0, cSize.width, cSize.height);
            if (m_Bytes == null) {
                return;
            }
            if (m_EyeReader != null) {
                paintEye(g);
            } else {
                paintGlint(g);
            }
        }
        
        /**
         * Same order as renderEye, plus the URL map, so clicks can be matched against the links
         * drawn on this page.
         */
        protected void paintEye(Graphics g) {
            IGlint out = getGlint(g);
            m_EyeReader.getResources(out);
            m_EyeReader.getPage(getPageNo(), out);
            setURLMap(out);
            setPageSize(m_EyeReader.getWidth(), m_EyeReader.getHeight());
        }
        
        protected void paintGlint(Graphics g) {
            ByteArrayInputStream input = new ByteArrayInputStream(m_Bytes);
            try {
                IGlint out = getGlint(g);
                GlintInput.read(input, true, out);
                setURLMap(out);
                setPageSize(out.getWidth(), out.getHeight());
            } catch (GlintException ge) {
                // A parse error is printed and the canvas keeps its previous page size.
                System.out.println(ge);
            }
        }
        
        /**
         * Only the Graphics2D path receives the zoom percent. GlintGraphics is built from the
         * Graphics alone.
         */
        public IGlint getGlint(Graphics g) {
            if (m_G2D.isSelected()) {
                Zoom zoom = (Zoom) m_ZoomLevels.getSelectedItem();
                int percent = zoom.getPercent();
                return new GlintGraphics2D((Graphics2D) g, percent);
            } else {
                return new GlintGraphics(g);
            }
        }
        
        private void setURLMap(IGlint out) {
            // With GlintGraphics nothing is set, so the listener keeps the map from the last
            // Graphics2D paint.
            if (out instanceof GlintGraphics2D) {
                m_GLListener.setURLMap(((GlintGraphics2D) out).getURLMap());
            } else if (out instanceof GlintGraphics) {
            }
        }
        
        public int getPageNo() {
            return ((Navigator) m_NavPanel.getNavigation()).getPageNo();
        }
        
        /**
         * The size in pixels at 100% zoom, 800x800 until the first page reports its own size.
         */
        private Dimension m_Size = new Dimension(800, 800);
    }
    
    private class BookmarkListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent e) {
            // Nodes come from TickReader.buildTreeModel, and each carries a TOC as its user object
            // that gives the page to jump to.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                    e.getPath().getLastPathComponent();
            TOC toc = (TOC) node.getUserObject();
            ((Navigator) m_NavPanel.getNavigation())
                    .gotoPage(toc.getPageNo());
        }
    }

    /**
     * The zoom choices shown in the combo box; toString supplies the label, such as "150%".
     */
    private static class Zoom {
        public static final Zoom[] LEVELS = {
           new Zoom(50), 
           new Zoom(75), 
           new Zoom(100),
           new Zoom(150), 
           new Zoom(200), 
           new Zoom(300),
           new Zoom(400)
        };
       
        public Zoom(int percent) {
            m_Percent = percent;
        }
       
        public int getPercent() {
            return m_Percent;
        }
       
        public String toString() {
            return m_Percent + "%";
        }

        private int m_Percent;
    }
    
    /**
     * Keeps the 1-based current page, which is 0 when no paged document is loaded. Each change
     * only repaints the canvas. previous, next and gotoPage check their bounds, but first and last
     * do not: with no pages, first sets page 1 and last sets page 0.
     */
    private class Navigator implements INavigation {
        public void setPageCount(int count) {
            m_PageCount = count;
            // A new document always opens on page 1, or on 0 when there are no pages.
            if (count > 0) {
                m_CurrentPage = 1;
            } else {
                m_CurrentPage = 0;
            }
            m_Canvas.repaint();
        }

        public void first() {
            m_CurrentPage = 1;
            refresh();
        }
        
        public boolean previous() {
            if (m_CurrentPage > 1) {
                m_CurrentPage--;
                refresh();
                return true;
            } else {
                return false;
            }
        }

        public boolean next() {
            if (m_CurrentPage < m_PageCount) {
                m_CurrentPage++;
                refresh();
                return true;
            } else {
                return false;
            }
        }

        public void last() {
            m_CurrentPage = m_PageCount;
            refresh();
        }

        public boolean gotoPage(int pageNo) {
            // An out-of-range number leaves the current page unchanged and returns false, which is
            // how the Previous button and hyperlinks with no page number are ignored.
            if (pageNo >= 1 && pageNo <= m_PageCount) {
                m_CurrentPage = pageNo;
                refresh();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Indicate the number of pages.
         * 
         * @return the number of pages in the document.
         */
        public int getPageCount() {
            return m_PageCount;
        }

        /**
         * Indicate the current page number of the document being
         * viewed.
         * 
         * @return the number of the page being viewed. The first page number
         *            is one. A zero is returned if there is no
         *            document loaded.
         * @see INavigation#gotoPage(int)
         * @see INavigation#getPageCount() 
         */
        public int getPageNo() {
            return m_CurrentPage;
        }
        
        private void refresh() {
            m_Canvas.repaint();
        }

        private int m_CurrentPage;
        private int m_PageCount;
    }
    
    private class Drop implements DropTargetListener {

        public void dragEnter(DropTargetDragEvent dtde) {
            
        }

        public void dragExit(DropTargetEvent dte) {
            
        }

        public void dragOver(DropTargetDragEvent dtde) {
            
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
            
        }

        /**
         * Only file lists are taken. The drop is accepted before the data is read, so a later
         * failure, such as an empty list making get(0) throw, ends with dropComplete(false) and no
         * reject. Files after the first are ignored.
         */
        public void drop(DropTargetDropEvent event) {
            boolean accepted = false;
            try {
                Transferable tr = event.getTransferable();
                if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    event.acceptDrop(DnDConstants.ACTION_COPY);
                    accepted = true;
                    List fileList = (List)
                        tr.getTransferData(DataFlavor.javaFileListFlavor);
                    File localFile = (File) fileList.get(0);
                    loadFile(localFile);
                    event.dropComplete(true);
                    return;
                }
            } catch (Exception e) {
                System.out.println("Drop Error: " + e.toString());
            }
            if (!accepted) event.rejectDrop();
            event.dropComplete(false);
        }
        
    }
    
    private JFrame m_Frame;
    private JCheckBox m_G2D;
    private JComboBox m_ZoomLevels;
    private JSplitPane m_SplitPane;
    private JTree m_Bookmarks;
    private Canvas m_Canvas;
    /**
     * The decoded contents of the loaded file, or null when there is nothing drawable.
     */
    private byte[] m_Bytes;
    /**
     * Set only for Eye files; when it is set, painting and rendering go through it rather than
     * GlintInput.
     */
    private EyeReader m_EyeReader;
    private GLListener m_GLListener;
    private JNavigationPanel m_NavPanel;
    /**
     * Pages the user was on before following each hyperlink, most recent on top.
     */
    private Stack<Integer> m_PageStack = new Stack();
    /**
     * Set even when loading fails; Dump XML uses it to name its output file.
     */
    private File m_File;
}
