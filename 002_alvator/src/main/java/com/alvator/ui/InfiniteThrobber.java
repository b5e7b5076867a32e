package com.alvator.ui;

/**
 * Keeps a Throbber cycling while at least one caller has asked for it: each addThrob needs a
 * matching removeThrob. The last removeThrob stops the cycling and resets the throbber.
 */
public class InfiniteThrobber {
    public InfiniteThrobber(Throbber throbber) {
        m_Throbber = throbber;
    }

    public synchronized void addThrob() {
        if (m_Count++ == 0) {
            m_Thread = new Thread(new Runnable() {
                public void run() {
                    cycle(Thread.currentThread());
                }
            }, "InfiniteThrobber");
            m_Thread.setDaemon(true);
            m_Thread.start();
        }
    }

    public synchronized void removeThrob() {
        if (m_Count == 0) return;
        if (--m_Count == 0) {
            m_Thread.interrupt();
            m_Thread = null;
        }
    }

    private void cycle(Thread me) {
        try {
            while (!me.isInterrupted()) {
                if (m_Throbber.isShowing()) m_Throbber.updateThrobber();
                Thread.sleep(STEP_MILLIS);
            }
        } catch (InterruptedException e) {
            // stopped by removeThrob
        } finally {
            if (m_Throbber.isShowing()) m_Throbber.resetThrobber();
        }
    }

    private static final long STEP_MILLIS = 100;

    private final Throbber m_Throbber;
    private int m_Count;
    private Thread m_Thread;
}
