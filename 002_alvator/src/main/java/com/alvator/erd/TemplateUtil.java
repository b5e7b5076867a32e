/*
 * Opens report templates in two ways: as an editable ReportTab, or rendered once into a viewer.
 * Rendering works on a deep copy of the report. It gathers the placeholders used in enabled
 * parameter values and, if any exist, asks the user for them in a ParameterUI wizard. It then
 * rewrites those values through DynamicParameterCallback and runs the copy through the pipeline
 * for "application/x-glint". Both methods report any failure through ElixirJ.error and return
 * null.
 */
package com.alvator.erd;

import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ElixirJ;
import com.alvator.arch.IPanelView;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.ParameterUtil;
import com.alvator.erd.reportdesigner.ReportTab;
import com.alvator.report2.I18N;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.engine.GlintResult;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.ui.type.GlintPanelView;
import com.alvator.util.BooleanUtil;
import com.alvator.wizard.ParameterUI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nucleus.Elixir;
import nucleus.MimeType;

public class TemplateUtil {
    /**
     * Answers substitution lookups from a fixed map of names to entered values; the format
     * argument is ignored.
     */
    private static class DynamicParameterCallback implements ArgumentMap.ICallback {
        private Map<String, String> map;

        /**
         * Constructor from a value map
         * 
         * @param values
         */

        public DynamicParameterCallback(Map<String, String> values) {
            map = values;
        }

        /**
         * The method implementation to substitute individual values.
         */

        @Override
        public String getValue(String key, String format) {
            String ret;
            // A key the user left without a value is absent from the map, so it yields null here.
            ret = map.get(key);
            return ret;
        }
    }

    /**
     * Create an editable view of the report.
     * 
     * @param raw the raw report
     * @return null on failure
     */

    public static IPanelView createEditableView(RawReport raw) {
        try {
            return new ReportTab(raw);
        } catch (Throwable ex) {
            ElixirJ.error(I18N.ERD.getString("TemplateUtil.error-read-file") + raw.getName(), ex);
            return null;
        }
    }

    public static IPanelView createRenderedView(RawReport raw) {
        try {
            // make a copy
            raw = ReportLoader.deepCopy(raw);

            // Only enabled parameters add placeholders, so disabled ones never cause a prompt.
            ArgumentMap map = new ArgumentMap();
            Iterator itr = raw.getParameterIterator();
            while (itr.hasNext()) {
                Parameter param = (Parameter) itr.next();
                if (BooleanUtil.value(param.isEnabled()))
                    map.extractParameters(param.getValue());
            }
            List list = map.getParameters();
            // With no placeholders the wizard is skipped and the copy is rendered as it stands.
            if (ParameterUtil.getParamCount(list) > 0) {
                ParameterUI wiz = new ParameterUI(list, new ReportDSL(raw));
                ElixirFrame frame = Elixir.get(ElixirFrame.class);
                frame.showWizard(wiz);
                // A cancelled wizard ends the whole render with null, and no pipeline is run.
                if (!wiz.isFinished())
                    return null;
                Map<String, String> valueMap = new HashMap<String, String>();
                for (com.alvator.data2.Parameter p : (List<com.alvator.data2.Parameter>) list) {
                    String val = wiz.getValue(p.getName());
                    // Null answers are left out of the map; the callback then returns null for
                    // that name.
                    if (val != null) {
                        valueMap.put(p.getName(), val);
                    }
                }
                TemplateUtil.DynamicParameterCallback callback = new TemplateUtil.DynamicParameterCallback(valueMap);
                itr = raw.getParameterIterator();
                while (itr.hasNext()) {
                    Parameter param = (Parameter) itr.next();
                    // Disabled parameters are skipped here too, matching the collection pass
                    // above.
                    if (!param.isEnabled())
                        continue;
                    // Changes only the deep copy's parameter values, so the caller's report keeps
                    // its placeholders.
                    param.setValue(ArgumentMap.substitute(param.getValue(), callback));
                }
            }

            DataSourceManager dsManager = Elixir.get(DataSourceManager.class);
            RMLSource source = new RMLSource(raw, dsManager);
            GlintResult result = new GlintResult();
            Map prop = new HashMap();
            prop.put("mime-type", "application/x-glint");
            MimeType mime = MimeType.apply("application/x-glint");
            IPipelineFactory fact = Elixir.get(IPipelineFactory.class);
            // The pipeline is looked up by mime type and fills result; the view below shows what
            // it produced.
            fact.newPipeline(mime).process(source, result);
            return new GlintPanelView(result.getEye());
        } catch (Throwable ex) {
            // The exception text is appended to the localized message and the exception is also
            // passed on; the caller gets null.
            ElixirJ.error(I18N.ERD.getString("TemplateUtil.error-render-report") + ex, ex);
            return null;
        }
    }

}
