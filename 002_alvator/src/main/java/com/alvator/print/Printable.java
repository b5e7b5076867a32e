/*
 * One object that both renders pages and reports page count and formats.
 */
package com.alvator.print;

import java.awt.print.Pageable;

public interface Printable extends java.awt.print.Printable, Pageable
{
}
