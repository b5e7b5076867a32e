/*
 * Wraps a SwingWorker so that, while it runs, it is listed in the shared WorkerManager and can be
 * aborted through an attached push context. register stores the context and adds the worker to the
 * manager, finished removes it again, and interrupt aborts the context before the base interrupt.
 */
package com.alvator.arch.worker;

import com.alvator.data2.DefaultPushContext;
import com.alvator.ui.SwingWorker;

import nucleus.Elixir;

public abstract class AbortableSwingWorker extends SwingWorker {

    // Attributes
    private String m_Name;
    private DefaultPushContext m_Abortable;
    private WorkerManager m_WorkerManager;

    public AbortableSwingWorker(String name) {
        m_Name = name;
        // Looked up once at construction; when it is null, register and unregister only store or
        // skip and nothing is listed.
        m_WorkerManager = Elixir.get(WorkerManager.class);
    }

    public String getName() {
        return m_Name;
    }

    @Override
    public void finished() {
        unregister();
    }

    @Override
    public void interrupt() {
        if (m_Abortable != null) {
            m_Abortable.abort();
        }
        super.interrupt();
    }

    public void register(DefaultPushContext abortable) {
        m_Abortable = abortable;
        if (m_WorkerManager != null) {
            m_WorkerManager.register(this);
        }
    }

    public void unregister() {
        if (m_WorkerManager != null) {
            m_WorkerManager.unregister(this);
        }
    }
}
