package com.jalrolix.gatepro.sgw.client.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the text that a terminal saves to the file chosen for it.
 */
public class IOFile {

    /**
     * The fileType extension is added when the chosen name lacks it; the file is overwritten.
     */
    public static void writeFile(File file, String fileType, String content) {
        if (!file.getName().toLowerCase().endsWith("." + fileType.toLowerCase())) {
            file = new File(file.getPath() + "." + fileType);
        }
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write(content);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
