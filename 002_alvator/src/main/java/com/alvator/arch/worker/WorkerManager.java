/*
 * Keeps the workers currently registered, in registration order, and exposes them as a read-only
 * view that follows later register and unregister calls.
 */
package com.alvator.arch.worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkerManager {

    // Attributes
    private List<AbortableSwingWorker> m_Workers = new ArrayList<>();

    public WorkerManager() { }

    public void register(AbortableSwingWorker worker) {
        m_Workers.add(worker);
    }

    public void unregister(AbortableSwingWorker worker) {
        // Removes only the first matching entry, so a worker registered twice stays listed once.
        m_Workers.remove(worker);
    }

    public List<AbortableSwingWorker> getWorkers() {
        return Collections.unmodifiableList(m_Workers);
    }
}
