/*
 * Edits a list of expression-to-color rules and a line-count setting, and stores them in a static
 * ColorBO that every Hotkey instance shares. The main dialog shows the rules in a two-column
 * table. Row i of the table mirrors index i of the ColorBO expression and colorCode lists, and
 * insert, update and delete keep the table and both lists in step. Insert and update open a second
 * modal dialog. The initUpdate flag and rowIndex tell that dialog's OK handler whether to append a
 * new rule or overwrite the selected one, and it takes the chosen color from codeColor.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * @Description : Message Mask Colors
 */
public class Hotkey extends JDialog implements MyConstants {

    private JTable tblColor = new JTable();
    /**
     * Static, so every Hotkey and every caller of getCbo/setCbo work on the same rule set; setCbo
     * only swaps the reference and does not refill an existing table.
     */
    public static ColorBO cbo = new ColorBO();
    JTextField txtExpression = new JTextField();
    JTextField textField = new JTextField();
    /**
     * Color code for the rule being edited: Insert resets it to pink, Update sets it to the
     * selected row's code, and the edit dialog's OK handler reads it.
     */
    private String codeColor;
    private JButton btnColor = new JButton();
    private JLabel jLabel = new JLabel();
    private String expression;
    private String colorCode;
    /**
     * True when the edit dialog was opened by Update, false when opened by Insert; it chooses the
     * branch in the edit dialog's OK handler.
     */
    private boolean initUpdate;
    /**
     * Table row captured by Update; the edit dialog's OK handler writes back to this index in the
     * table and in both ColorBO lists.
     */
    private int rowIndex;

    public String getCodeColor() {
        return codeColor;
    }

    public void setCodeColor(String codeColor) {
        this.codeColor = codeColor;
    }
    /**
     * Color swatch in the edit dialog; its background shows the current color, and a popup trigger
     * on it opens the color menu.
     */
    JTextField field = new JTextField();
    private JDialog dialog;
    private PopupColor popupColor;

    public static ColorBO getCbo() {
        return cbo;
    }

    public static void setCbo(ColorBO cbo) {
        Hotkey.cbo = cbo;
    }

    /**
     * @Description : constructor | Contructor open panel
     */
    public Hotkey() {
        init();
    }
    
    /**
     * @param filePath
     * @return
     * @Description :Open file
     */
    public String open(String filePath) {
        // Reads the whole file as text with the platform default charset. It returns an empty
        // string for a null or empty path, a missing file, or a read failure; in those failure
        // cases the matching message key is looked up through getKeys and the result is not used.
        String textString = "";

        // Nothing to open without a path
        if (filePath == null || filePath.length() == 0) {
            return textString;
        }

        //Kiem tra path da chi den file chua
        File file = new File(filePath);
        if (file.exists() == false) {
            getKeys("message.errorFileNoExit");

            return textString;
        }

        try {
            Reader in;
            FileInputStream fileInputStream = new FileInputStream(file.getPath());

            try {
                in = new BufferedReader(new InputStreamReader(fileInputStream));
                char[] readBuffer = new char[2048];
                // File length is only the starting capacity; the loop appends 2048-char chunks
                // until read reports end of stream, so a 5000-char file takes reads of 2048, 2048
                // and 904.
                StringBuffer buffer = new StringBuffer((int) file.length());
                int n;
                while ((n = in.read(readBuffer)) > 0) {
                    buffer.append(readBuffer, 0, n);
                }
                textString = buffer.toString();

                fileInputStream.close();

                return textString;
            } catch (IOException e) {
                getKeys("message.errorFileIO");

                return textString;
            }
        } catch (FileNotFoundException e) {
            getKeys("message.errNotFound");

            return textString;
        }

    }

    /**
     * Appends one table row per ColorBO entry, pairing expression i with color code i, and copies
     * numRow into the field; existing rows stay, so this adds to whatever init already loaded.
     */
    public void loadData() {
        String expression = "";
        String code = "";
        textField.setText(cbo.getNumRow());
        for (int i = 0; i < cbo.getExpression().size(); i++) {
            expression = cbo.getExpression().get(i);
            code = cbo.getColorCode().get(i);
            Object[] rowData = {expression, code};
            ((DefaultTableModel) tblColor.getModel()).addRow(rowData);
        }
    }

    /**
     * @Description : Khởi tạo panel
     */
    public void init() {
        // Child dialog for entering or editing one rule; being modal, setVisible(true) in the
        // Insert and Update handlers blocks until OK or Cancel disposes it.
        dialog = new JDialog(this);
        setLayout(new BorderLayout());
        txtExpression.setPreferredSize(new Dimension(100, 20));
        txtExpression.setSize(new Dimension(100, 20));
        dialog.setModal(true);
        field.setBackground(Color.PINK);

        JPanel panelButton = new JPanel();
        JLabel jLabel = new JLabel(getKeys("hotkey.numberlineSearch"));
        panelButton.add(jLabel, BorderLayout.EAST);
        panelButton.add(Box.createRigidArea(new Dimension(5, 0)));
        panelButton.add(textField, BorderLayout.EAST);
        textField.setSize(40, 22);
        textField.setPreferredSize(textField.getSize());
        panelButton.add(Box.createRigidArea(new Dimension(20, 0)));
        JButton btnOK = new JButton(getKeys("hoykey.ok"));
        panelButton.add(btnOK);
        btnOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Commits the typed line count to the shared ColorBO as raw text, then hides the
                // main dialog.
                cbo.setNumRow(textField.getText());
                setVisible(false);
            }
        });
        JButton btnAdd = new JButton(getKeys("hoykey.insert"));
        panelButton.add(btnAdd);
        btnAdd.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Insert starts from a blank expression, with pink as both the stored code and the
                // swatch color.
                initUpdate = false;
                txtExpression.setText("");
                codeColor = ExpressionColor.PINK;
                field.setBackground(Color.PINK);
                dialog.setVisible(true);


            }
        });

        JButton btnUpdate = new JButton(getKeys("hoykey.update"));
        panelButton.add(btnUpdate);
        btnUpdate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                initUpdate = true;
                try {
                    // With no row selected, getSelectedRow gives -1 and getValueAt throws; the
                    // catch only prints, so the edit dialog does not open.
                    rowIndex = tblColor.getSelectedRow();
                    expression = (String) tblColor.getValueAt(rowIndex, 0);
                    colorCode = (String) tblColor.getValueAt(rowIndex, 1);
                    field.setBackground(getRealColor(colorCode));
                    txtExpression.setText("" + expression);
                    codeColor = colorCode;
                    dialog.setVisible(true);

                } catch (Exception ex) {
                    System.out.print("Loi");
                }
            }
        });

        JButton btnDelete = new JButton(getKeys("hoykey.delete"));
        btnDelete.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int row = tblColor.getSelectedRow();
                // no row selected
                if (row < 0) {
                    return;
                }
                ((DefaultTableModel) tblColor.getModel()).removeRow(row);
                cbo.getExpression().remove(row);
                cbo.getColorCode().remove(row);
            }
        });
        panelButton.add(btnDelete);        

        add(panelButton, BorderLayout.SOUTH);

        // Resets the line count to 1 before the columns are built from the current ColorBO lists.
        initData();

        ((DefaultTableModel) tblColor.getModel()).addColumn("Expression", cbo.getExpression().toArray());
        ((DefaultTableModel) tblColor.getModel()).addColumn("Color", cbo.getColorCode().toArray());
        // The two columns were filled straight from the ColorBO lists, so rows match list indexes
        // from the start; column 1 holds the color code and is drawn by ColorRenderer.
        TableColumn column = tblColor.getColumnModel().getColumn(1);
        column.setCellRenderer(new ColorRenderer());
        add(new JScrollPane(tblColor), BorderLayout.CENTER);

        dialog.setLayout(new BorderLayout());
        dialog.setSize(new Dimension(450, 120));

        // Button that always paints itself solid red, whatever its size or state.
        btnColor = new JButton() {

            @Override
            public void paint(Graphics g) {
                g.setColor(Color.red);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        btnColor.setSize(40, 30);
        btnColor.setBackground(Color.red);

        // The popup trigger is tested on press, release and click because platforms raise it on
        // different events; the PopupColor is made on the first trigger, reused afterwards, and
        // shown at offset (1, 19) from the clicked component.
        field.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    if (popupColor == null) {
                        popupColor = new PopupColor(Hotkey.this);
                    }
                    popupColor.show(e.getComponent(), 1, 19);
                }
            }
        });

        JPanel panelTop = new JPanel();
        panelTop.setSize(200, 150);
        panelTop.setLayout(new BoxLayout(panelTop, BoxLayout.X_AXIS));

        panelTop.add(Box.createRigidArea(new Dimension(5, 0)));
        panelTop.add(new JLabel(getKeys("hoykey.expression")));
        panelTop.add(Box.createRigidArea(new Dimension(15, 0)));
        panelTop.add(txtExpression);
        panelTop.add(Box.createRigidArea(new Dimension(40, 0)));
        panelTop.add(new JLabel(getKeys("hoykey.color")));
        panelTop.add(Box.createRigidArea(new Dimension(15, 0)));
        panelTop.add(field);
        panelTop.add(Box.createRigidArea(new Dimension(40, 0)));

        JPanel panelDialogButton = new JPanel();
        JButton btnOk = new JButton(getKeys("hoykey.ok"));
        btnOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String expression = txtExpression.getText();
                String code = codeColor;
                // Insert appends to both lists and the table; Update overwrites index rowIndex
                // from when Update opened the dialog. Both dispose the dialog, which ends the
                // modal wait in the handler that opened it.
                if (!initUpdate) {
                    cbo.getExpression().add(expression);
                    cbo.getColorCode().add(code);
                    Object[] rowData = {expression, code};
                    ((DefaultTableModel) tblColor.getModel()).addRow(rowData);
                    dialog.dispose();
                } else {
                    cbo.getExpression().set(rowIndex, expression);
                    cbo.getColorCode().set(rowIndex, code);
                    ((DefaultTableModel) tblColor.getModel()).setValueAt(expression, rowIndex, 0);
                    ((DefaultTableModel) tblColor.getModel()).setValueAt(code, rowIndex, 1);
                    dialog.dispose();
                }
            }
        });
        panelDialogButton.add(btnOk);
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                // Cancel leaves the ColorBO and the table unchanged.
                dialog.dispose();
            }
        });
        panelDialogButton.add(btnCancel);

        panelTop.setSize(200, 150);
        dialog.add(panelDialogButton, BorderLayout.SOUTH);
        dialog.add(panelTop, BorderLayout.NORTH);
        dialog.setLocationRelativeTo(this);
        setSize(500, 300);
    }

    public static void main(String[] args) throws Exception {
        // Standalone launch of the editor over the static ColorBO; closing it disposes only this
        // dialog.
        JDialog dialog = new Hotkey();
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setSize(500, 300);
        dialog.setVisible(true);
    }

    protected String getKeys(String name) {
        // Resolves a resource key to localized text through LanguageBundleUtils; most labels and
        // button captions here go through it.
        return LanguageBundleUtils.getString(name);
    }

    public void initData() {
        // Puts the line count back to 1 in both the field and the shared ColorBO, discarding any
        // earlier value.
        textField.setText("1");
        cbo.setNumRow("1");
    }

    public Color getRealColor(String color) {
        // Compares the code with each ExpressionColor constant in turn. For example, the PINK code
        // gives Color.PINK, and any unmatched code falls back to white. A null code throws
        // NullPointerException from equals.
        if (color.equals(ExpressionColor.RED)) {
            return Color.RED;
        } else if (color.equals(ExpressionColor.GREEN)) {
            return Color.GREEN;
        } else if (color.equals(ExpressionColor.YELLOW)) {
            return Color.YELLOW;
        } else if (color.equals(ExpressionColor.BLUE)) {
            return Color.BLUE;
        } else if (color.equals(ExpressionColor.PINK)) {
            return Color.PINK;
        } else if (color.equals(ExpressionColor.CYAN)) {
            return Color.CYAN;
        } else if (color.equals(ExpressionColor.WHITE)) {
            return Color.WHITE;
        } else if (color.equals(ExpressionColor.BLACK)) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }

    }
}
