/*
 * Resolves asset paths to an extracted file or a bundled one, and unpacks zip bundles into the
 * local extracted folder. loadBundle finds the zip, extracts it, and records its name and MD5 hash
 * in the preference list kept by BundleList. loadAssets extracts the listed bundles again when the
 * extracted folder is gone, and deleteAllExtractedMaps clears both the folder and the list. Every
 * BundleList call reads and parses the preference string afresh, and each change writes the whole
 * list back.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Asset files: a file extracted from a bundle (local EXTRACTED folder) is used before the bundled
 * one (internal). Paths may be written with backslashes or a leading slash. Bundles are zips,
 * BUNDLE_FOLDER/NAME.zip locally or NAME.zip internally; loaded ones are listed in the preference
 * "preloaded_assets_bundles" as "name,hash|name,hash".
 */
public class AssetsBundleManager {
    public static final String EXTRACTED = "assets_bundles_extracted/";
    public static final String BUNDLE_FOLDER = "assets_bundles/";
    public static final String BUNDLE_LIST_KEY = "preloaded_assets_bundles";
    public static String appName = "shooter";
    public static int remoteDownloadFrequency;
    public static BundleList bundles = new BundleList();

    public static FileHandle getFileHandle(String path) {
        // Normalising first turns both \Images\a.png and /Images/a.png into Images/a.png. That
        // path is looked up as assets_bundles_extracted/Images/a.png before the internal
        // Images/a.png.
        path = path.replace('\\', '/');
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        FileHandle extracted = Gdx.files.local(EXTRACTED + path);
        return extracted.exists() ? extracted : Gdx.files.internal(path);
    }

    public static boolean isUnavailable(String path) {
        // Returns true only when neither the extracted file nor the internal file exists.
        return !getFileHandle(path).exists();
    }

    /**
     * Extracts the bundle's zip unless a bundle of that name is already loaded.
     */
    public static void loadBundle(String name) {
        if (bundles.contains(name)) {
            return;
        }
        FileHandle zip = Gdx.files.local(BUNDLE_FOLDER + name + ".zip");
        // A local zip in assets_bundles takes precedence over a zip shipped internally; if neither
        // exists, nothing happens.
        if (!zip.exists()) {
            zip = Gdx.files.internal(name + ".zip");
        }
        if (!zip.exists()) {
            return;
        }
        try {
            // The name is recorded only after a full extraction. An IOException leaves it
            // unlisted, so a later call tries again, but any files written before the failure
            // stay.
            extract(zip);
            bundles.add(name, hash(zip));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts again every listed bundle whose zip is present, after its files were removed.
     */
    public static void loadAssets() {
        // This runs only when the extracted folder is missing. Each listed name is removed from
        // the list first, because loadBundle skips names that are still listed.
        if (Gdx.files.local(EXTRACTED).exists()) {
            return;
        }
        DictionaryKeyValue<String, String> listed = bundles.read();
        Object[] names = listed.getAllKeys();
        for (int i = 0; i < names.length; i++) {
            bundles.delete((String) names[i]);
            loadBundle((String) names[i]);
        }
    }

    public static void deleteAllExtractedMaps() {
        Gdx.files.local(EXTRACTED).deleteDirectory();
        Storage.removeValue(BUNDLE_LIST_KEY);
    }

    public static void extract(FileHandle zip) throws IOException {
        ZipInputStream in = new ZipInputStream(zip.read());
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ../ segments, so an entry whose target lands outside the
            // extracted folder stops the whole extraction with an IOException.
            String root = Gdx.files.local(EXTRACTED).file().getCanonicalPath() + File.separator;
            while ((entry = in.getNextEntry()) != null) {
                FileHandle target = Gdx.files.local(EXTRACTED + entry.getName());
                if (!target.file().getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside extraction folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // write(false) overwrites any existing file. The copy of this entry ends when read
                // returns -1 at the end of the entry.
                OutputStream out = target.write(false);
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public static String hash(FileHandle file) throws IOException {
        InputStream in = file.read();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            // The 16 MD5 bytes become 32 lowercase hex characters, two per byte.
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * The loaded bundles and their hashes, kept in the preferences.
     */
    public static class BundleList {
        public DictionaryKeyValue<String, String> read() {
            DictionaryKeyValue<String, String> list = new DictionaryKeyValue<>();
            String saved = Storage.getValue(BUNDLE_LIST_KEY, "");
            // An empty preference splits into one empty entry, which has no comma and is skipped;
            // comma > 0 also skips entries with an empty name. For example, a,1|b,2 reads as a
            // mapped to 1 and b mapped to 2.
            for (String entry : saved.split("\\|")) {
                int comma = entry.indexOf(',');
                if (comma > 0) {
                    list.put(entry.substring(0, comma), entry.substring(comma + 1));
                }
            }
            return list;
        }

        public void write(DictionaryKeyValue<String, String> list) {
            StringBuilder saved = new StringBuilder();
            Object[] names = list.getAllKeys();
            for (int i = 0; i < names.length; i++) {
                // Entries are joined with | and have no trailing separator, which matches what
                // read splits on.
                saved.append(i == 0 ? "" : "|").append(names[i]).append(',').append(list.get((String) names[i]));
            }
            Storage.putValue(BUNDLE_LIST_KEY, saved.toString());
        }

        public boolean contains(String name) {
            return read().containsKey(name);
        }

        public String getHash(String name) {
            return read().get(name);
        }

        public void add(String name, String hash) {
            DictionaryKeyValue<String, String> list = read();
            list.put(name, hash);
            write(list);
        }

        /**
         * Forgets the bundle and removes its extracted files.
         */
        public void delete(String name) {
            DictionaryKeyValue<String, String> list = read();
            // The entry names come from the zip found now. Without that zip the extracted files
            // stay, though the name is still dropped from the list.
            FileHandle zip = Gdx.files.local(BUNDLE_FOLDER + name + ".zip");
            if (!zip.exists()) {
                zip = Gdx.files.internal(name + ".zip");
            }
            if (zip.exists()) {
                try {
                    ZipInputStream in = new ZipInputStream(zip.read());
                    try {
                        ZipEntry entry;
                        while ((entry = in.getNextEntry()) != null) {
                            Gdx.files.local(EXTRACTED + entry.getName()).delete();
                        }
                    } finally {
                        StreamUtils.closeQuietly(in);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            list.remove(name);
            write(list);
        }
    }
}
