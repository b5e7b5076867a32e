package com.alvator.ui;

import javax.swing.SwingUtilities;

/**
 * Background task in the older style: subclasses put the work in construct(), which runs on its
 * own thread after start(); finished() then runs on the event thread. getValue() is what
 * construct returned (null until then), interrupt() interrupts the working thread.
 */
public abstract class SwingWorker {
    private Object m_Value;
    private Thread m_Thread;

    public SwingWorker() {
        m_Thread = new Thread(new Runnable() {
            public void run() {
                try {
                    setValue(construct());
                } finally {
                    clearThread();
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }, getClass().getName());
        m_Thread.setDaemon(true);
    }

    /** The work, run on the worker thread; the result becomes getValue(). */
    public abstract Object construct();

    /** Called on the event thread after construct returns. */
    public void finished() {
    }

    public void start() {
        Thread t = getThread();
        if (t != null) t.start();
    }

    public void interrupt() {
        Thread t = getThread();
        if (t != null) t.interrupt();
        clearThread();
    }

    public synchronized Object getValue() {
        return m_Value;
    }

    private synchronized void setValue(Object value) {
        m_Value = value;
    }

    private synchronized Thread getThread() {
        return m_Thread;
    }

    private synchronized void clearThread() {
        m_Thread = null;
    }
}
