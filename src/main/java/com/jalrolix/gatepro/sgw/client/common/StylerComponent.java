/*
 * Pairs a text label with an editing component in one row panel: the label sits on the left at a
 * fixed 110 pixels and the component fills the rest. The constructor must set both parts before
 * combineComponents runs, because that method reads them.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StylerComponent extends JPanel {

  private JLabel title;
  private JComponent valueComp;

  public StylerComponent(String titleStr, JComponent valueComp) {
    this.makeTitle(titleStr);
    this.makeValueComponent(valueComp);
    this.combineComponents();
  }

  public void makeTitle(String titleStr) {
    this.title = new JLabel(titleStr);
  }

  public void makeValueComponent(JComponent valueComp) {
    this.valueComp = valueComp;
  }

  public void combineComponents() {
    this.setLayout(new BorderLayout());
    // The preferred sizes fix each row at 22 pixels high.
    this.setPreferredSize(new Dimension(130, 22));
    title.setPreferredSize(new Dimension(110, 22));
    valueComp.setPreferredSize(new Dimension(20, 22));
    this.add(title, BorderLayout.WEST);
    this.add(valueComp, BorderLayout.CENTER);
  }
}
