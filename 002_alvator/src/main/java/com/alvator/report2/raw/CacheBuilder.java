package com.alvator.report2.raw;

import com.alvator.report2.raw.model.RawBean;
import com.alvator.report2.raw.model.RawReport;

/**
 * Resolves every property of a report's beans (from styles, enclosing beans and defaults) and sets
 * it on the bean itself, so a render need not look them up again. Meant for a copy of the report
 * that is about to be rendered.
 */
public class CacheBuilder
{
    public static void build(final RawReport report)
    {
        cache(report);
    }

    private static void cache(final RawBean bean)
    {
        final int n = bean.getPropertyCount();
        for (int i = 0; i < n; i++)
        {
            if (!bean.isLocalPropertyValue(i))
            {
                final Object v = bean.getPropertyValue(i);
                if (v != null)
                    bean.setPropertyValue(i, v);
            }
        }
        for (final Object[] e : bean.getChildEntries())
            if (e[1] instanceof RawBean)
                cache((RawBean) e[1]);
    }
}
