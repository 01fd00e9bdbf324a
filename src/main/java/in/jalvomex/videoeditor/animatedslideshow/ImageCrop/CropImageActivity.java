/*
 * Decodes the whole image from the given uri into one bitmap, gives it to CropImageView, and on
 * Crop saves the cut region to the app cache. Each answer it sets goes through finishWith, so the
 * result intent holds only the extras that CropImage.getActivityResult reads.
 */
package in.jalvomex.videoeditor.animatedslideshow.ImageCrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import in.jalvomex.videoeditor.animatedslideshow.R;

/**
 * The crop screen: shows the image of the given uri in a {@link CropImageView}. Crop writes the
 * selection as a PNG in the cache folder and answers RESULT_OK with its file uri; Cancel answers
 * RESULT_CANCELED; an image that can't be read answers 204 with the error.
 */
public class CropImageActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Bitmap bitmap;
        // A failing open or read ends in the catch; a stream that opens but does not decode gives
        // a null bitmap, which becomes an IOException so it takes the same error answer.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Cannot read the image " + source);
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
            // Returning before setContentView means no layout is built for a screen that is
            // already finishing.
            return;
        }
        setContentView(R.layout.crop_image_activity);
        cropImageView = findViewById(R.id.crop_image_view);
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        // A missing extra leaves the view's own default mode.
        if (guidelines != null) cropImageView.setGuidelines(guidelines);
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finishWith(RESULT_CANCELED, null, null));
        findViewById(R.id.crop_done).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        // The millisecond timestamp gives each crop its own file name.
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            // A false return from compress becomes an IOException, so a failed write answers with
            // the error instead of a uri.
            if (!cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IOException("Cannot write " + out);
            }
        } catch (Exception e) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, null, e);
            return;
        }
        finishWith(RESULT_OK, Uri.fromFile(out), null);
    }

    private void finishWith(int resultCode, Uri uri, Exception error) {
        Intent data = new Intent();
        // Extras are added only when present, so the receiver reads null for the missing one.
        if (uri != null) data.putExtra(CropImage.EXTRA_RESULT_URI, uri);
        if (error != null) data.putExtra(CropImage.EXTRA_ERROR, error);
        setResult(resultCode, data);
        finish();
    }
}
