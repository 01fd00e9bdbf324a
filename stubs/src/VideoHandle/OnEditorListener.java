// Stand-in for VideoHandle.OnEditorListener of the EpMedia ffmpeg wrapper: the callbacks of an
// ffmpeg job run by Jni.FFmpegCmd.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** Fraction done, ffmpeg's time= against the job's total length. */
    void onProgress(float progress);
}
