/*
 * Contract for work that can be asked to stop and later queried for whether it was stopped.
 */
package com.alvator.arch.worker;

public interface IAbortable {
    public boolean isAborted();

    public void abort();
}
