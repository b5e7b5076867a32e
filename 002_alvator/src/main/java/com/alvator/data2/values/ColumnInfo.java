package com.alvator.data2.values;

import com.alvator.data2.DataType;

import java.util.Map;

/**
   An interface for column information.
*/
public interface ColumnInfo {

    /**
       Get the map of values to frequencies.
    */

    Map<String, Long> getValues();

    /**
       Get the total number of values processed.
    */

    long getRecordCount();

    /**
       Get the number of null values.
    */

    long getNullCount();

    /**
       Get the data type.
    */

    DataType getType();

    /**
       Get the minimum length of a string.
    */

    int getMinLength();

    /**
       Get the maximum length of a string.
    */

    int getMaxLength();

    /**
       Get the average value of a number
    */

    double getAverage();

    /**
       Get the minimum value.
    */

    String  getMin();

    /**
       Get the maximum value.
    */

    String  getMax();
}
