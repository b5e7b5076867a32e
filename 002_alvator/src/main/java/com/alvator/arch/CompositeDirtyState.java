package com.alvator.arch;

import java.util.ArrayList;
import java.util.List;

public class CompositeDirtyState implements IDirtyState, IDirtyState.Listener {

	/**
	 * Add the specified dirty state.
	 */
	public void add(IDirtyState aDirtyState) {
		if (aDirtyState != null) {
			// Adding the same state twice lists it twice, and remove takes out one entry.
			m_DirtyStates.add(aDirtyState);
			// Listening to each child forwards its changes to this composite's listeners.
			aDirtyState.addDirtyListener(this);
		}
	}


	/**
	 * Remove the specified dirty state.
	 */
	public void remove(IDirtyState aDirtyState) {
		if (aDirtyState != null) {
			m_DirtyStates.remove(aDirtyState);
			aDirtyState.removeDirtyListener(this);
		}
	}


	/**
	 * Returns true if any of the component dirty-states are dirty.
	 */
	@Override
	public boolean isDirty() {
		// An empty composite is never dirty.
		for (IDirtyState lDirtyState : m_DirtyStates) {
			if (lDirtyState.isDirty()) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Set the dirty flag on all component dirty-states.
	 */
	@Override
	public void setDirty(boolean aDirty) {
		// Each child's setDirty calls back into dirtyStateChanged. The flag suppresses those
		// per-child events so listeners get one event after the loop.
		m_UpdateInProgress = true;

		for (IDirtyState lDirtyState : m_DirtyStates) {
			lDirtyState.setDirty(aDirty);
		}
		m_UpdateInProgress = false;
		fireDirtyStateChanged();
	}


	/**
	 * Adds the specified dirty-state listener.
	 */
	@Override
	public void addDirtyListener(IDirtyState.Listener aListener) {
		// The listener list is created lazily; remove and fire both allow it to be null.
		if (m_DirtyListeners == null) {
			m_DirtyListeners = new ArrayList<>();
		}
		m_DirtyListeners.add(aListener);
	}


	/**
	 * Removes the specified dirty-state listener.
	 */
	@Override
	public void removeDirtyListener(IDirtyState.Listener aListener) {
		if (m_DirtyListeners != null) {
			m_DirtyListeners.remove(aListener);
		}
	}


	/**
	 * Notifies listeners when a component dirty-state changes.
	 */
	@Override
	public void dirtyStateChanged(IDirtyState aDirtyState) {
		fireDirtyStateChanged();
	}


	/**
	 * Notify all listeners of a change in the dirty flag.
	 */
	protected void fireDirtyStateChanged() {
		if (!m_UpdateInProgress && m_DirtyListeners != null) {
			for (IDirtyState.Listener lListener : m_DirtyListeners) {
				lListener.dirtyStateChanged(this);
			}
		}
	}

	private List<IDirtyState> m_DirtyStates = new ArrayList<>();

	private List<IDirtyState.Listener> m_DirtyListeners;
	private boolean m_UpdateInProgress;
}
