/*
 * Supplies a Swing component that draws one data value of a given type, either selected or not.
 */
package com.alvator.ensemble.cube;

import com.alvator.data2.DataType;

import javax.swing.JComponent;

public interface DataRenderer {
  JComponent getRenderer(DataType type, Object data, boolean selected);
}
