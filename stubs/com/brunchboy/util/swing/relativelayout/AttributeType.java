// Stand-in for the unserved com.brunchboy RelativeLayout library: the edges, centres and sizes a
// constraint can fix, as the project's ArchLayout and LabelledPanel use them.
package com.brunchboy.util.swing.relativelayout;

public enum AttributeType {
    LEFT, RIGHT, HORIZONTAL_CENTER, WIDTH,
    TOP, BOTTOM, VERTICAL_CENTER, HEIGHT;

    boolean isHorizontal() {
        return this == LEFT || this == RIGHT || this == HORIZONTAL_CENTER || this == WIDTH;
    }
}
