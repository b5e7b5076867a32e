/*
 * Shows an eight-frame animated icon that advances one frame per updateThrobber call, at most once
 * every 400 ms. Its pop-up menu lists the workers held by the WorkerManager, with an action to
 * abort each one. Frame changes are painted by the Repaint runnable, which is passed to
 * SwingUtil.invokeAndWait. Repaint also stamps m_LastUpdate, the time the throttle in
 * updateThrobber reads. startInfiniteThrob and stopInfiniteThrob pass through to a lazily created
 * InfiniteThrobber, and stop is only valid after a start.
 */
package com.alvator.ui;

import com.alvator.arch.IThrobber;
import com.alvator.arch.worker.AbortableSwingWorker;
import com.alvator.arch.worker.WorkerManager;
import com.alvator.i18n.Bundle;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A UI component which cycles through progress icons to indicate
 * ongoing background activity. Its pop-up menu lists the running
 * background tasks and allows them to be aborted.
 */
public class Throbber extends JComponent implements IThrobber
{
    private static final String BASE = "com/alvator/icons/throbber/";
    /**
     * Holds the animation frames in order; its length is the count at which m_Current wraps back
     * to 0.
     */
    private Image[] m_Images = new Image[8];
    private Dimension m_Size;
    /**
     * Index of the frame shown. updateThrobber keeps it in 0..7, and paint reduces it by modulo
     * again.
     */
    private int m_Current;

    /****************************************
     * constructor
     ****************************************/
    public Throbber (WorkerManager workerManager)
    {
        m_WorkerManager = workerManager;
        // Without this mask, processMouseEvent would not receive mouse events unless a mouse
        // listener were registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);

        m_Images[0] = ImageManager.getImageResource(BASE + "Throbber1.png");
        m_Images[1] = ImageManager.getImageResource(BASE + "Throbber2.png");
        m_Images[2] = ImageManager.getImageResource(BASE + "Throbber3.png");
        m_Images[3] = ImageManager.getImageResource(BASE + "Throbber4.png");
        m_Images[4] = ImageManager.getImageResource(BASE + "Throbber5.png");
        m_Images[5] = ImageManager.getImageResource(BASE + "Throbber6.png");
        m_Images[6] = ImageManager.getImageResource(BASE + "Throbber7.png");
        m_Images[7] = ImageManager.getImageResource(BASE + "Throbber8.png");

        // if one image exists, they all do...
        if (m_Images[0] != null)
            m_Size = new Dimension(
                m_Images[0].getWidth(null), m_Images[0].getHeight(null));
        else
            m_Size = new Dimension(0, 0);

        setToolTipText(
            getString("Application.ProgressIndicator"));
    }

    /********************************************
     * updates the progress of the throbber
     ********************************************/
    public void updateThrobber()
    {
        // Throttle: the frame changes at most once every 400 ms after the last paint. For example,
        // with m_LastUpdate at 1000, calls before 1400 return without advancing.
        if (System.currentTimeMillis() < m_LastUpdate + 400)
            return ;

        ++m_Current;
        // Wraps 8 back to 0 so the frames cycle 0..7.
        if (m_Current == m_Images.length)
            m_Current = 0;

        // m_LastUpdate is only refreshed inside m_Repaint, so the throttle restarts when that
        // runnable runs.
        SwingUtil.invokeAndWait(m_Repaint);
    }

    /********************************************
     * resets the progress to 0
     ********************************************/
    public void resetThrobber()
    {
        // Sets the last index so the next increment in updateThrobber lands on frame 0.
        m_Current = m_Images.length - 1;
        updateThrobber();
    }

    public void startInfiniteThrob()
    {
        if (m_InfiniteThrobber == null)
            m_InfiniteThrobber = new InfiniteThrobber(this);

        m_InfiniteThrobber.addThrob();
    }

    public void stopInfiniteThrob()
    {
        // Requires an earlier startInfiniteThrob, since that call creates the InfiniteThrobber.
        assert m_InfiniteThrobber != null;

        m_InfiniteThrobber.removeThrob();
    }

    /****************************************
     * paints the current activity
     * icon on the graphics
     ****************************************/
    public void paint (Graphics g)
    {
        int index = m_Current % m_Images.length;

        // A frame whose resource failed to load is simply not drawn.
        if (m_Images[index] != null)
            g.drawImage(m_Images[index], 0, 0, null);
    }

    /****************************************
     * preferred size
     ****************************************/
    public Dimension getPreferredSize()
    {
        // The preferred, minimum and maximum sizes all return this one Dimension, fixing the
        // component at the first frame's size, or 0 by 0.
        return m_Size;
    }

    /****************************************
     * minimum size
     ****************************************/
    public Dimension getMinimumSize()
    {
        return m_Size;
    }

    /****************************************
     * maximum size
     ****************************************/
    public Dimension getMaximumSize()
    {
        return m_Size;
    }

    /*****************************************
     * manages the pop-up
     ****************************************/
    protected void processMouseEvent (MouseEvent e)
    {
        if (e.isPopupTrigger()) {
            // The menu is rebuilt on every trigger, so it lists the workers the manager returns at
            // that moment.
            JPopupMenu popup = new JPopupMenu();
            List workers = m_WorkerManager.getWorkers();

            int size = workers.size();
            // With no workers, a single disabled item says that nothing is running.
            if (size == 0) { // no workers
                JMenuItem menuItem = new JMenuItem(
                    getString("Application.NoBackgroundTasks"));
                menuItem.setEnabled(false);
                popup.add(menuItem);
            } else {
                Iterator i = workers.iterator();
                while (i.hasNext()) {
                    // Each list element is expected to be an AbortableSwingWorker; any other
                    // element fails this cast.
                    AbortableSwingWorker worker = (AbortableSwingWorker)i.next();
                    popup.add(new AbortAction(worker));
                }
            }

            popup.show(this, e.getX(), e.getY());
        }
    }

    /****************************************
     * returns a string
     ****************************************/
    private static String getString (String str)
    {
        return Bundle.ARCH.getString(str);
    }

    private class AbortAction extends AbstractAction
    {
        private AbortableSwingWorker m_Worker;

        public AbortAction (AbortableSwingWorker worker)
        {
            // The menu label is the localized abort text with the worker's name substituted in by
            // MessageFormat.
            super(MessageFormat.format(getString("Application.Abort"), worker.getName()));
            m_Worker = worker;

        }

        public void actionPerformed (ActionEvent e)
        {
            // Interrupts the worker first, then removes it from the manager.
            m_Worker.interrupt();
            m_WorkerManager.unregister(m_Worker);
        }
    }

    /****************************************
     * causes the throbber icon to be painted.
     * this is so it is caused to be called from
     * the AWT thread
     ****************************************/
    private Repaint m_Repaint = new Repaint();
    private class Repaint implements Runnable {
        public void run() {
            // getGraphics returns null while the component is not displayable. Painting is then
            // skipped, but the timestamp is still updated.
            Graphics g = getGraphics();
            if (g != null) {
                paint(g);
                g.dispose();
            }

            // Stamped after painting, so the 400 ms throttle counts from the last paint.
            m_LastUpdate = System.currentTimeMillis();
        }
    }

    private InfiniteThrobber m_InfiniteThrobber;

    WorkerManager m_WorkerManager;
    long m_LastUpdate;
}
