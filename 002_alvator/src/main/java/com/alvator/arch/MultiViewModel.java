/*
 * Keeps the list of open panel views, the one marked current, and the listeners told when the
 * current view changes. The list is kept in recency order: setCurrentView moves the chosen view to
 * the end, and removing the current view makes the last remaining element current. Adding and
 * removing a view also sets or clears its file object's "PanelView" repository attribute. On
 * close, preSaveAnyChanges shows the SaveChanges dialog when any view can save, while
 * forceSaveAnyChanges saves them all without asking.
 */
package com.alvator.arch;

import com.alvator.arch.repository.RepositoryAttributes;
import com.alvator.arch.worker.CreatePanelView;
import com.alvator.i18n.Bundle;
import com.alvator.v2.repository.FileObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nucleus.Elixir;

/**
 * Default implementation of IViewModel (supports multiple views).
 * @see IViewModel
 */
public class MultiViewModel implements IPreSaver, Serializable, IViewModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 * @param frm Application window.
	 */
	public MultiViewModel(ElixirFrame frm) {
		m_Frame = frm;
	}

	/** {@inheritDoc} */
	@Override
	public IPanelView getCurrentView() {
		return m_CurrentView;
	}

	/** {@inheritDoc} */
	@Override
	public IPanelView openFile(FileObject fileObject) {
		// With no view for this file, CreatePanelView builds and shows a new one. Otherwise the
		// existing view is brought to the end of the list and made current.
		IPanelView v = getView(fileObject);
		if (v == null) {
			return new CreatePanelView(fileObject).showPanelView();
		} else {
			setCurrentView(v);
			return v;
		}
	}

	/** {@inheritDoc} */
	@Override
	public IPanelView openFile(FileObject fileObject, Runnable r) {
		IPanelView v = getView(fileObject);
		if (v == null) {
			return new CreatePanelView(fileObject, r).showPanelView();
		} else {
			setCurrentView(v);
			// On the reuse path r runs at once, on the calling thread, and the frame's cursor is
			// then set back to the arrow.
			r.run();
			ElixirFrame frm = Elixir.get(ElixirFrame.class);
			frm.setArrowCursor();
			return v;
		}
	}

	/** {@inheritDoc} */
	@Override
	public IPanelView getView(FileObject fileObject) {
		for (IPanelView panel : m_Views) {
			// Views match by equal path strings, not by object identity, and views without a file
			// object are skipped. fileObject itself must not be null.
			if (panel.getFileObject() != null && fileObject.getPath().equals(panel.getFileObject().getPath()))
				return panel;
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isOpen(FileObject fileObject) {
		return getView(fileObject) != null;
	}

	/** {@inheritDoc} */
	@Override
	public void addView(IPanelView pv) {
		FileObject fileObject = pv.getFileObject();
		if (fileObject != null)
			RepositoryAttributes.set(fileObject, "PanelView", pv);
		// A view is appended at the end of the list but does not become current.
		m_Views.add(pv);
	}

	/** {@inheritDoc} */
	@Override
	public void setCurrentView(IPanelView pv) {
		// The old current view is cleared before the new one is marked. Passing null leaves no
		// current view.
		if (m_CurrentView != null)
			m_CurrentView.setCurrent(false);	
		m_CurrentView = pv;
		if (m_CurrentView != null) {
			m_CurrentView.setCurrent(true);
			// pv is moved to the end so the list stays in recency order, for example [A,B,C] with
			// A chosen becomes [B,C,A]. A pv not yet in the list is simply appended. The list must
			// be non-empty here.
			int i = m_Views.size() - 1;
			if (m_Views.get(i) != m_CurrentView) {
				m_Views.remove(m_CurrentView);
				m_Views.add(m_CurrentView);
			}			
		}
		// Listeners are notified on every call, even when pv is null or already current.
		for (ModelListener listener : m_Listeners)
			listener.viewChanged();
	}

	/** {@inheritDoc} */
	@Override
	public void removeView(IPanelView panelView) {
		if (m_CurrentView == panelView) {
			m_Views.remove(panelView);
			FileObject fo = panelView.getFileObject();
			// The view is disposed before its repository attribute is cleared, and the file object
			// is read before dispose.
			panelView.dispose();
			if (fo != null)
				RepositoryAttributes.set(fo, "PanelView", null);			
			if (m_Views.isEmpty()) {
				setCurrentView(null);
			} else {
				// The last element is the view most recently made current or added, so it takes
				// over.
				int i = m_Views.size();
				setCurrentView(m_Views.get(i - 1));				
			}
		} else {
			// Removing a view that is not current leaves the current view as it is and does not
			// notify listeners.
			m_Views.remove(panelView);
			FileObject fo = panelView.getFileObject();
			panelView.dispose();
			if (fo != null)
				RepositoryAttributes.set(fo, "PanelView", null);
		}			
	}

    /** {@inheritDoc} */
    @Override
    public void removeViews(List<IPanelView> panelViews) {
        for (IPanelView panelView : panelViews) {
            m_Views.remove(panelView);
            FileObject fo = panelView.getFileObject();
            panelView.dispose();
            if (fo != null)
                RepositoryAttributes.set(fo, "PanelView", null);
        }
        // This is checked after the loop, so a replacement is picked from the already shrunk list.
        // The current view changes only if it was among those removed.
        if (panelViews.contains(m_CurrentView)) {
            if (m_Views.isEmpty()) {
                setCurrentView(null);
            } else {
                int i = m_Views.size();
                setCurrentView(m_Views.get(i - 1));             
            }           
        }
    }

	/** {@inheritDoc} */
	@Override
	public void refreshView() {
		for (ModelListener listener : m_Listeners)
			listener.viewChanged();		
	}

	/** {@inheritDoc} */
	@Override
	public List<IPanelView> getPanelViews() {
		// The returned list is read-only but reflects later changes, so callers that sort it copy
		// it first.
		return Collections.unmodifiableList(m_Views);
	}

	/** {@inheritDoc} */
	@Override
	public void addModelListener(ModelListener listener) {
		m_Listeners.add(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeModelListener(ModelListener listener) {
		m_Listeners.remove(listener);
	}

	/** Saves every view that has unsaved changes. */
	@Override
	public void forceSaveAnyChanges() {
		for (IPanelView panel : m_Views) {
			if (panel.canSave()) 
				try {
					panel.save();
				} catch (Throwable t) {
					// Each failure is logged and the loop goes on, so one bad view does not stop
					// the others from being saved.
					ElixirJ.error(Bundle.ARCH.getString("Error.SAVING_CHANGES"), t);
				}
		}		
	}

	/** 
	 * Asks the user which unsaved views to save.
	 * @return Return <em>true</em> if it is OK to close the application window.
	 */
	@Override
	public boolean preSaveAnyChanges() {
		try {
			boolean dirty = false;
			for (IPanelView panel : m_Views)
				if (panel.canSave()) {
					dirty = true;
					break;
				}
			// The dialog appears only when at least one view can save. Closing goes ahead only if
			// the user completed the dialog rather than cancelling it.
			if (dirty) {
				ElixirFrame frm = Elixir.get(ElixirFrame.class);
				SaveChanges saveChanges = new SaveChanges(frm.getFrame());
				saveChanges.setLocationRelativeTo(frm.getFrame());
				frm.showModal(saveChanges);
				return !saveChanges.isCancelled();
			}
			return true;
		} catch (Exception e) {
			ElixirJ.error(Bundle.ARCH.getString("MultiViewModel.ERROR_DURING_SAVE"), e);
			// The first failure keeps the window open by returning false. A second failure returns
			// true so the application can still close.
			if (m_ErrorClosing)
				return true;
			m_ErrorClosing = true;
			return false;
		}
	}

	// ----------------------------------------------------------------------------------
	// Data
	// ----------------------------------------------------------------------------------
	protected List<ModelListener> 	m_Listeners = new ArrayList<ModelListener>();
	/**
	 * Ordered least to most recently current or added. The last element is the fallback when the
	 * current view is removed.
	 */
	protected List<IPanelView> 		m_Views = new ArrayList<IPanelView>();
	protected IPanelView			m_CurrentView;
	protected ElixirFrame 			m_Frame;	
	/**
	 * Set after the first failed pre-save, so the next close attempt is allowed through.
	 */
	protected boolean				m_ErrorClosing;

}
