package com.jalrolix.gatepro.sgw.client.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter that shows directories and the files of one extension, e.g. "log".
 */
public class MyFileFilter extends FileFilter {

    private String extension;

    public MyFileFilter(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    @Override
    public String getDescription() {
        return "*." + extension;
    }
}
