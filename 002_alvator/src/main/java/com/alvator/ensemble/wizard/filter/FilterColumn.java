/*
 * Holds the editable state of one schema column for the filter table: its name, type, When mode
 * and condition, which start as empty, UNKNOWN, NONE and empty.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.data2.DataType;
import com.alvator.data2.datasource.filter.When;

public class FilterColumn {
    public String name = "";
    public DataType type = DataType.UNKNOWN;
    public When when = When.NONE;
    public String condition = "";

    /**
     * Maps table indexes 1 to 4 to the fields; index 0 and any other index give null.
     */
    public Object getData(int column) {
        if (column == 1) {
            return name;
        } else if (column == 2) {
            return type;
        } else if (column == 3) {
            return when;
        } else if (column == 4) {
            return condition;
        } else {
            return null;
        }
    }
}
