package com.eldatia.shangshufang.app.units.study.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Playback helpers for cached lessons. */
public class PlayerHelper {
    /** Writes the playlist m3u8 to localPath with each segment entry pointing at its file in cacheFolder. */
    public void creatM3U8File(String m3u8, String cacheFolder, String localPath) {
        StringBuilder out = new StringBuilder();
        for (String line : m3u8.split("\r?\n")) {
            String l = line.trim();
            // Tags and blank lines pass through unchanged. Every other line is a segment URI.
            if (!l.isEmpty() && !l.startsWith("#")) {
                l = cacheFolder + l.replaceFirst("[?#].*$", "").replaceFirst("^.*/", "");
            }
            out.append(l).append('\n');
        }
        File file = new File(localPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(file)) {
            o.write(out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure surfaces unchecked and names the path.
            throw new IllegalStateException("cannot write " + localPath, e);
        }
    }
}
