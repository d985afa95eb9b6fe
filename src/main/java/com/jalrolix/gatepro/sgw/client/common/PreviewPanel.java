/*
 * Shows a sample text area that mirrors the style being edited. It starts from the old style's
 * wrap setting, font and colours, then changes() at once overwrites the font and colours with the
 * current values of the settings controls found in currentSetting. As a ChangeListener and
 * CaretListener it writes spinner and checkbox edits into newStyle and re-reads the controls after
 * every event.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PreviewPanel extends JPanel implements MyConstants
, ChangeListener,CaretListener{

	private JTextArea textArea   = new JTextArea();
	private UserStyleBO newStyle,oldStyle;
	/**
	 * Used as a map from setting name to live component: "Font" must hold a FontChooser and the
	 * three colour keys JButtons whose background is the chosen colour; a missing key or another
	 * type makes changes() throw.
	 */
	private Properties currentSetting;

	public PreviewPanel(UserStyleBO oldStyle,UserStyleBO newStyle,Properties currentSetting) {
		this.newStyle=newStyle;
		this.oldStyle=oldStyle;
		this.currentSetting=currentSetting;
		setLayout(new BorderLayout());
		textArea.setPreferredSize(new Dimension(20,150));
		textArea.setLineWrap(this.oldStyle.isWrapLines());
		textArea.setWrapStyleWord(this.oldStyle.isWrapLines());
		textArea.setFont(Styler.getRealFont(this.oldStyle.getFont()));
		Border raisedetched = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		Border loweredbevel = BorderFactory.createLoweredBevelBorder();
		textArea.setBorder(BorderFactory.createCompoundBorder(raisedetched, loweredbevel));
		textArea.setForeground(Styler.getRealColor(this.oldStyle.getForegroundColor()));
		textArea.setBackground(Styler.getRealColor(this.oldStyle.getBackgroundColor()));
		textArea.setSelectionColor(Styler.getRealColor(this.oldStyle.getSelectionColor()));
		textArea.setText("Hello, It's my content");
		changes();
		add(new JLabel("Preview"),BorderLayout.CENTER);
		add(textArea,BorderLayout.SOUTH);
	}
	
	public void stateChanged(ChangeEvent e) {
		if(e.getSource() instanceof JSpinner)
			newStyle.setHistorySize(Long.parseLong(((JSpinner)e.getSource()).getValue().toString()));
		else
		if(e.getSource() instanceof JCheckBox)
			newStyle.setWrapLines(((JCheckBox)e.getSource()).isSelected());
		changes();
	}
	public void caretUpdate(CaretEvent e) {
		changes();
	}
	/**
	 * Refreshes only the font and the colours; line wrapping is set once in the constructor.
	 */
	public void changes() {
		textArea.setFont(((FontChooser)currentSetting.get("Font")).getSelectedFont());
		textArea.setForeground(((JButton)currentSetting.get("Foreground Color")).getBackground());
		textArea.setBackground(((JButton)currentSetting.get("Background Color")).getBackground());
		textArea.setSelectionColor(((JButton)currentSetting.get("Selection Background Color")).getBackground());
	}
	public void changes(Font font) {
		textArea.setFont(font);
	}
}
