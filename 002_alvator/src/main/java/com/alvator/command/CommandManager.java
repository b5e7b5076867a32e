/*
 * Keeps an undo/redo history of Command objects in two list-backed stacks and notifies registered
 * Swing ChangeListeners after every change. doCommand runs a command, pushes it onto the done
 * stack and discards the redo history. undo moves the newest done command to the undone stack
 * after calling undoIt, and redo moves it back after calling redoIt. Callers must check canUndo or
 * canRedo first, because undo and redo only assert those conditions. Each state change ends with
 * fireStateChanged, so listening UI can query canUndo and canRedo again.
 */
package com.alvator.command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CommandManager
{
    /***************************************************************************
     *
     * Constructs a new command manager.
     *
     **************************************************************************/
    public CommandManager()
    {
    }

    /***************************************************************************
     *
     * Adds a listener for whenever this manager's internal state changes.
     *
     **************************************************************************/
    public void addChangeListener(ChangeListener listener)
    {
        // Duplicates are kept, so a listener added twice is notified twice per change, and one
        // removeChangeListener call drops only its first copy.
        m_ChangeListeners.add(listener);
    }

    /***************************************************************************
     *
     * Removes a listener for whenever this manager's internal state changes.
     *
     **************************************************************************/
    public void removeChangeListener(ChangeListener listener)
    {
        m_ChangeListeners.remove(listener);
    }

    /***************************************************************************
     *
     * Clears the command stack.
     *
     **************************************************************************/
    public void clear()
    {
        // Afterwards canUndo and canRedo both return false; listeners are notified even when both
        // stacks were already empty.
        m_DoneStk.clear();
        m_UndoneStk.clear();
        fireStateChanged();
    }

    /***************************************************************************
     *
     * Does a command.
     *
     * @param command The command
     *
     **************************************************************************/
    public void doCommand(Command command)
    {
        // The command runs before it is recorded, so if doIt throws, neither stack changes and no
        // event fires.
        command.doIt();
        m_DoneStk.add(command);
        // A new command ends the redo history: after doing A and B, undoing B and then doing C, B
        // can no longer be redone.
        m_UndoneStk.clear();
        fireStateChanged();
    }

    /***************************************************************************
     *
     * Undoes the last command that was executed.
     *
     **************************************************************************/
    public void undo()
    {
        // The assert runs only when assertions are enabled; otherwise an empty done stack gives
        // lastIndex -1 and get throws IndexOutOfBoundsException.
        assert canUndo();
        int lastIndex = m_DoneStk.size() - 1;
        Command command = m_DoneStk.get(lastIndex);
        // undoIt runs before the stacks change, so if it throws, the command stays on the done
        // stack.
        command.undoIt();
        m_DoneStk.remove(lastIndex);
        m_UndoneStk.add(command);
        fireStateChanged();
    }

    /***************************************************************************
     *
     * Redoes the last command that was undone.
     *
     **************************************************************************/
    public void redo()
    {
        assert canRedo();
        // The most recently undone command is redone first: after undoing B and then A, redo
        // restores A.
        int lastIndex = m_UndoneStk.size() - 1;
        Command command = m_UndoneStk.get(lastIndex);
        command.redoIt();
        try {
            m_UndoneStk.remove(lastIndex);
        } catch (IndexOutOfBoundsException ex) {
        }
        m_DoneStk.add(command);
        fireStateChanged();
    }

    /***************************************************************************
     *
     * Returns true if there is a command to undo.
     *
     **************************************************************************/
    public boolean canUndo()
    {
        return m_DoneStk.size() > 0;
    }

    /***************************************************************************
     *
     * Returns true if there is a command to redo.
     *
     **************************************************************************/
    public boolean canRedo()
    {
        return m_UndoneStk.size() > 0;
    }

    /***************************************************************************
     *
     * Fires an event to all listeners.
     *
     **************************************************************************/
    private void fireStateChanged()
    {
        // Listeners are copied first, so a listener that adds or removes listeners inside
        // stateChanged does not disturb the loop with a ConcurrentModificationException.
        List listeners = new ArrayList();
        listeners.addAll(m_ChangeListeners);
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ((ChangeListener) iter.next()).stateChanged(m_ChangeEvent);
        }
    }

    /**
     * Commands in the order they were done; the last element is the next one to undo.
     */
    private List<Command> m_DoneStk = new ArrayList<>();
    /**
     * Undone commands; the last element is the next one to redo.
     */
    private List<Command> m_UndoneStk = new ArrayList<>();
    private List<ChangeListener> m_ChangeListeners = new ArrayList<>();
    /**
     * One event, with this manager as its source, is reused for every notification.
     */
    private ChangeEvent m_ChangeEvent = new ChangeEvent(this);
}
