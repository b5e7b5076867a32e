/*
 * Callbacks to beep, confirm overwriting, report indexed messages against a total, and close.
 */
package com.alvator.repository;

public interface INotifier {
    void beep();
    boolean isOverwriteOk();

    void setTotalCount(int total);
    boolean message(int index, String message);

    void close();
}
