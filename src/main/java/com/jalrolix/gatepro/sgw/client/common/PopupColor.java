/*
 * Builds a popup menu of eight colour swatches that sets the colour of a Hotkey. Each swatch is a
 * menu item with blank text whose background is the colour itself. Choosing one records the
 * colour's ExpressionColor code and its Color in this menu, paints the Hotkey's field in that
 * colour and hands the code to the Hotkey. The listeners read the hotkey field only when clicked,
 * so setHotkey retargets all later choices without rebuilding the menu.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class PopupColor extends JPopupMenu {

	/**
	 * Code of the last chosen swatch; it is null until an item is clicked or setCodeColor is
	 * called, and setCodeColor changes only this menu's copy, not the Hotkey's.
	 */
	private String codeColor;

	private Color colorPopup;
	/**
	 * Package-private and read through PopupColor.this at click time; it must be non-null whenever
	 * a swatch is chosen, since every listener dereferences its field.
	 */
	Hotkey hotkey;

	public Hotkey getHotkey() {
		return hotkey;
	}

	public void setHotkey(Hotkey hotkey) {
		this.hotkey = hotkey;
	}

	public Color getColorPopup() {
		return colorPopup;
	}

	public void setColorPopup(Color colorPopup) {
		this.colorPopup = colorPopup;
	}

	public PopupColor(Hotkey hotkey) {
		this.hotkey = hotkey;
		// One variable is reused for every item, but no listener reads it, so reassigning it does
		// not affect items already added.
		JMenuItem item = null;

		/* Red */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.RED);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.RED;
				colorPopup = Color.RED;
				// The field is repainted before the code is passed on, so the visible colour and
				// the Hotkey's code form the same pair; every other swatch repeats these four
				// steps with its own constants.
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});

		/* Green */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.GREEN);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.GREEN;
				colorPopup = Color.GREEN;
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});

		/* yellow */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.YELLOW);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.YELLOW;
				colorPopup = Color.YELLOW;
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});

		/* Blue */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.BLUE);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.BLUE;
				colorPopup = Color.BLUE;
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});

		/* pink */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.PINK);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.PINK;
				colorPopup = Color.PINK;
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});

		/* cyan */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.cyan);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.CYAN;
				colorPopup = Color.cyan;
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});

		/* White */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.WHITE);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.WHITE;
				colorPopup = Color.WHITE;
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});
		/* Black */
		add(item = new JMenuItem("             ")); //$NON-NLS-1$
		item.setBackground(Color.BLACK);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				codeColor = ExpressionColor.BLACK;
				colorPopup = Color.BLACK;
				PopupColor.this.hotkey.field.setBackground(colorPopup);
				PopupColor.this.hotkey.setCodeColor(codeColor);
			}
		});

	}

	/**
	 * @return the color
	 */
	public String getCodeColor() {
		return codeColor;
	}

	/**
	 * @param codeColor
	 *            the color to set
	 */
	public void setCodeColor(String codeColor) {
		this.codeColor = codeColor;
	}

}
