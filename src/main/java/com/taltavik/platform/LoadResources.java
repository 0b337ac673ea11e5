package com.taltavik.platform;

import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.IOException;

/**
 * Reads bundled text resources.
 */
public class LoadResources {

    public static boolean exists(String path) {
        return AssetsBundleManager.getFileHandle(path).exists();
    }

    /**
     * The whole text, or null when the file is not available.
     */
    public static String readString(String path) throws IOException {
        StringFileReader reader = new StringFileReader(path);
        if (reader.reader == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line);
        }
        reader.close();
        return text.toString();
    }

    /**
     * One "key,value" per line; the value is the rest of the line after the first comma. Lines
     * without a comma are skipped.
     */
    public static DictionaryKeyValue<String, String> readPropertiesFile(String path) {
        DictionaryKeyValue<String, String> values = new DictionaryKeyValue<String, String>();
        try {
            String text = readString(path);
            if (text == null) {
                return values;
            }
            String[] lines = text.split("\r?\n");
            for (int i = 0; i < lines.length; i++) {
                int comma = lines[i].indexOf(',');
                if (comma > 0) {
                    values.put(lines[i].substring(0, comma).trim(), lines[i].substring(comma + 1).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return values;
    }
}
