/*
 * Puts and reads plain text on the system clipboard through a StringSelection, with an owner that
 * ignores loss of ownership.
 */
package com.alvator.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public class ClipboardUtil {
	public static void setText(String s) {
		Toolkit.getDefaultToolkit().getSystemClipboard().
			setContents(getTransferable(s), m_Owner);
	}

	public static String getText() {
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().
			getContents(null);
		// Any failure, including clipboard content that is not text, returns null.
		try {
			return (String) t.getTransferData(FLAVORS[0]);
		} catch (Exception e) {
			return null;
		}
	}

	protected static Transferable getTransferable(String s) {
		return new StringSelection(s);
	}

	/**
	 * Does nothing when another owner takes over the clipboard, because there is nothing to
	 * release.
	 */
	private static class Owner implements ClipboardOwner {
		public void lostOwnership(Clipboard c, Transferable t) {
		}
	}

	private static Owner m_Owner = new Owner();
	private static final DataFlavor FLAVORS[] = { DataFlavor.stringFlavor };
}
