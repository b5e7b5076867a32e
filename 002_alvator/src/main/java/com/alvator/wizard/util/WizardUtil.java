/*
 * Combo-box helpers for a report's data sources. addDS runs the add-data-source wizard for a new
 * data source with a generated name. When the wizard finishes, it reloads the combo box with the
 * report's sorted data-source names and selects the new one.
 */
package com.alvator.wizard.util;

import com.alvator.arch.ElixirFrame;
import com.alvator.erd.reportdesigner.data.AddDataSourceWizard;
import com.alvator.erd.util.ReportUtil;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;

import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import nucleus.Elixir;

public class WizardUtil {
	public static void addDS(RawReport rr, JComboBox cb) {
		DataSource ds = new DataSource();
		ds.setName(ReportUtil.getNextDataSourceName(rr));
		AddDataSourceWizard adsw = new AddDataSourceWizard(rr, ds);
		Elixir.get(ElixirFrame.class).showWizard(adsw);
		// If the wizard was cancelled, the combo box keeps its old model and selection.
		if (adsw.isFinished()) {
			cb.setModel(new DefaultComboBoxModel<String>(getDataSourceNames(rr)));
			// The selection is made by name, because the rebuilt model holds name strings and not
			// DataSource objects.
			cb.setSelectedItem(ds.getName());
		}
	}

	/**
	 * The names are sorted in natural String order, which is case-sensitive, so "B" comes before
	 * "a". A report with no data sources gives an empty array.
	 */
	public static String[] getDataSourceNames(RawReport r) {
		int l = r.getDataSourceCount();
		String[] rv = new String[l];
		for (int i = 0; i < l; i++) rv[i] = r.getDataSource(i).getName();
		Arrays.sort(rv);
		return rv;
	}
}
