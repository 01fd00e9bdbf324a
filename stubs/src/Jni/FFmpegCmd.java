// Stand-in for Jni.FFmpegCmd of the EpMedia ffmpeg wrapper (ffmpeg built into the app as a native
// library): hands each command on to the system's ffmpeg binary.
package Jni;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import VideoHandle.OnEditorListener;

public class FFmpegCmd {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    /**
     * Runs "ffmpeg -nostdin -hide_banner args..." on a background thread. The listener hears
     * onProgress (time= against totalMicros, only when totalMicros > 0) on that thread, then
     * onSuccess on exit code 0, else onFailure (also when args is null, holds a null or ffmpeg
     * can't start). Like ffmpeg, it creates no folder: the output's folder must exist.
     */
    public static void exec(final String[] args, final long totalMicros, final OnEditorListener listener) {
        new Thread(() -> {
            boolean ok = runFfmpeg(args, totalMicros, listener);
            if (listener == null) return;
            if (ok) listener.onSuccess();
            else listener.onFailure();
        }, "ffmpeg").start();
    }

    private static boolean runFfmpeg(String[] args, long totalMicros, OnEditorListener listener) {
        if (args == null || args.length == 0 || Arrays.asList(args).contains(null)) return false;
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner"));
        cmd.addAll(Arrays.asList(args));
        ArrayDeque<String> tail = new ArrayDeque<>();
        try {
            Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // ffmpeg ends its progress lines with \r, its other lines with \n.
            try (Reader in = new InputStreamReader(p.getErrorStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                for (int c; (c = in.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) continue;
                    Matcher m = TIME.matcher(line);
                    if (m.find() && totalMicros > 0 && listener != null) {
                        double s = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60
                                + Double.parseDouble(m.group(3));
                        listener.onProgress((float) (s * 1e6 / totalMicros));
                    }
                    tail.addLast(line.toString());
                    if (tail.size() > 20) tail.removeFirst();
                    line.setLength(0);
                }
            }
            if (p.waitFor() == 0) return true;
            System.err.println("ffmpeg " + cmd + " failed:\n" + String.join("\n", tail));
        } catch (IOException e) {
            System.err.println("ffmpeg could not run: " + e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }
}
