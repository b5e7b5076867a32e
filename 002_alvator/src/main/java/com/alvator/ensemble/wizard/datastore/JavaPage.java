/*
 * Builds the wizard page that configures a custom Java data store: the user types a class name,
 * the class is loaded and instantiated as a DataListener, and its bean properties appear in an
 * editable table. setWizard creates the table, model and class-name field, so it must run before
 * isPageComplete or performFinish. isPageComplete both validates the name and reloads the bean
 * through initBean, so the table always follows the current class name. performFinish clears every
 * earlier "Java_" user property on the node, then writes the class name and each writable property
 * back under that prefix.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.ElxLoggerJ;
import com.alvator.canvas.graph.Node;
import com.alvator.data2.DataListener;
import com.alvator.data2.datasource.composite.DataStore;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.Bundle;
import com.alvator.ui.BeanTableModel;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.StringUtil;
import org.apache.commons.beanutils.BeanMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
  * The <code>JavaPage</code> initializes a Java <code>DataStore</code>.
  *
  */
public class JavaPage extends TypePage {
	/**
	 * Used only to warn when a saved value can't be applied to a bean property.
	 */
	private final static ElxLoggerJ	m_Log = ElxLoggerJ.getLogger(JavaPage.class);

	public JavaPage() {
		super("Custom Java DataStore");
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.JavaPage");
	}

	/** @see IWizardPage#setWizard */
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		// A null node means nothing was saved yet, so the field and the table keep their defaults.
		Node node = ((INodeHolder)m_Wizard).getNode();

		m_Model = new BeanTableModel();
		m_Table = SwingFactory.newTable();
		m_Table.setModel(m_Model);
		m_ClassName = addField("cls", SwingFactory.newLabel("cls-label"));

		if (node != null)
			m_ClassName.setText(node.getUserProperty("Java_ClassName"));

		// The listener is added after the saved class name is restored, so restoring the text
		// doesn't reach it.
		m_ClassName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
		m_Component.add(SwingFactory.newScrollPane("table", m_Table));
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.JavaPage.", m_Component);
		stickTop("cls"); putRight("cls", "cls-label", 10);
		putBelow("table", "cls", 5); stickLeft("table");
		stickRight("table"); stickBottom("table");
		// Loads and instantiates the named class and sets it on the model; without this call the
		// BeanMap below has no bean to fill. The return value is ignored because a failure already
		// sets the page error.
		isPageComplete();			// Loads the bean so its properties can be initialized

		if (node != null) {
			BeanMap map = m_Model.getBeanMap();
			Iterator<String> iter = map.keyIterator();

			// Each bean property is restored from the user property "Java_" plus its name, e.g. a
			// property "delimiter" from "Java_delimiter".
			while (iter.hasNext()) {
				String name = iter.next();
				String prop;

				if (!"Java_ClassName".equals(name)) {
					prop = node.getUserProperty("Java_" + name);
					// Only non-null saved values for writable properties are applied; a value the
					// map rejects is logged and the loop goes on to the next property.
					if (prop != null && m_Model.isWritable(name)) {
						try {
							map.put(name, prop);
						} catch (Exception e) {
							m_Log.warn("Can't initialize property " + name + " of " + m_ClassName.getText());
						}
					}
				}
			}
		}
	}


	/** @see TypePage#performFinish */
	public void performFinish() {
		// Stops any cell still being edited, so a value typed in it is committed to the model
		// before the model is read below.
		TableCellEditor editor = m_Table.getCellEditor();

		if (editor != null) {
			editor.stopCellEditing();
			m_Table.removeEditor();
		}

		Node node = ((INodeHolder)m_Wizard).getNode();
		// Removing every earlier "Java_" property first keeps properties of a previously chosen
		// class from staying on the node.
		removeOldProperties(node);
		node.setUserProperty("Java_ClassName", m_ClassName.getText());
		Map<String,Object> map = (Map) m_Model.getMap();
		Object val;

		for (String key : map.keySet()) {
			if (m_Model.isWritable(key)) {
				val = map.get(key);
				key = "Java_" + key;

				// Null and String values are stored as they are, DataStore values are skipped, and
				// any other value is stored as its text, e.g. an Integer 5 as "5".
				if (val == null || val instanceof String)
					node.setUserProperty(key, (String)val);
				else if (val instanceof DataStore)							// DataStore values are not stored
					continue;
				else
					node.setUserProperty(key, String.valueOf(val));
			}
		}
	}

	private static void removeOldProperties(Node node) {
		Map<String,String> props = node.getUserProperties();
		// Loops over a copy of the keys, so removing properties doesn't change the collection
		// being iterated.
		List<String> keys = new ArrayList<String>();
		keys.addAll(props.keySet());

		for (String key : keys) {
			if (key.startsWith("Java_"))
				node.removeUserProperty(key);
		}
	}

	/** @see IWizardPage#isPageComplete */
	public boolean isPageComplete() {
		boolean	ok = true;
		// Clears the previous error first, so a problem the user has fixed stops showing.
		setError(null);
		String className = m_ClassName.getText();

		if (StringUtil.isEmpty(className)) {
			setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CLASS_NAME_REQUIRED"));
			ok = false;
		} else {
			try {
				// Each reflective failure maps to its own message; ClassCastException comes from
				// the DataListener cast in initBean, and any other exception shows the generic
				// error text with its message.
				initBean(className);
			} catch (ClassNotFoundException cnfe) {
				setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CLASS_NOT_FOUND"));
				ok = false;
			} catch (InstantiationException ie) {
				setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CLASS_CANT_BE_CONSTRUCTED"));
				ok = false;
			} catch (IllegalAccessException iae) {
				setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.CONSTRUCTOR_NOT_VISIBLE"));
				ok = false;
			} catch (ClassCastException cce) {
				setError(I18N.ENSEMBLE.getString("DataStore.JavaPage.DOESNT_IMPLEMENT_DATALISTENER"));
				ok = false;
			} catch (Exception e) {
				setError(Bundle.ARCH.getString("Error") + ": " + e.getLocalizedMessage());
				ok = false;
			}
		}

		// Asks the container to refresh its message so the error set above is shown.
		if (m_Wizard != null) {
			IWizardContainer container = m_Wizard.getContainer();

			if (container != null)
				container.updateMessage();
		}

		return ok;
	}


	protected void initBean(String name) throws Exception {
		DataListener bean;
		// Loads the class through the thread's context class loader and initializes it;
		// newInstance needs an accessible no-argument constructor, otherwise
		// InstantiationException or IllegalAccessException reaches isPageComplete.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Class		cls = Class.forName(name, true, loader);
		bean = (DataListener)cls.newInstance();
		m_Model.setBean(bean);
	}


	private BeanTableModel	m_Model;
	private JTable			m_Table;
	private JTextField		m_ClassName;
}
