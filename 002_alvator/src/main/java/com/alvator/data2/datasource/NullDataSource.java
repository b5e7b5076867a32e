package com.alvator.data2.datasource;

import com.alvator.data2.DataListener;
import com.alvator.data2.PushContext;
import org.jdom.Element;

/**
 * A data source with no columns and no records (type "Null").
 */
public class NullDataSource extends BaseDataSource {

	public NullDataSource() {
	}

	public String getType() {
		return "Null";
	}

	protected String[] getParameterTexts() {
		return new String[0];
	}

	public void pushTo(PushContext ctx, DataListener dl) {
		dl.startData(this);
		dl.endData(this);
	}

	public void saveTo(Element element) {
	}

	public void loadFrom(Element element) {
	}
}
