/*
 * Shows a file in a viewer canvas, with a viewer toolbar above it and the canvas in a scroll pane.
 * The canvas class comes from the "java-view" property of the MIME entry for the file's name; it
 * is created reflectively and made to read the file. Construction fails with an IOException when
 * no viewer can be found or made.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.arch.ElixirJ;
import com.alvator.arch.ElxLoggerJ;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.report2.I18N;
import com.alvator.report2.ui.viewer.ViewerToolBar;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nucleus.Elixir;

public class ImageTab extends JPanel
{
    public ImageTab(File file) throws IOException
    {
        IViewerCanvas canvas = getCanvas(file);
        setLayout(new BorderLayout());
        ViewerToolBar toolBar = new ViewerToolBar(14);
        toolBar.setMargin(new Insets(0, 0, 0, 0));
        toolBar.setViewer(canvas);
        add(toolBar, BorderLayout.NORTH);
        add(new JScrollPane(canvas.getCanvasComponent()), BorderLayout.CENTER);
    }

    /**
     * Looks up the MIME entry by file name only. The viewer class is loaded by name and built
     * through its no-argument constructor before it reads the file. Any failure while creating it
     * or reading the file is logged through ElixirJ.error and rethrown as an IOException with a
     * fixed message. A missing entry or property is reported and ends in "No viewer found".
     */
    private IViewerCanvas getCanvas(File file) throws IOException
    {
        m_Log.debug("getCanvas(" + file + ")");

        IMIMEManager mimeManager = Elixir.get(IMIMEManager.class);
        MIMEEntry entry = mimeManager.getEntryForFilename(file.getName());

        if (entry != null)
        {
            String viewerClassName = entry.getProperty("java-view");

            m_Log.debug("Java view : " + viewerClassName);

            if (viewerClassName != null)
            {
                try
                {
                    IViewerCanvas canvas =
                        (IViewerCanvas)Class.forName(viewerClassName).newInstance();
                    canvas.read(file);
                    return canvas;
                }
                catch (Exception ex)
                {
                    ElixirJ.error(
                        I18N.ERD.getString("ImageTab.error-create-view") + ex,
                        ex);
                    throw new IOException("Error creating viewer");
                }
            }
        }

        ElixirJ.error(
            I18N.ERD.getString("ImageTab.error-create-for-view") + file.getName());
        throw new IOException("No viewer found");
    }

    private static final ElxLoggerJ m_Log = ElxLoggerJ.getLogger(ImageTab.class);

}
