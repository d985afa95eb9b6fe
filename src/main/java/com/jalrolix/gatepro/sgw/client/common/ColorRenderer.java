/*
 * Table cell renderer that paints a cell's background from a terminal color code: the cell value's
 * toString() is matched against the ExpressionColor codes and the resulting AWT color fills the
 * opaque label.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * ColorRender : cell renderer for color table cell
 */
class ColorRenderer extends JLabel implements TableCellRenderer {

    public ColorRenderer() {
        // Without opaque, a JLabel does not paint its background, so setBackground would have no
        // visible effect.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        Color newColor = getRealColor(color.toString());
        setBackground(newColor);
        return this;
    }

    /**
     * Compares with equals against the current ExpressionColor values in a fixed order. For
     * example, "[01;32m" gives GREEN, while any unmatched string, including NULLCOLOR, gives
     * WHITE.
     */
    public Color getRealColor(String color) {
        if (color.equals(ExpressionColor.RED)) {
            return Color.RED;
        }
        if(color.equals(ExpressionColor.GREEN)){
            return Color.GREEN;
        }
        if(color.equals(ExpressionColor.YELLOW)){
            return Color.YELLOW;
        }
        if(color.equals(ExpressionColor.BLUE)){
            return Color.BLUE;
        }
        if(color.equals(ExpressionColor.PINK)){
            return Color.PINK;
        }
        if(color.equals(ExpressionColor.CYAN)){
            return Color.CYAN;
        }
        if(color.equals(ExpressionColor.WHITE)){
            return Color.WHITE;
        }
        if(color.equals(ExpressionColor.BLACK)){
            return Color.BLACK;
        }
        return Color.WHITE;
    }
}
