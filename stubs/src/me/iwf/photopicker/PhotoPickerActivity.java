// Stand-in for me.iwf.photopicker.PhotoPickerActivity of the PhotoPicker library: a small working
// replacement, its UI built in code. It lists the images under the public Pictures and DCIM
// folders, newest first, one row a file (thumbnail and a CheckBox tagged with the file's absolute
// path); "Done" returns the ticked paths, in ticking order, as the string list extra
// PhotoPicker.KEY_SELECTED_PHOTOS with RESULT_OK (nothing ticked: RESULT_CANCELED).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        boolean gif = getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        List<File> files = new ArrayList<>();
        // Only files under these two folders are found, by walking the file system here, while the
        // library's picker lists the images in the MediaStore index, so a picture stored in
        // another folder shows there but not here.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), gif, files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), gif, files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS,
                        new ArrayList<>(selected)));
            }
            finish();
        });
        root.addView(done);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (File file : files) {
            final String path = file.getAbsolutePath();
            LinearLayout row = new LinearLayout(this);
            ImageView thumb = new ImageView(this);
            thumb.setImageBitmap(thumbnail(path, size));
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            CheckBox box = new CheckBox(this);
            box.setText(file.getName());
            box.setTag(path);
            box.setOnCheckedChangeListener((button, checked) -> {
                if (!checked) {
                    selected.remove(path);
                } else if (selected.size() >= max) {
                    button.setChecked(false);
                    Toast.makeText(this, "You can select up to " + max + " photos", Toast.LENGTH_SHORT).show();
                } else if (!selected.contains(path)) {
                    selected.add(path);
                }
            });
            row.addView(box);
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private static void collect(File dir, boolean gif, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f, gif, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || (gif && name.endsWith(".gif"))) {
                out.add(f);
            }
        }
    }

    /** A small copy of the image, null when it can't be read. */
    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(path, o);
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= size && o.outHeight / (o.inSampleSize * 2) >= size) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return decode(path, o);
    }

    private static Bitmap decode(String path, BitmapFactory.Options o) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        }
    }
}
