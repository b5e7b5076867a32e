/*
 * Contract for printing a Printable under Properties settings with a parent window, returning
 * success.
 */
package com.alvator.print;

import java.awt.Frame;
import java.util.Properties;

public
interface IPrinter
{
    boolean print( Printable printable, Properties cfg, Frame parent );
}
