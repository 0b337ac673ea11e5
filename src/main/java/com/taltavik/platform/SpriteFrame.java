/*
 * Loads the frames of a sprite sheet from a text description plus one PNG page, and releases frame
 * bitmaps again. loadFrames counts the "<spr" tags, loads path.png once as a page shared by all
 * frames, then reads each tag's attributes into a frame whose image is a sub-bitmap of that page.
 * The dispose helpers release each frame's image and page and clear both references.
 */
package com.taltavik.platform;

import java.io.IOException;

public class SpriteFrame {
    public Bitmap page, image;
    /**
     * offsetX, offsetY, originalWidth and originalHeight come from the fx, fy, fw and fh
     * attributes; the sub-bitmap holds only the x, y, w, h region.
     */
    public int originalWidth, originalHeight, offsetX, offsetY;

    static {
        new ArrayList<>();
    }

    /**
     * Every element must be a SpriteFrame or the cast throws; fields already null are skipped, so
     * a second call on the same frames does nothing.
     */
    public static void disposeFrames(Object[] frames) {
        SpriteFrame frame;
        for (int i = 0, n = frames.length; i < n; i++) {
            frame = (SpriteFrame) frames[i];
            if (frame.image != null) {
                frame.image.dispose();
                frame.image = null;
            }
            if (frame.page != null) {
                frame.page.dispose();
                frame.page = null;
            }
        }
    }

    public static void disposeFrameGroups(Object[][] framesData) {
        for (Object[] frames : framesData) {
            for (int i = 0, n = frames.length; i < n; i++) {
                SpriteFrame frame = (SpriteFrame) frames[i];
                if (frame.image != null) {
                    frame.image.dispose();
                    frame.image = null;
                }
                if (frame.page != null) {
                    frame.page.dispose();
                    frame.page = null;
                }

            }
        }
    }

    public static SpriteFrame[] loadFrames(String path) throws IOException {
        SpriteFrame[] frames;
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        String data = LoadResources.readString(path + ".sprites");

        int frameCount = 0;
        int startIndex = 0;
        // After this loop startIndex is -1; indexOf treats that as 0, so the first frame's tag is
        // searched from the start of the text.
        while ((startIndex = data.indexOf("<spr", startIndex + 1)) != -1) {
            frameCount++;
        }
        frames = new SpriteFrame[frameCount];

        Bitmap page = new Bitmap((path + ".png").replace("//", "/"));

        for (int i = 0; i < frames.length; i++) {
            frames[i] = new SpriteFrame();
            frames[i].page = page;

            int nameStart = startIndex;
            nameStart = data.indexOf("<spr", nameStart);

            // Each attribute is searched after the previous one, so within a tag they must appear
            // in the order name, x, y, w, h, fx, fy, fw, fh; x, y, w and h must also come before
            // fx, fy, fw and fh, because the search for x=" would otherwise match inside fx=".
            nameStart = data.indexOf("name=\"", nameStart) + 6;
            String name = data.substring(nameStart, data.indexOf("\"", nameStart));

            int xStart = data.indexOf("x=\"", nameStart) + 3;
            int x = Integer.parseInt(data.substring(xStart, data.indexOf("\"", xStart)));

            int yStart = data.indexOf("y=\"", xStart) + 3;
            int y = Integer.parseInt(data.substring(yStart, data.indexOf("\"", yStart)));

            int wStart = data.indexOf("w=\"", yStart) + 3;
            int w = Integer.parseInt(data.substring(wStart, data.indexOf("\"", wStart)));

            int hStart = data.indexOf("h=\"", wStart) + 3;
            int h = Integer.parseInt(data.substring(hStart, data.indexOf("\"", hStart)));

            int fxStart = data.indexOf("fx=\"", hStart) + 4;
            int fxEnd = data.indexOf("\"", fxStart);
            frames[i].offsetX = Integer.parseInt(data.substring(fxStart, fxEnd));

            int fyStart = data.indexOf("fy=\"", fxEnd) + 4;
            int fyEnd = data.indexOf("\"", fyStart);
            frames[i].offsetY = Integer.parseInt(data.substring(fyStart, fyEnd));

            int fwStart = data.indexOf("fw=\"", fyEnd) + 4;
            int fwEnd = data.indexOf("\"", fwStart);
            frames[i].originalWidth = Integer.parseInt(data.substring(fwStart, fwEnd));

            int fhStart = data.indexOf("fh=\"", fwEnd) + 4;
            int fhEnd = data.indexOf("\"", fhStart);
            frames[i].originalHeight = Integer.parseInt(data.substring(fhStart, fhEnd));

            // create sub bitmap
            frames[i].image = Bitmap.createSubBitmap(page, x, y, w, h);
            // The frame name is appended to the sub-bitmap's path, giving each frame its own path
            // under the sheet.
            frames[i].image.path += "/" + name;

            // Continuing from the end of the fh value moves the search on to the next tag.
            startIndex = fhEnd;
        }

        return frames;
    }
}
