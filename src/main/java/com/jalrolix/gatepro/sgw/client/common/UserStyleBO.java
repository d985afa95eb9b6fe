/*
 * Holds one user's display style as plain properties: the font as "name,style,size", the colors as
 * "r,g,b", plus the history size, line wrapping and three save flags. Every field uses a wrapper
 * type and starts null, so a new instance has no values until they are set.
 */
package com.jalrolix.gatepro.sgw.client.common;

import java.awt.Color;

public class UserStyleBO {
  private String username;
  private String font;
  private String backgroundColor;
  private String foregroundColor;
  private String selectionColor;
  /**
   * Kept as a Long, while the editing spinner in Styler works on int values.
   */
  private Long historySize;
  private Boolean wrapLines;
  private Boolean saveConfig;
  private Boolean saveHotkey;
  private Boolean saveTerminal;

  public Boolean getSaveConfig() {
    return saveConfig;
  }

  public void setSaveConfig(Boolean saveConfig) {
    this.saveConfig = saveConfig;
  }

  public Boolean getSaveHotkey() {
    return saveHotkey;
  }

  public void setSaveHotkey(Boolean saveHotkey) {
    this.saveHotkey = saveHotkey;
  }

  public Boolean getSaveTerminal() {
    return saveTerminal;
  }

  public void setSaveTerminal(Boolean saveTerminal) {
    this.saveTerminal = saveTerminal;
  }

  public String getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(String backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public String getFont() {
    return font;
  }

  public void setFont(String font) {
    this.font = font;
  }

  public String getForegroundColor() {
    return foregroundColor;
  }

  public void setForegroundColor(String foregroundColor) {
    this.foregroundColor = foregroundColor;
  }

  public Long getHistorySize() {
    return historySize;
  }

  public void setHistorySize(Long historySize) {
    this.historySize = historySize;
  }

  public String getSelectionColor() {
    return selectionColor;
  }

  public void setSelectionColor(String selectionColor) {
    this.selectionColor = selectionColor;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Returns a Boolean that callers passing it to setSelected unbox, which throws
   * NullPointerException while the field is still null.
   */
  public Boolean isWrapLines() {
    return wrapLines;
  }

  public void setWrapLines(Boolean wrapLines) {
    this.wrapLines = wrapLines;
  }
  
  /**
   * Prints the string form of Color.BLACK to standard output; nothing else in the class uses it.
   */
  public static void main(String[] args) {
    System.out.println("" + Color.BLACK.toString());
  }
}
