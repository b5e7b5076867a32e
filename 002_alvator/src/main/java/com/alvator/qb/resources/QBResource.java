/*
 * Resource bundle whose keys are display names of database dialects and join types; getText
 * returns its argument unchanged, so each value is the hyphenated literal beside its key.
 */
package com.alvator.qb.resources;

import java.util.ListResourceBundle;

public class QBResource extends ListResourceBundle {
    @Override
    public Object[][] getContents() {
        return CONTENTS;
    }

    private static String getText(String keyword) {
        return keyword;
    }

    static final Object[][] CONTENTS = {
        { "DB2 JCC", getText("DB2-JCC") },
        { "DB2 Net", getText("DB2-Net") },
        { "DB2 App", getText("DB2-App") },
        { "Hypersonic SQL", getText("Hypersonic-SQL") },
        { "Microsoft Access", getText("Microsoft-Access") },
        { "SQL99", getText("SQL99") },
        { "Oracle", getText("Oracle") },
        { "MS SQL", getText("MS-SQL") },
        { "Inner Join", getText("Inner-Join") },
        { "Outer Join", getText("Outer-Join") }
    };
}
