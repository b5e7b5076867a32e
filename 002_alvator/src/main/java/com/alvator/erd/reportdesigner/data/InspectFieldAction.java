/*
 * Menu action that shows statistics for one data field. It finds the field's column in the data
 * source, asks for parameter values if the source has any, pushes the source's data through an
 * InfoBuilder, and shows the result in a modal ValuesDialog. A field missing from the schema only
 * beeps, cancelling the parameter wizard shows nothing, and any error goes to ElixirJ.error.
 */
package com.alvator.erd.reportdesigner.data;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.ParameterUtil;
import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.wizard.ParameterUI;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nucleus.Elixir;

public class InspectFieldAction extends ERDAction
{
	public InspectFieldAction(DataField field)
	{
		super("InspectField.InspectValues");
		m_Field = field;
	}

	public void actionPerformed(ActionEvent event)
	{
		ElixirFrame frame = Elixir.get(ElixirFrame.class);
		ValuesDialog dialog = new ValuesDialog(frame.getFrame());
		DataSource source = m_Field.getDataSource();
		DataSourceManager manager = Elixir.get(DataSourceManager.class);

		try
		{
			IDataSource dataSource = manager.getDataSource(manager, source.getDataSourceName());
			DataSchema schema = dataSource.getSchema();
			int column = schema.getColumnIndex(m_Field.getName());
			if (column >= 0)
			{
				Map<String, String> params = new HashMap<String, String>();
				// Data is pushed only after the parameters are resolved; the filled map goes into
				// the push context.
				if (getParams(dataSource.getParameters(), params))
				{
					DefaultPushContext context = new DefaultPushContext();
					context.setParameters(params);
					InfoBuilder builder = new InfoBuilder(dataSource, column);
					dataSource.pushTo(context, builder);
					dialog.setColumnInfo(builder);
					dialog.setLocationRelativeTo(frame.getFrame());
					frame.showModal(dialog);
				}
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
		catch (Throwable t)
		{
			ElixirJ.error(I18N.ERD.getString("InspectField.Exception"), t);
		}
		finally
		{
			// The dialog is disposed on every path, including after the modal display returns.
			dialog.dispose();
		}
	}

	private static boolean getParams(List<Parameter> parameters, Map<String, String> map)
	{
		// With no parameters the prompt is skipped and the map stays empty; otherwise an
		// unfinished wizard returns false.
		if (ParameterUtil.getParamCount(parameters) > 0)
		{
			ParameterUI ui = new ParameterUI(parameters, null);
			ElixirFrame frame = Elixir.get(ElixirFrame.class);
			frame.showWizard(ui);

			if (!ui.isFinished()) return false;

			ui.populateProperties(map);
		}
		return true;
	}

	private final DataField m_Field;
}
