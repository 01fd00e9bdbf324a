// Stand-in for Jni.VideoUitls of the EpMedia ffmpeg wrapper: reads a video's length with the
// system's ffprobe binary.
package Jni;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class VideoUitls {
    /** The file's length in microseconds, 0 when ffprobe can't read it. */
    public static long getDuration(String path) {
        if (path == null) return 0;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String line;
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                line = in.readLine();
            }
            if (p.waitFor() != 0 || line == null) return 0;
            return Math.round(Double.parseDouble(line.trim()) * 1e6);
        } catch (Exception e) {
            return 0;
        }
    }
}
