package com.alvator.data2.datasource.processor.map;

import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.i18n.Bundle;
import com.alvator.ui.SpringUtilities;
import com.alvator.ui.SwingFactory;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

/**
 * <code>MapFieldDialog</code> A JDialog that implements Multiple
 * ComboBoxes for mapping fields between two DataSchemas
 */	
public class MapFieldDialog extends JDialog implements ActionListener {
	
	/**
	 * Each entry of listOfMapFields is a {source, target} pair. alreadyChosenPairToMap is non-null
	 * when an existing pair is being edited.
	 */
	public MapFieldDialog (JFrame parent, List<String[]> listOfMapFields, DataSchema sourceDS, DataSchema targetDS, String[] alreadyChosenPairToMap, List<String[]> alreadyMappedFields) {
		
		super(parent, I18N.ENSEMBLE.getString("MapFieldDialog.TITLE"));
		m_ListOfMapFields = listOfMapFields;		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		m_OK = SwingFactory.newOkButton(this);
		m_Cancel = SwingFactory.newCancelButton(this);
		JPanel ok_can = new JPanel();
		ok_can.add(m_OK);
		ok_can.add(m_Cancel);
		Bundle.ARCH_MAP.injectComponents("MapFieldDialog.", ok_can);
		add("South", ok_can);
		addCombos(sourceDS, targetDS, alreadyChosenPairToMap, alreadyMappedFields);
		pack();
		
	}

	/**
	 * This method adds the combobox elements
	 */
	public void addCombos(DataSchema sourceDS, DataSchema targetDS, String[] alreadyChosenPairToMap, List<String[]> alreadyMappedFields) {
		
		m_SourceDS = sourceDS;
		m_TargetDS = targetDS;
		
		// The source list starts with every source column, in schema order.
		int size = m_SourceDS.getColumnCount();
		for (int i = 0; i < size; i++) {
			m_SourceValues.add(m_SourceDS.getColumnName(i));
		}
			
		// When editing, drop every other mapped source so that the pair being edited stays
		// selectable.
		if (alreadyChosenPairToMap != null) { 
			for (String[] pairsAlreadyMapped : m_ListOfMapFields) {
				if (!pairsAlreadyMapped[0].equals(alreadyChosenPairToMap[0])) {
					m_SourceValues.remove(pairsAlreadyMapped[0]); // remove the other mapped sources, keeping the chosen one
				}
			}
		}
		
		// Only whether alreadyMappedFields is non-null matters here; the names removed come from
		// m_ListOfMapFields. Vector.remove drops only the first match.
		if (alreadyMappedFields != null) {
			for (String[] pairsMapped : m_ListOfMapFields) {
				m_SourceValues.remove(pairsMapped[0]); // remove the mapped fields
			}
		} 
		
		m_Source = new JComboBox(m_SourceValues);
		m_Target = new JComboBox(m_TargetValues);
		if (alreadyChosenPairToMap != null) {
			m_Source.setSelectedItem(alreadyChosenPairToMap[0]);
		}
		
		JLabel lab1 = new JLabel(I18N.ENSEMBLE.getString("MapFieldDialog.MAP_FIELD"));
		JLabel lab2 = new JLabel(I18N.ENSEMBLE.getString("MapFieldDialog.SOURCE"));
		JLabel lab3 = new JLabel(I18N.ENSEMBLE.getString("MapFieldDialog.TARGET"));
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel panel2 = new JPanel(new SpringLayout());
				
		panel1.add(lab1);
		panel2.add(lab2); 
		panel2.add(m_Source); 
		panel2.add(lab3);
		panel2.add(m_Target); 			
		// Two rows of two cells, with 5 pixels of initial offset and 5 pixels of padding each way.
		SpringUtilities.makeCompactGrid(panel2, 2, 2, 5, 5, 5, 5);
		
		add("North", panel1);
		add("Center", panel2);
		// This fills the target list, minus every target already used in a pair.
		updateCombo();
		if (alreadyChosenPairToMap != null) {
			// Added back because updateCombo removed every mapped target, including the one being
			// edited.
			m_Target.addItem(alreadyChosenPairToMap[1]);
			m_Target.setSelectedItem(alreadyChosenPairToMap[1]);
			m_OK.setEnabled(true);
		}
		
	}

	/**
	 * This method updates the combobox for target fields
	 */
	public void updateCombo() {
		
		String selectedValue = (String) m_Source.getSelectedItem();
		// With no source selected, the target list is left as it was.
		if (selectedValue == null) {
			return;
		}
		
		m_Target.removeAllItems();
		
		int size = m_TargetDS.getColumnCount();
		for (int i = 0; i < size; i++) {
			m_Target.addItem(m_TargetDS.getColumnName(i));
		}
	
		for (String[] pairsMapped : m_ListOfMapFields) {
			m_Target.removeItem(pairsMapped[1]);
		}
		
		// Once every target is taken, OK is disabled; it is enabled again only when an edited target is added back.
		if (m_Target.getItemCount() == 0) // if all elements chosen
			m_OK.setEnabled(false);

	}

	/**
	 * This method processes the events for the OK and Cancel buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_OK) {
			Object source = m_Source.getSelectedItem();
			Object target = m_Target.getSelectedItem();
			// m_Result stays null on Cancel or when either list is empty. The dialog is disposed
			// either way.
			if (source != null && target != null) {
				m_Result = new String[] {(String) source, (String) target};
			}
		} 
		dispose();
	}

	/**
	 * This returns the results for the value that was selected or null.
	 */
	public String[] getResult() {
		return m_Result;
	}

	private String[] m_Result;

	/**
	 * The Vectors for the combobox values.
	 */
	private Vector<String> m_SourceValues = new Vector<String>();
	private Vector<String> m_TargetValues = new Vector<String>();

	private List<String[]> m_ListOfMapFields;

	private DataSchema m_SourceDS;

	private DataSchema m_TargetDS;
	
	private JComboBox m_Source;
	
	private JComboBox m_Target;
	
	/**
	 * The OK Button.
	 **/	
	private JButton m_OK;
	/**
	 * The Cancel Button.
	 **/
	private JButton m_Cancel;

}
