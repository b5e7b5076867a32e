/*
 * Renders report chunks in a combo box list as localized section titles. Each cell's text comes
 * from getName, which maps the chunk's tag name to a title from the ERD bundle. For group headers
 * and footers it also fills in the group's field.
 */
package com.alvator.erd.reportdesigner;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ChunkComboRenderer extends DefaultListCellRenderer {
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value,
				index, isSelected, cellHasFocus);

		// Null or non-chunk values get empty text instead of the default toString text.
		if(value instanceof Chunk)
			label.setText(getName((Chunk)value));
		else
			label.setText("");

		return label;
	}

	/**
	 * Tags missing from TITLES show as the raw tag name. For group-header and group-footer the
	 * title is a MessageFormat pattern whose {0} is replaced by the group field; e.g. a header
	 * grouped on field region gets region in that spot.
	 */
	private String getName(Chunk ch){
		String tagName = ch.getTagName();
		String title = TITLES.get(tagName);
		if (title == null)
			return tagName;

		if("group-header".equals(tagName)){
			Group group = ((GroupHeader)ch).getGroup();
			title = MessageFormat.format(title,
					new Object[] { group.getField() });
		}

		if("group-footer".equals(tagName)){
			Group group = ((GroupFooter)ch).getGroup();
			title = MessageFormat.format(title,
					new Object[] { group.getField() });
		}

		return title;
	}

	/**
	 * Filled once when the class loads, so later changes in the bundle's locale do not refresh
	 * these titles.
	 */
	private static final Map<String, String> TITLES =
			new HashMap<String, String>();

	static {
		TITLES.put("section-header", I18N.ERD.getString("SECTION_HEADER"));
		TITLES.put("page-header", I18N.ERD.getString("PAGE_HEADER"));
		TITLES.put("group-header", I18N.ERD.getString("GROUP_HEADER"));
		TITLES.put("detail", I18N.ERD.getString("DETAIL"));
		TITLES.put("group-footer", I18N.ERD.getString("GROUP_FOOTER"));
		TITLES.put("page-footer", I18N.ERD.getString("PAGE_FOOTER"));
		TITLES.put("section-footer", I18N.ERD.getString("SECTION_FOOTER"));
	}
}
