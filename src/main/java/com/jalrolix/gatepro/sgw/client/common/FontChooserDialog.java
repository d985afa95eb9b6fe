/*
 * Lets the user pick a font family from those installed on the machine, a style and a size, in
 * three side-by-side lists. The dialog holds one font. Each time the dialog is shown, the lists
 * are set to that font. OK replaces it with the lists' choice, built by chosenFont. Cancel only
 * hides the dialog, so getSelectedFont still returns the font held before.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog to pick a font family, style and size. OK keeps the choice and Cancel the font held
 * before the dialog was opened; getSelectedFont never returns null.
 */
public class FontChooserDialog extends JDialog {

    /**
     * Ordered to match the Font style constants: PLAIN 0, BOLD 1, ITALIC 2 and BOLD|ITALIC 3. A
     * style and its list index are therefore the same int, which setVisible and chosenFont both
     * rely on.
     */
    private static final String[] STYLE_NAMES = {"Plain", "Bold", "Italic", "Bold Italic"};
    private static final Integer[] SIZES = {8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 24, 28, 32};
    private JList<String> familyList = new JList<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private JList<String> styleList = new JList<String>(STYLE_NAMES);
    private JList<Integer> sizeList = new JList<Integer>(SIZES);
    private Font selectedFont;

    public FontChooserDialog(Dialog owner, String title, boolean modal, Font font) {
        super(owner, title, modal);
        // A null font falls back to 12-point plain monospaced. So selectedFont is never null, and
        // setVisible and chosenFont read it without checks.
        selectedFont = font != null ? font : new Font(Font.MONOSPACED, Font.PLAIN, 12);
        JPanel lists = new JPanel(new GridLayout(1, 3, 5, 5));
        lists.add(new JScrollPane(familyList));
        lists.add(new JScrollPane(styleList));
        lists.add(new JScrollPane(sizeList));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // OK and Cancel both hide through the overridden setVisible with false, which
                // leaves the lists untouched.
                selectedFont = chosenFont();
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        setLayout(new BorderLayout());
        add(lists, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Shows the held font in the lists each time the dialog opens.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            familyList.setSelectedValue(selectedFont.getFamily(), true);
            styleList.setSelectedIndex(selectedFont.getStyle());
            // setSelectedValue clears the selection when the value is not in the list. For
            // example, a 15-point font has no entry in SIZES, so the size list stays empty, and OK
            // keeps 15 through chosenFont's fallback.
            sizeList.setSelectedValue(selectedFont.getSize(), true);
        }
        // The lists are set before super is called, because on a modal dialog
        // super.setVisible(true) does not return until the dialog is hidden.
        super.setVisible(visible);
    }

    /**
     * The lists' choice; a list without a selection keeps the held font's value.
     */
    private Font chosenFont() {
        String family = familyList.isSelectionEmpty() ? selectedFont.getFamily() : familyList.getSelectedValue();
        int style = styleList.isSelectionEmpty() ? selectedFont.getStyle() : styleList.getSelectedIndex();
        int size = sizeList.isSelectionEmpty() ? selectedFont.getSize() : sizeList.getSelectedValue();
        return new Font(family, style, size);
    }

    public Font getSelectedFont() {
        return selectedFont;
    }
}
