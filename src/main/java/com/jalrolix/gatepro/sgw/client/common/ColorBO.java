package com.jalrolix.gatepro.sgw.client.common;

import java.util.ArrayList;

/**
 * The Hotkey settings: how many rows Refresh repaints, and the expressions with their colour codes,
 * index-aligned (expression i is painted with colour code i).
 */
public class ColorBO {

    private String numRow;
    private ArrayList<String> expression = new ArrayList<String>();
    private ArrayList<String> colorCode = new ArrayList<String>();

    public String getNumRow() {
        return numRow;
    }

    public void setNumRow(String numRow) {
        this.numRow = numRow;
    }

    public ArrayList<String> getExpression() {
        return expression;
    }

    public ArrayList<String> getColorCode() {
        return colorCode;
    }
}
