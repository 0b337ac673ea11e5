package com.taltavik.platform;

import java.io.IOException;

/**
 * Reads a text resource line by line.
 */
public abstract class FileReader {

    public FileReader() {
    }

    /**
     * The next line, or null at the end.
     */
    public abstract String readLine() throws IOException;

    public abstract void close() throws IOException;
}
