/*
 * Compound control made of a text field showing a font name and a "..." button that opens a
 * FontChooserDialog. The dialog is built once in the constructor and reused. Each button press
 * places it at the Styler's location, shows it, then copies the selected font's name into the
 * field and its string form into style index 2.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretListener;

/**
 * FontChooser : display for choose font
 *
 */
public class FontChooser extends JPanel {

    private JButton chooser = new JButton("...");
    private JTextField fontTxt = new JTextField();
    private FontChooserDialog fontDialog;

    public FontChooser(final Styler styler) {
        setLayout(new BorderLayout());
        fontTxt.setPreferredSize(new Dimension(80,20));
        fontDialog = new FontChooserDialog(styler, "", true, null);
        fontDialog.setSize(600, 400);
        chooser.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fontDialog.setLocation(styler.getX(), styler.getY());
                fontDialog.setVisible(true);
                // The selection is read as soon as setVisible returns; the field shows only the
                // name, while style 2 stores the whole font through convertFontToString.
                fontTxt.setText(fontDialog.getSelectedFont().getName());
                Styler.getStyles()[2].setFont(Styler.convertFontToString(fontDialog.getSelectedFont()));
            }
        });
        add(fontTxt,BorderLayout.WEST);
        add(chooser,BorderLayout.CENTER);
    }

    /**
     *
     * @return selected font from fontdialog
     */
    public Font getSelectedFont() {
        return fontDialog.getSelectedFont();
    }

    /**
     * set default font
     *
     * @param font
     */
    public void setDefaultFont(Font font) {
        // Only the field text changes, not the dialog's selection, so getSelectedFont can differ
        // from the name shown.
        this.fontTxt.setText(font.getName());
    }

    /**
     * Set caret change event listenter
     *
     * @param inputListenter
     */
    public void setChangeListener(CaretListener inputListenter) {
        // Listeners are attached to the text field's caret, not to the dialog.
        this.fontTxt.addCaretListener(inputListenter);
    }
}
