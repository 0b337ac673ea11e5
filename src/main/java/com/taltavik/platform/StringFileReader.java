/*
 * Reads a text asset line by line through a BufferedReader, returning each line with its newline
 * restored and null at end of file.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.BufferedReader;
import java.io.IOException;

public class StringFileReader extends FileReader {
    public BufferedReader reader;

    public StringFileReader(String str) {
        // For an unavailable asset the constructor returns early and reader stays null.
        if (AssetsBundleManager.isUnavailable(str)) return;
        reader = new BufferedReader(AssetsBundleManager.getFileHandle(str).reader());
    }

    public StringFileReader(String path, String charSet) {
        if (AssetsBundleManager.isUnavailable(path)) return;
        reader = new BufferedReader(Gdx.files.internal(path).reader(charSet));
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }

    @Override
    public String readLine() throws IOException {
        String str = reader.readLine();
        return str != null ? str + "\n" : str;
    }
}
