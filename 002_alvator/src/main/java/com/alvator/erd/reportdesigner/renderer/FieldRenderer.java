/*
 * Shows a field in the designer as its control source's display name, or as empty text when the
 * field has no control source.
 */
package com.alvator.erd.reportdesigner.renderer;

import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.TextElement;

public class FieldRenderer extends TextElementRenderer
{
	public String getText(TextElement text)
	{
		Field field = (Field) text;
		ControlSource controlSource = field.getControlSource();
		if (controlSource != null)
			return controlSource.getDisplayNameValue();
		return "";
	}
}
