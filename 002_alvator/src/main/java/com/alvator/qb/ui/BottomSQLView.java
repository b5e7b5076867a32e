package com.alvator.qb.ui;

import com.alvator.qb.model.QBModel;
import com.alvator.qb.sqlfactory.BasicSQLFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.JTextArea;

/**
 * The SQL tab: shows the statement BasicSQLFactory builds from the model, rebuilt on every change
 * of the model.
 */
class BottomSQLView extends JTextArea implements PropertyChangeListener {
	private QBModel m_Model;

	public BottomSQLView(final QBModel model) {
		setEditable(false);
		setModel(model);
	}

	/**
	 * Moves the listener from the old model to the new one, as BottomTableModel does.
	 */
	public void setModel(final QBModel model) {
		if(m_Model != null) {
			m_Model.removePropertyChangeListener(this);
		}

		m_Model = model;
		m_Model.addPropertyChangeListener(this);

		setText(getSQLString());
	}

	public void propertyChange(final PropertyChangeEvent e) {
		setText(getSQLString());
	}

	public String getSQLString() {
		return new BasicSQLFactory(m_Model, new Properties()).buildStatement();
	}
}
