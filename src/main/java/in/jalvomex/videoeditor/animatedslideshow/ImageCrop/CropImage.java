/*
 * Builds the intent that opens the crop screen with a source uri and a guidelines mode, and
 * unpacks the screen's answer. A caller chains activity(uri), optionally setGuidelines, then
 * start, and later passes the returned intent to getActivityResult. The extra keys declared here
 * are the contract shared with CropImageActivity, which reads the first two and writes the other
 * two.
 */
package in.jalvomex.videoeditor.animatedslideshow.ImageCrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the crop screen: {@code CropImage.activity(uri).setGuidelines(..).start(activity)}
 * opens {@link CropImageActivity} for request code 203; the answer is read back with
 * {@link #getActivityResult(Intent)}. RESULT_OK carries the cropped file's uri, result 204 the error.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    /**
     * Package-private keys: renaming one on this side without changing CropImageActivity breaks
     * the hand-off of source, mode, result or error.
     */
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result carried by the crop screen's answer; empty when the intent is null. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return new ActivityResult(null, null);
        // Either field may be null: an intent without a uri extra gives a null uri, and the error
        // is present only when the crop screen put one in.
        return new ActivityResult(data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        /**
         * ON_TOUCH unless setGuidelines changes it; the enum is serializable, so it travels in the
         * intent as is.
         */
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public Intent getIntent(Activity activity) {
            return new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_GUIDELINES, guidelines);
        }

        public void start(Activity activity) {
            // The caller's onActivityResult must match request code 203 to recognise this answer.
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
