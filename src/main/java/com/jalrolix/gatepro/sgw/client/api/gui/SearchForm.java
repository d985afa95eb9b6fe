/*
 * Shows a find dialog over an APIScreen terminal. search works out a start point, calls
 * terminal.find with the checkbox options, and on a hit selects the match in the terminal, stores
 * the point and scrolls to the match row. currentPoint and the terminal's own current point are
 * compared to decide whether to step past the previous match. Closing the dialog clears that
 * state.
 */
package com.jalrolix.gatepro.sgw.client.api.gui;

import org.netbeans.lib.terminalemulator.Coord;
import org.netbeans.lib.terminalemulator.Extent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SearchForm extends JDialog {

    private JLabel labelKey = new JLabel("Từ khóa:");
    private JTextField txtSearch = new JTextField();
    private JCheckBox caseCheckBox = new JCheckBox("Phân biệt hoa thường");
    private JCheckBox wrapCheckBox = new JCheckBox("Wrap Around");
    private JCheckBox wholeCheckBox = new JCheckBox("Tìm chính xác từ");
    private JCheckBox backCheckBox = new JCheckBox("Tìm ngược lên trên");
    private JButton findButton = new JButton("Tìm kiếm");
    private JButton cancelButton = new JButton("Đóng");
    private APIScreen terminal;
    /**
     * Start of the last match found. It is null before the first search and after the dialog is
     * closed.
     */
    private Point currentPoint;

    public SearchForm(Frame parent, APIScreen terminal) {
        super(parent);
        this.terminal = terminal;
        init();

    }

    private void init() {
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        caseCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        wrapCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        wholeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        backCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Horizontally there are three columns: the label; the field above a 2x2 grid of
        // checkboxes; and the two buttons stacked.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(labelKey)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(txtSearch)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(caseCheckBox)
                .addComponent(wholeCheckBox))
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(wrapCheckBox)
                .addComponent(backCheckBox)
                )
                )
                )
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(findButton)
                .addComponent(cancelButton)
                )
                );
        // Gives Find and Close the same width.
        layout.linkSize(SwingConstants.HORIZONTAL,
                new Component[]{findButton, cancelButton});

        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(labelKey)
                .addComponent(txtSearch)
                .addComponent(findButton)
                )
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(caseCheckBox)
                .addComponent(wrapCheckBox)
                )
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(wholeCheckBox)
                .addComponent(backCheckBox)
                )
                )
                .addComponent(cancelButton)
                )
                );
        addListener();
        setTitle("Tìm kiếm");
        pack();
        // Runs after pack so the dialog is centred over the terminal at its final size.
        setLocationRelativeTo(terminal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void addListener() {
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                disposeDialog();
            }
        });

        findButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                search();
            }
        });
    }

    /**
     * Clears the text and the stored point, so reopening the dialog starts a fresh search.
     */
    private void disposeDialog() {
        txtSearch.setText("");
        currentPoint = null;
        dispose();
    }

    private void search() {
        if (txtSearch.getText() == null || txtSearch.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(this, "Từ khóa tìm kiếm không được rỗng hoặc chỉ chứa ký tự trắng",
                    "Thông báo", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // First search: the terminal's point is reset to null, and whatever start point it then
        // reports is used.
        if (currentPoint == null) {
            terminal.setCurrentPoint(null);
            currentPoint = terminal.getCurrentPoint();
        } else if (currentPoint.equals(terminal.getCurrentPoint())) {
            if (backCheckBox.isSelected()) {
                currentPoint = new Point(currentPoint.x - 1, currentPoint.y);
            } else {
                currentPoint = new Point(currentPoint.x + 1, currentPoint.y);
            }
        } else {
            // The terminal's point has moved since the last match, so the search starts from its
            // new position.
            currentPoint = terminal.getCurrentPoint();
        }
        Point p[] = terminal.find(txtSearch.getText(), currentPoint,
                !backCheckBox.isSelected(), caseCheckBox.isSelected(),
                wholeCheckBox.isSelected(), wrapCheckBox.isSelected());
        // A null result means no match from this start point.
        if (p == null) {
            JOptionPane.showMessageDialog(this, "Đã tìm đến dòng cuối",
                    "Thông báo", JOptionPane.INFORMATION_MESSAGE);


        } else {
            currentPoint = p[0];
            Coord begin = new Coord();
            begin.row = p[0].y;
            begin.col = p[0].x;
            Coord end = new Coord();
            end.row = p[1].y;
            // p[1] is treated as one past the last matched column. For example, "abc" with
            // p[0].x=4 and p[1].x=7 selects columns 4 to 6.
            end.col = p[1].x - 1;
            Extent extent = new Extent(begin, end);
            this.terminal.getTerm().setSelectionExtent(extent);
            terminal.setCurrentPoint(currentPoint);
            // Scrolls so the match's row is the scroll bar value.
            terminal.getScrollBar().setValue(begin.row);
        }
    }
}
