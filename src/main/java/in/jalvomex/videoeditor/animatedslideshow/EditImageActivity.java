/*
 * Runs a per-photo editing screen that walks through the shared list of prepared bitmaps one index
 * at a time. For each photo it offers crop, GPU filters, colour-matrix adjustments, a frame, image
 * stickers and text stickers, then flattens the composed view back into the list and onto disk.
 * The photo under edit is tracked by mPosition and mCurrentBitmap. Every text control acts on the
 * static txtupdatesticker, which holds whichever sticker was last added, clicked or double-tapped.
 * Myapp's companion supplies the bitmap list, folders, layout mode and output size. onCreate must
 * call bindViews before anything touches a view, tool tabs route through onClick and SelectMenu,
 * and the Done button advances the index until the last photo hands off to the video step.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.createchance.imageeditor.filters.GPUImage;
import com.createchance.imageeditor.filters.GPUImageFilter;
import com.facebook.ads.NativeAdLayout;

import in.jalvomex.videoeditor.animatedslideshow.Adpter.FilterAdpt;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.FreamAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.StickerAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.TvClrAdpter;
import in.jalvomex.videoeditor.animatedslideshow.Adpter.TvFontAdpter;
import in.jalvomex.videoeditor.animatedslideshow.ImageCrop.CropImage;
import in.jalvomex.videoeditor.animatedslideshow.ImageCrop.CropImageView;
import in.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement;
import in.jalvomex.videoeditor.animatedslideshow.Other.CommanMethod;
import in.jalvomex.videoeditor.animatedslideshow.Other.GpuImgData;
import in.jalvomex.videoeditor.animatedslideshow.Other.ImageResize;
import in.jalvomex.videoeditor.animatedslideshow.Other.Myapp;
import in.jalvomex.videoeditor.animatedslideshow.Other.RecyclerItemClickListener;
import in.jalvomex.videoeditor.animatedslideshow.Other.SharPref;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.DrawableSticker;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.Sticker;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.StickerView;
import in.jalvomex.videoeditor.animatedslideshow.StickerView.TextSticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for every tab and text tool button registered in bindViews, and as
 * the filter thumbnail callback through onFilterClick.
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener, FilterAdpt.ThumbnailCallback {
    private static final String TAG = "EditImageActivity";

    Dialog dialog;


    AppCompatSeekBar sek_shadowZ, sek_opacity;
    RecyclerView RVtxt_shadowColor, RVtxt_Color, RVtxt_font;

    RelativeLayout RL_RootMn;
    LinearLayout LL_Text;
    /**
     * Index into fontColorArray for the text shadow colour. It stays 0 until a shadow colour is
     * tapped, so the shadow depth bar uses the first colour until then.
     */
    public static int shadowcolorpos;


    /**
     * Asset-relative font paths such as "fonts/x.ttf", built by AssetImageLoad so that
     * Typeface.createFromAsset can open them directly by position.
     */
    String[] listfont;


    //======================Private Object=============================
    private String[] Lst_picFrame;
    /*===============For displaing text in Current image==============*/
    int imageNumber = 0;
    /**
     * Shows "current/total " above the preview, for example "2/5 " while the second of five photos
     * is being edited.
     */
    AppCompatTextView TV_nxtCount;
    /**
     * Filled from R.array.textcolorarray in TextEditView and shared by the text colour list and
     * the shadow colour list, so a position means the same colour in both.
     */
    public static int[] fontColorArray;
    /**
     * Target of all text edits: the colour, shadow, font, opacity and double-tap handlers cast it
     * to TextSticker only after an instanceof check, so taps do nothing while an image sticker or
     * no sticker is current.
     */
    public static Sticker txtupdatesticker;


    /*============Object Creation========*/
    ProgressBar pro_edit;
    /**
     * Overlays the preview inside RL_RootMn, so its stickers are captured when the Done button
     * snapshots that layout.
     */
    StickerView stickerView;
    private TextSticker textSticker;
    /**
     * Base image for the adjustment bars and the crop result. The filter callback does not change
     * it, so adjustments always start from the unfiltered photo.
     */
    private Bitmap mCurrentBitmap;
    /*===================Adpeter===================*/
    FilterAdpt ovrlyAdpter;
    /**
     * Kept as a field so the frame click listener can move the highlighted item with setSelected.
     */
    FreamAdpter freamAdpter;

    /**
     * Index into the shared bitmap list. It is static, so onCreate resets it to 0 to avoid
     * inheriting the index from an earlier visit to this screen.
     */
    private static int mPosition = 0;

    /*=================Srarting OnCreate============*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        AdsImplement.FB_Admob_Baner(EditImageActivity.this, findViewById(R.id.bannerAds));

        // Must come first, because everything below dereferences the bound view fields.
        bindViews();
        // The layout mode picks the frame asset folder: 0 uses "frames", 1 uses "frames2", and any
        // other value uses "frames3".
        switch (Myapp.MyClass.Companion.getSLP()) {
            case 0:
                Lst_picFrame = AssetImageLoad(this, "frames");
                break;
            case 1:
                Lst_picFrame = AssetImageLoad(this, "frames2");
                break;
            default:
                Lst_picFrame = AssetImageLoad(this, "frames3");
                break;
        }

        Img_editdn.setVisibility(View.VISIBLE);

        pro_edit.setVisibility(View.GONE);
        // Tints the indeterminate spinner white. The spinner stays hidden until the last photo is
        // finished.
        pro_edit.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        // Opens with the filter tab selected, so the filter thumbnails are the first visible
        // panel.
        SelectMenu(filtr_select);
        // Both counters restart here, giving mPosition 0 and the 1-based imageNumber 1 for the
        // text such as "1/5 ".
        mPosition = 0;
        imageNumber = 0;
        ++imageNumber;
        TV_nxtCount.setVisibility(View.VISIBLE);
        TV_nxtCount.setText(imageNumber + "/" + Myapp.MyClass.Companion.getMReadyImgBitmaps().size() + " ");

        // The same mode sets the preview's aspect ratio through a cloned ConstraintSet: 0 gives
        // 1:1, 1 gives 9:16 and 2 gives 16:9. Any other value leaves the ratio from the layout
        // file.
        if (Myapp.MyClass.Companion.getSLP() == 0) {
            /*========Square Frame==========*/
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(Constnt_ImgMn);
            constraintSet.setDimensionRatio(RL_RootMn.getId(), "1:1");
            constraintSet.applyTo(Constnt_ImgMn);

        } else if (Myapp.MyClass.Companion.getSLP() == 1) {
            /*========Portrait Frame==========*/
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(Constnt_ImgMn);
            constraintSet.setDimensionRatio(RL_RootMn.getId(), "9:16");
            constraintSet.applyTo(Constnt_ImgMn);
        } else if (Myapp.MyClass.Companion.getSLP() == 2) {
            /*========landscape Frame==========*/
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(Constnt_ImgMn);
            constraintSet.setDimensionRatio(RL_RootMn.getId(), "16:9");
            constraintSet.applyTo(Constnt_ImgMn);
        }

        /*==============Getting Bitmap=======================*/

        mCurrentBitmap = Myapp.MyClass.Companion.getMReadyImgBitmaps().get(mPosition);

        /*===================Text Stickering And Its Listners=========================*/
        TextEditView();

        /*========================StickerView============================*/
        stickerView = findViewById(R.id.SV_Edit);

        // Builds a text sticker with a transparent background drawable. New text stickers shown on
        // screen come from addTextSticker instead.
        this.textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));


        // Added, clicked and double-tapped stickers all become txtupdatesticker, which is how the
        // text tools below find their target. The other callbacks only log.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded---");
                txtupdatesticker = sticker;
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                txtupdatesticker = sticker;
                Log.d(TAG, "onStickerClicked---");
                Log.d(TAG, "onStickerClicked--");

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted--");

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished--");

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown--");

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished--");

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped--");

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // A double tap on a text sticker opens a non-cancelable dialog. Its Done button
                // copies the typed text into the sticker, resizes it and replaces it in the view.
                // Cancel only dismisses the dialog.
                txtupdatesticker = sticker;
                if (txtupdatesticker instanceof TextSticker) {

                    // This local dialog shadows the activity's dialog field, so the inner click
                    // listeners dismiss the dialog created here.
                    Dialog dialog = new Dialog(EditImageActivity.this);

                    try {
                        dialog.setContentView(R.layout.edittext_dialog);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        // With both cancel paths off, the dialog closes only through its two
                        // buttons.
                        dialog.setCancelable(false);
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.setCanceledOnTouchOutside(false);

                        dialog.show();
                        final AppCompatEditText Text_edtD = dialog.findViewById(R.id.Text_edtD);
                        AppCompatButton CnclEdt_D = dialog.findViewById(R.id.CnclEdt_D);
                        CnclEdt_D.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        AppCompatButton DnEdt_D = dialog.findViewById(R.id.DnEdt_D);
                        DnEdt_D.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((TextSticker) txtupdatesticker).setText(Text_edtD.getText().toString());
                             ((TextSticker) txtupdatesticker).resizeText();
                                // replace swaps the edited sticker back into the view so the new
                                // text and size are redrawn.
                                stickerView.replace(txtupdatesticker);
                              stickerView.invalidate();
                                dialog.dismiss();

                            }
                        });

                        FrameLayout adview = dialog.findViewById(R.id.nativeAds);
                        NativeAdLayout nativeAds = dialog.findViewById(R.id.fb_native);


                        AdsImplement.FB_ADMOB_Show(EditImageActivity.this, adview, nativeAds);
                        

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                }

            }

        });

        /*==============setting bitmap to imageview==============*/
        Img_filteredit.setImageBitmap(mCurrentBitmap);
        /*===================Image Filters And Its Listner=============================*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread executes immediately when called on the main thread, as here, so
                // InitFilter runs inside onCreate. Its own posted runnable defers the thumbnail
                // work.
                InitFilter();
            }
        });

        /*===================Image Brightness,Sturation And Its Listner=============================*/

        SB_Brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                     @Override
                                                     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                                         // Each bar redraws from mCurrentBitmap instead of
                                                         // the image on screen, so moving one bar discards
                                                         // what another bar or a filter produced. This bar
                                                         // passes mode 2, which sets saturation to
                                                         // progress/128.
                                                         Img_filteredit.setImageBitmap(SetColorFilter(mCurrentBitmap, progress, 2));
                                                         Img_filteredit.invalidate();

                                                     }

                                                     @Override
                                                     public void onStartTrackingTouch(SeekBar seekBar) {

                                                     }

                                                     @Override
                                                     public void onStopTrackingTouch(SeekBar seekBar) {

                                                     }
                                                 }

        );
        SB_Contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                   @Override
                                                   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                                       // Mode 3 scales RGB around mid-grey. For example,
                                                       // progress 128 gives scale 2.0 and offset -127.5.
                                                       Img_filteredit.setImageBitmap(SetColorFilter(mCurrentBitmap, progress, 3));
                                                       Img_filteredit.invalidate();

                                                   }

                                                   @Override
                                                   public void onStartTrackingTouch(SeekBar seekBar) {

                                                   }

                                                   @Override
                                                   public void onStopTrackingTouch(SeekBar seekBar) {

                                                   }
                                               }

        );
        SB_Saturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                     @Override
                                                     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                                         // Mode 1 rotates hue by progress/128 radians, so
                                                         // progress 0 leaves colours unchanged.
                                                         Img_filteredit.setImageBitmap(SetColorFilter(mCurrentBitmap, progress, 1));
                                                         Img_filteredit.invalidate();

                                                     }

                                                     @Override
                                                     public void onStartTrackingTouch(SeekBar seekBar) {

                                                     }

                                                     @Override
                                                     public void onStopTrackingTouch(SeekBar seekBar) {

                                                     }
                                                 }

        );

        /*======================================================*/
        /**==============Fream============**/
        freamAdpter = new FreamAdpter(Lst_picFrame, this);
        // Horizontal strip of frame thumbnails. Item 0 is highlighted at start, matching an image
        // with no frame.
        RVEdit_fream.setHasFixedSize(true);
        RVEdit_fream.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        RVEdit_fream.setAdapter(freamAdpter);

        freamAdpter.setSelected(0);

        // Position 0 removes the frame. The bitmap for position 0 is still decoded but is not
        // used.
        RVEdit_fream.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                    freamAdpter.setSelected(position);
                    // Returns null if the asset cannot be opened, and setFrame treats a null
                    // bitmap as "clear the frame".
                    Bitmap bitmap_Fream = getImageFromAssetsFile(EditImageActivity.this, Lst_picFrame[position]);
                    if (position == 0) {
                        setFrame(null, 0);
                    } else {
                        setFrame(bitmap_Fream, 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }));

        /**==============Srticker============**/
        final String[] listStickers = AssetImageLoad(this, "strickers11");
        // Sticker thumbnails come from the "strickers11" asset folder, listed with their folder
        // prefix.
        StickerAdpter stickerAdpter = new StickerAdpter(listStickers, this);
        RVEdit_sticker.setHasFixedSize(true);
        RVEdit_sticker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RVEdit_sticker.setAdapter(stickerAdpter);

        RVEdit_sticker.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap decodes the asset again and adds a new DrawableSticker, so tapping the
                // same item twice gives two stickers.
                Bitmap stickerBitmap = getImageFromAssetsFile(EditImageActivity.this, listStickers[position]);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), stickerBitmap);
                DrawableSticker drawablesticker = new DrawableSticker(drawable);

                stickerView.addSticker(drawablesticker, 1);
            }


        }));


        /*=================copy overly efect============*/

        Handler handler = new Handler();
        // A no-argument Handler binds to the main looper here, so the copy runs on the main thread
        // once onCreate has returned, not on a background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {


                // Copies three asset trees into the overlay-effect folder, each under the
                // subfolder named by its second argument.
                copyFileOrDir("Butterfly_Beat", "SquareV");
                copyFileOrDir("White_Love", "VerticalV");
                copyFileOrDir("Cute_love", "LandscapeV");
            }
        });

        // Stores three fixed numbers as strings under keys built by concatenation, such as
        // "VIDEO_ACCRANCYbutterfly_beatS". Every onCreate writes the same values again.
        SharPref.getPrefsHelper().setData("VIDEO_ACCRANCY" + "butterfly_beat" + "S", 0.51 + "");
        SharPref.getPrefsHelper().setData("VIDEO_ACCRANCY" + "white_love" + "V", 0.27 + "");
        SharPref.getPrefsHelper().setData("VIDEO_ACCRANCY" + "cute_love" + "L", 0.36 + "");


    }

    /**
     * Copies an asset file or directory tree into Overly_Effect_Folder/sizetype/path by recursing
     * over AssetManager.list. An I/O error is logged and that branch is skipped.
     */
    private void copyFileOrDir(String path, String sizetype) {

        // mkdirs creates the whole folder chain before any file is written. It is checked on every
        // recursive call, and exists short-circuits after the first.
        if (!Myapp.MyClass.Companion.getMainFileFolder().exists()) {
            Myapp.MyClass.Companion.getMainFileFolder().mkdirs();
        }
        if (!Myapp.MyClass.Companion.getOverly_Effect_Folder().exists()) {
            Myapp.MyClass.Companion.getOverly_Effect_Folder().mkdirs();
        }


        if (!Myapp.MyClass.Companion.getEffect_SquareV().exists()) {
            Myapp.MyClass.Companion.getEffect_SquareV().mkdirs();
        }
        if (!Myapp.MyClass.Companion.getEffect_VerticalV().exists()) {
            Myapp.MyClass.Companion.getEffect_VerticalV().mkdirs();
        }
        if (!Myapp.MyClass.Companion.getEffect_LanscapV().exists()) {
            Myapp.MyClass.Companion.getEffect_LanscapV().mkdirs();
        }
        AssetManager assetManager = getAssets();
        String assets[];
        try {
            // AssetManager.list returns an empty array for a plain file, which is how a file is
            // told apart from a folder. An empty folder also lands in copyFile, whose open then
            // fails and is logged.
            assets = assetManager.list(path);
            if (assets.length == 0) {
                copyFile(path, sizetype);
            } else {
                // mkdir creates only one level, which is enough because the parent was created on
                // the call one level up before the recursion reached this path.
                String fullPath = Myapp.MyClass.Companion.getOverly_Effect_Folder() + "/" + sizetype + "/" + path;
                File fileOrDirectory = new File(fullPath);
                if (!fileOrDirectory.exists()) {
                    fileOrDirectory.mkdir();
                }
                // Children are addressed as "parent/child", so asset paths and target paths stay
                // in step at every depth.
                for (int i = 0; i < assets.length; ++i) {
                    copyFileOrDir(path + "/" + assets[i], sizetype);
                }
            }
        } catch (IOException ex) {
            Log.e("tag", "I/O Exception", ex);
        }
    }

    /**
     * Streams one asset into Overly_Effect_Folder/sizetype/filename, keeping the asset's relative
     * path. Any failure is caught and logged, so a missing target folder skips the file without
     * stopping the other copies.
     */
    private void copyFile(String filename, String sizetype) {
        AssetManager assetManager = this.getAssets();

        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(filename);
            String newFileName = Myapp.MyClass.Companion.getOverly_Effect_Folder() + "/" + sizetype + "/" + filename;
            out = new FileOutputStream(newFileName);

            // Copies in 1 KB chunks until read returns -1 at end of stream, writing only the bytes
            // read in each pass.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            Log.e("tag--", e.getMessage());
        }

    }

    /**
     * Decodes an asset into a Bitmap. It returns null if the asset cannot be opened or decoded,
     * and callers pass that null straight on.
     */
    public static Bitmap getImageFromAssetsFile(Context ctx, String fileName) {
        Bitmap image = null;
        AssetManager am = ctx.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            try {
                image = BitmapFactory.decodeStream(is);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Lists an asset folder and prefixes each name with the folder, so "fonts" holding "x.ttf"
     * yields "fonts/x.ttf". If listing fails it returns an empty array, which gives an empty
     * adapter rather than a crash.
     */
    public static String[] AssetImageLoad(Activity activity, String path) {
        String[] entries = new String[0];

        try {
            entries = activity.getAssets().list(path);
            if (entries != null) {

                List<String> prefixedPaths = new ArrayList<String>();
                for (String file : entries) {
                    // The prefix is needed because AssetManager.open and Typeface.createFromAsset
                    // take paths relative to the assets root.
                    file = path + "/" + file;
                    prefixedPaths.add(file);
                }
                entries = prefixedPaths.toArray(new String[prefixedPaths.size()]);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return entries;
    }

    /**
     * Sets up the three horizontal text-tool lists and the opacity and shadow depth bars. Each
     * handler first checks that txtupdatesticker is a TextSticker, then changes it and calls
     * replace and invalidate on stickerView. stickerView is assigned only after this method
     * returns, which works because it is read only when a handler fires.
     */
    public void TextEditView() {
        RVtxt_font.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RVtxt_Color.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RVtxt_shadowColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        listfont = AssetImageLoad(EditImageActivity.this, "fonts");
        final TvFontAdpter tvFontAdpter = new TvFontAdpter(listfont, this);
        RVtxt_font.setAdapter(tvFontAdpter);

        // getColor(i, 0) falls back to 0, fully transparent, for any entry that is not a colour,
        // and recycle releases the TypedArray once the ints are copied out.
        TypedArray typedArrayForcol = getResources().obtainTypedArray(R.array.textcolorarray);
        fontColorArray = new int[typedArrayForcol.length()];
        for (int i = 0; i < typedArrayForcol.length(); i++) {
            fontColorArray[i] = typedArrayForcol.getColor(i, 0);
        }
        typedArrayForcol.recycle();

        if (fontColorArray != null) {

            final TvClrAdpter textColorAdapter = new TvClrAdpter(fontColorArray, EditImageActivity.this);
            RVtxt_Color.setAdapter(textColorAdapter);

            final TvClrAdpter shadowColorAdapter = new TvClrAdpter(fontColorArray, EditImageActivity.this);
            RVtxt_shadowColor.setAdapter(shadowColorAdapter);

        }


        // The tapped position indexes fontColorArray directly, which relies on the adapter showing
        // exactly that array in order.
        RVtxt_Color.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (txtupdatesticker instanceof TextSticker) {
                    ((TextSticker) txtupdatesticker).setTextColor(fontColorArray[position]);
                    stickerView.replace(txtupdatesticker);
                    stickerView.invalidate();
                    Log.d(TAG, "onStickerClicked---77777777777777777777");
                }

            }
        }));

        RVtxt_shadowColor.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (txtupdatesticker instanceof TextSticker) {
                   // The position is saved first so the shadow depth bar can reuse the same colour
                   // later. The depth passed here is 25, the bar's starting value.
                   shadowcolorpos = position;
                    ((TextSticker) txtupdatesticker).set3d(25, 0, 0, fontColorArray[shadowcolorpos]);
                    stickerView.replace(txtupdatesticker);
                    stickerView.invalidate();
                    Log.d(TAG, "onStickerClicked---77777777777777777777");
                }

            }
        }));

        RVtxt_font.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Loads the typeface from the prefixed asset path at that position every time the
                // item is tapped.
                if (txtupdatesticker instanceof TextSticker) {
                    ((TextSticker) txtupdatesticker).setTypeface(Typeface.createFromAsset(
                            EditImageActivity.this.getAssets(), listfont[position]));
                    stickerView.replace(txtupdatesticker);
                    stickerView.invalidate();
                    Log.d(TAG, "onStickerClicked---77777777777777777777");
                }

            }
        }));

        // The progress is set before the listener is attached, so this initial 255 does not change
        // any sticker.
        sek_opacity.setProgress(255);
        sek_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                Log.d(TAG, "onStickerClicked---***" + progressValue / seekBar.getMax());
                Log.d(TAG, "onStickerClicked---+++" + progressValue);
                // The raw bar value goes straight to setalph. Its range depends on the bar's max
                // set in the layout.
                if (txtupdatesticker instanceof TextSticker) {
                    ((TextSticker) txtupdatesticker).setalph(progressValue);
                    stickerView.replace(txtupdatesticker);
                    stickerView.invalidate();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Set before the listener, like the opacity bar, so the starting depth of 25 triggers no
        // callback.
        sek_shadowZ.setProgress(25);
        sek_shadowZ.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                Log.d(TAG, "onStickerClicked---+++" + progressValue);
                // The bar's value is the first set3d argument, with the colour taken from the last
                // tapped shadow colour (index 0 by default).
                if (txtupdatesticker instanceof TextSticker) {
                    ((TextSticker) txtupdatesticker).set3d(progressValue, 0, 0, fontColorArray[shadowcolorpos]);
                    stickerView.replace(txtupdatesticker);
                    stickerView.invalidate();

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    /**
     * Adds a black, centred placeholder text sticker. resizeText runs before addSticker so the
     * sticker is sized to its text when placed, and the onStickerAdded callback then makes it the
     * current text target.
     */
    public void addTextSticker() {
        TextSticker sticker = new TextSticker(this);
        sticker.setText("Double Tap to Edit text");
        sticker.setTextColor(Color.BLACK);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        stickerView.addSticker(sticker);

    }


    /**
     * Hides all five text sub-panels, then shows the ones matching the tapped tool. Shadow shows
     * both its colour list and the depth bar, and an unmatched view leaves everything hidden.
     */
    private void SelecttxtMenu(View v) {
        RVtxt_font.setVisibility(View.GONE);
        RVtxt_Color.setVisibility(View.GONE);
        sek_opacity.setVisibility(View.GONE);
        sek_shadowZ.setVisibility(View.GONE);
        RVtxt_shadowColor.setVisibility(View.GONE);


        // The view is compared by identity with findViewById results, so only the exact bound tool
        // views match.
        if (v == findViewById(R.id.tx_font)) {
            RVtxt_font.setVisibility(View.VISIBLE);
        } else if (v == findViewById(R.id.tx_clor)) {
            RVtxt_Color.setVisibility(View.VISIBLE);

        } else if (v == findViewById(R.id.tx_shdow)) {
            RVtxt_shadowColor.setVisibility(View.VISIBLE);
            sek_shadowZ.setVisibility(View.VISIBLE);
        } else if (v == findViewById(R.id.tx_opact)) {
            sek_opacity.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Writes a bitmap into the USerSelImage folder as VideoImage_<counter>.png, replacing any
     * earlier file with that name.
     */
    public static void savebitmap(Bitmap bitmap, int counter) throws IOException {

        // mkdir creates one level at a time, so the main folder is made before its subfolder.
        if (!Myapp.MyClass.Companion.getMainFileFolder().exists()) {
            Myapp.MyClass.Companion.getMainFileFolder().mkdir();
        }

        if (!Myapp.MyClass.Companion.getUSerSelImage().exists()) {
            Myapp.MyClass.Companion.getUSerSelImage().mkdir();
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes are JPEG at quality 60, whatever the file name's extension says.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        File f = new File(Myapp.MyClass.Companion.getUSerSelImage() + File.separator + "VideoImage_" + counter + ".png");
        // createNewFile returns false when the file exists. FileOutputStream then truncates it, so
        // the same index can be saved again.
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        fo.write(bytes.toByteArray());
        fo.close();
    }

    @Override
    public void onBackPressed() {

        // Closes the screen without saving the current photo. Photos already finished stay updated
        // in the shared list and on disk.
        finish();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's request code is handled. A cancelled crop, with a result code that is
        // neither OK nor the error code, changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // The cropped image is resized and written back into the shared list at the current
            // index, so later filters and the Done snapshot start from the crop.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                Bitmap bitmap = ImageResize.INSTANCE.getReadyBitmap(resultUri.toString(), false);
                Myapp.MyClass.Companion.getMReadyImgBitmaps().set(mPosition, bitmap);
                mCurrentBitmap = Myapp.MyClass.Companion.getMReadyImgBitmaps().get(mPosition);


                Img_filteredit.setImageBitmap(mCurrentBitmap);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Shows the cropper's error text. The try block keeps a failure there from closing
                // the screen.
                Exception error = result.getError();
                try {
                    Toast.makeText(this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Fills the filter strip with one thumbnail per filter in the pack, each built by running that
     * filter over the bundled sample drawable. The thumbnails are built in a posted runnable on
     * the main thread, and the adapter is set only after all of them exist.
     */
    private void InitFilter() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        layoutManager.scrollToPosition(0);
        RVEdit_filters.setLayoutManager(layoutManager);
        RVEdit_filters.setHasFixedSize(true);

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                ArrayList<GpuImgData> lsfilter = new ArrayList<>();

                GPUImageFilter[] mFilters = AdsImplement.getFilterPack();
                for (GPUImageFilter objFilter : mFilters) {
                    GpuImgData data = new GpuImgData();

                    // A new GPUImage is created per filter on the application context, so each
                    // thumbnail's filter is set on its own renderer.
                    GPUImage mGPUImage = new GPUImage(Myapp.Companion.getInstance());
                    mGPUImage.setFilter(objFilter);
                    // The sample drawable is decoded again for every filter, giving each pass its
                    // own input bitmap.
                    Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_filtr_img);
                    data.image = mGPUImage.getBitmapWithFilterApplied(tempBitmap);
                    data.filter = objFilter;
                    lsfilter.add(data);

                }


                // The adapter calls back into onFilterClick, since this activity implements
                // FilterAdpt.ThumbnailCallback.
                FilterAdpt filterAdapter = new FilterAdpt(lsfilter, EditImageActivity.this);
                RVEdit_filters.setAdapter(filterAdapter);
                filterAdapter.notifyDataSetChanged();

            }
        });
    }


    @Override
    public void onFilterClick(GPUImageFilter filter) {


        // Filters apply to the list entry at mPosition, not to the image on screen, so a new
        // filter replaces the previous one instead of stacking. The result is only displayed and
        // is not written to mCurrentBitmap or the list.
        Bitmap tempBitmap = Myapp.MyClass.Companion.getMReadyImgBitmaps().get(mPosition);
        GPUImage mGPUImage = new GPUImage(this);
        mGPUImage.setFilter(filter);
        mGPUImage.setImage(tempBitmap);
        Img_filteredit.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());

    }

    /**
     * Routes a frame bitmap to the frame view (any position other than 1) or to the overlay view
     * (position 1). A null bitmap clears that view instead of being scaled.
     */
    private void setFrame(Bitmap bitmap, int position) {
        if (bitmap == null) {
            if (position == 1) {

                Img_ovrlyedit.setImageBitmap(bitmap);

            } else {
                Img_fremedit.setImageBitmap(bitmap);
            }
        } else {
            setbitmap_method(bitmap, position);
        }

    }

    /**
     * Scales the bitmap to the video width and height from Myapp without filtering, so the frame's
     * aspect ratio is not kept, then shows it in the view chosen by position.
     */
    private void setbitmap_method(Bitmap bitmap, int position) {

        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Myapp.MyClass.Companion.getVidWidth(), Myapp.MyClass.Companion.getVidHeight(), false);
            if (position == 1) {
                Img_ovrlyedit.setImageBitmap(bitmap);
            } else {
                Img_fremedit.setImageBitmap(bitmap);
            }

        }
    }


    /* mode: 1 = hue rotation, 2 = saturation, 3 = contrast */
    private Bitmap SetColorFilter(Bitmap bitmap, int progress, int mode) {
        // progress/128 sets every mode's strength: progress 0 gives value 0 and progress 128 gives
        // 1.0. The result is always drawn from mCurrentBitmap, whatever bitmap is passed in.
        float value = progress / 128.0f;
        float[] array = new float[0];
        // At progress 0 the contrast scale is 1 and midValue is 0, the identity matrix. At
        // progress 64 the scale is 1.5 and midValue is (-0.75 + 0.5) × 255 = -63.75, which keeps
        // mid-grey fixed while spreading the other values.
        float contrastScale = value + 1.0f;
        float midValue = (-0.5f * contrastScale + 0.5f) * 255.0f;
        ColorMatrix colorMatrix;

        if (mode == 3) {
            array = new float[]{
                    contrastScale, 0, 0, 0, midValue,
                    0, contrastScale, 0, 0, midValue,
                    0, 0, contrastScale, 0, midValue,
                    0, 0, 0, 1.0f, 0
            };
            colorMatrix = new ColorMatrix();
            colorMatrix.set(array);

        } else if (mode == 1) {
            // The cos and sin terms rotate colours by value radians around the grey axis. At value
            // 0, sin is 0 and cos is 1, and each row collapses to the identity.
            final float cosval = (float) Math.cos(value);
            final float sinval = (float) Math.sin(value);
            final float rot_g = -0.715f * cosval + 0.715f;
            final float rot_b = -0.072f * cosval + 0.072f;
            final float rot_r = -0.213f * cosval + 0.213f;
            array = new float[]{
                    -0.213f * sinval + 0.787f * cosval + 0.213f, -0.715f * sinval + rot_g, 0.928f * sinval + rot_b, 0f, 0f,
                    0.143f * sinval + rot_r, 0.140f * sinval + 0.28500003f * cosval + 0.715f, -0.283f * sinval + rot_b, 0f, 0f,
                    -0.787f * sinval + rot_r, 0.715f * sinval + rot_g, sinval * 0.072f + cosval * 0.928f + 0.072f, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f
            };
            colorMatrix = null;

        } else if (mode == 2) {
            // setSaturation(0) gives greyscale and 1 leaves colours unchanged, so progress 128
            // returns the original saturation and higher values oversaturate.
            colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(value);

        } else {
            colorMatrix = null;
        }


        // The target is RGB_565 at the source size, so any alpha in the photo is dropped from the
        // adjusted copy.
        Bitmap adjustedBitmap = Bitmap.createBitmap(mCurrentBitmap.getWidth(), mCurrentBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(adjustedBitmap);
        Paint ptPaint = new Paint();

        // Only mode 2 builds its filter from a ColorMatrix object. Modes 1 and 3 pass the raw
        // float array.
        if (mode == 2) {
            ptPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            ptPaint.setColorFilter(new ColorMatrixColorFilter(array));
        }
        canvas.drawBitmap(mCurrentBitmap, new Matrix(), ptPaint);

        System.gc();
        return adjustedBitmap;


    }


    /**
     * Dispatches every click registered in bindViews by view id. Each tab click first swaps the
     * visible panel through SelectMenu, and most tool clicks also call
     * AdsImplement.DisplayInterAds_btnfb.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Img_editdn:

                // Locking stickers before the snapshot stops them from being moved while RL_RootMn
                // is being captured.
                stickerView.setLocked(true);

                // The snapshot of RL_RootMn becomes the finished photo, combining the preview,
                // frame, overlay and stickers as laid out on screen.
                Bitmap bitmap = CommanMethod.INSTANCE.createBitmapFromView(RL_RootMn);

                // The finished snapshot replaces the source bitmap in the shared list, so the
                // video step reads the edited version.
                Myapp.MyClass.Companion.getMReadyImgBitmaps().set(mPosition, bitmap);

                try {

                    // Saved under the 0-based index, so the first photo becomes VideoImage_0.png.
                    // A write failure is only printed, and the snapshot in the list still
                    // advances.
                    savebitmap(bitmap,  mPosition);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Advances to the next image. For example, with 3 images, finishing index 2 makes
                // imageNumber 4, which is greater than 3, so the video step starts. Otherwise the
                // stickers, frame and overlay are cleared for the next image.
                mPosition++;
                imageNumber = mPosition + 1;
                if (imageNumber > Myapp.MyClass.Companion.getMReadyImgBitmaps().size()) {
                    // Hiding the Done button stops further taps from advancing mPosition past the
                    // end of the list.
                    Img_editdn.setVisibility(View.GONE);
                    pro_edit.setVisibility(View.VISIBLE);

                    // The video screen is opened from this callback, which AdsImplement holds and
                    // invokes. It is not opened directly here.
                    AdsImplement.onClikAds = new AdsImplement.OnActClicked() {
                        @Override
                        public void onClicked() {
                            VideoGenerateActivity.start(EditImageActivity.this);
                        }
                    };
                    AdsImplement.FB_Admob_Inter();
                } else {
                    // Clears all layers from the previous photo and unlocks stickers before the
                    // next bitmap is shown.
                    stickerView.removeAllStickers();
                    stickerView.setLocked(false);
                    Img_ovrlyedit.setImageBitmap(null);
                    Img_fremedit.setImageBitmap(null);

                    TV_nxtCount.setText(imageNumber + "/" + Myapp.MyClass.Companion.getMReadyImgBitmaps().size() + " ");
                    mCurrentBitmap = Myapp.MyClass.Companion.getMReadyImgBitmaps().get(mPosition);
                    Img_filteredit.setImageBitmap(mCurrentBitmap);
                    // The next photo has no filter yet, so a tap on any filter applies it.
                    ((FilterAdpt) RVEdit_filters.getAdapter()).setSelected(-1);
                }


                break;
            case R.id.Img_PicEditback:
                onBackPressed();
                break;
            case R.id.crop_unselect:
                SelectMenu(crop_select);
                Bitmap bmp = Myapp.MyClass.Companion.getMReadyImgBitmaps().get(mPosition);
                // The cropper takes a URI, so the current bitmap is first written to temp_<index>.jpg
                // in the app's cache. The result comes back in onActivityResult with request code
                // 203.
                File tempCrop = new File(getCacheDir(), "temp_" + mPosition + ".jpg");
                // try-with-resources closes the stream even if compression throws, and quality 100
                // keeps the crop input as close to the bitmap as JPEG allows.
                try (FileOutputStream out = new FileOutputStream(tempCrop)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Uri imageUri = Uri.fromFile(tempCrop);
                // The cropper shows guidelines, and its result returns to onActivityResult above.
                CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);

                break;
            case R.id.filtr_unselect:

                SelectMenu(filtr_select);
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.text_unselect:

                // The text tab opens with the font list showing, the same as tapping the font
                // tool.
                SelectMenu(text_select);
                SelecttxtMenu(tx_font);
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.fream_unselect:

                SelectMenu(fream_select);
                AdsImplement.DisplayInterAds_btnfb();

                break;
            case R.id.stiker_unselect:
                SelectMenu(sticker_select);
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.adjust_unselect:
                SelectMenu(adjust_select);
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.Img_filteredit:
                // A tap on the preview image calls setConstrained(true) on stickerView.
                stickerView.setConstrained(true);
                break;
            case R.id.tx_addtxt:
                addTextSticker();
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.tx_font:
                SelecttxtMenu(tx_font);
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.tx_clor:
                SelecttxtMenu(tx_clor);
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.tx_shdow:
                SelecttxtMenu(tx_shdow);
                AdsImplement.DisplayInterAds_btnfb();
                break;
            case R.id.tx_opact:
                SelecttxtMenu(tx_opact);
                AdsImplement.DisplayInterAds_btnfb();
                break;

        }

    }

    /**=============FindViewById=============**/
    AppCompatTextView tx_font, tx_clor, tx_addtxt, tx_shdow, tx_opact;
    LinearLayout LL_Adjustment, crop_unselect, LL_txtsel, crop_select, filtr_unselect, filtr_select, text_unselect, text_select, fream_unselect, fream_select, stiker_unselect, sticker_select, adjust_unselect, adjust_select;
    ConstraintLayout Constnt_ImgMn;
    AppCompatImageView Img_PicEditback;
    CardView Img_editdn;
    RecyclerView RVEdit_filters, RVEdit_fream, RVEdit_sticker;
    AppCompatImageView Img_filteredit, Img_ovrlyedit, Img_fremedit;
    AppCompatSeekBar SB_Brightness, SB_Contrast, SB_Saturation;

    /**
     * Binds every view field and registers this activity as click listener. onCreate calls it
     * before any other view access, and only the views registered here reach onClick.
     */
    void bindViews() {
        Img_PicEditback = findViewById(R.id.Img_PicEditback);

        LL_txtsel = findViewById(R.id.LL_txtsel);

        RL_RootMn = findViewById(R.id.RL_RootMn);
        Constnt_ImgMn = findViewById(R.id.Constnt_ImgMn);

        sek_shadowZ = findViewById(R.id.txt_sek_shadow);

        sek_opacity = findViewById(R.id.txt_Opacity);

        RVtxt_shadowColor = findViewById(R.id.RVtxt_shadowColor);
        RVtxt_Color = findViewById(R.id.RVtxt_Color);
        RVtxt_font = findViewById(R.id.RVtxt_font);

        LL_Text = findViewById(R.id.LL_Text);

        tx_font = findViewById(R.id.tx_font);
        tx_clor = findViewById(R.id.tx_clor);
        tx_addtxt = findViewById(R.id.tx_addtxt);
        tx_shdow = findViewById(R.id.tx_shdow);
        tx_opact = findViewById(R.id.tx_opact);


        LL_Adjustment = findViewById(R.id.LL_Adjustment);
        SB_Brightness = findViewById(R.id.SB_Brightness);
        SB_Contrast = findViewById(R.id.SB_Contrast);
        SB_Saturation = findViewById(R.id.SB_Saturation);


        RVEdit_filters = findViewById(R.id.RVEdit_filters);
        RVEdit_fream = findViewById(R.id.RVEdit_fream);
        RVEdit_sticker = findViewById(R.id.RVEdit_sticker);

        TV_nxtCount = findViewById(R.id.TV_nxtCount);

        Img_filteredit = findViewById(R.id.Img_filteredit);
        Img_editdn = findViewById(R.id.Img_editdn);

        Img_ovrlyedit = findViewById(R.id.Img_ovrlyedit);
        Img_fremedit = findViewById(R.id.Img_fremedit);

        pro_edit = findViewById(R.id.pro_edit);

        crop_unselect = findViewById(R.id.crop_unselect);
        crop_select = findViewById(R.id.crop_select);
        filtr_unselect = findViewById(R.id.filtr_unselect);
        filtr_select = findViewById(R.id.filtr_select);
        text_unselect = findViewById(R.id.text_unselect);
        text_select = findViewById(R.id.text_select);
        fream_unselect = findViewById(R.id.fream_unselect);
        fream_select = findViewById(R.id.fream_select);
        stiker_unselect = findViewById(R.id.stiker_unselect);
        sticker_select = findViewById(R.id.sticker_select);
        adjust_unselect = findViewById(R.id.adjust_unselect);
        adjust_select = findViewById(R.id.adjust_select);


        // Only the unselected tab layouts get listeners, since a selected tab is already showing
        // its panel.
        tx_font.setOnClickListener(this);

        crop_unselect.setOnClickListener(this);
        filtr_unselect.setOnClickListener(this);
        text_unselect.setOnClickListener(this);
        fream_unselect.setOnClickListener(this);
        stiker_unselect.setOnClickListener(this);
        adjust_unselect.setOnClickListener(this);

        Img_filteredit.setOnClickListener(this);

        Img_editdn.setOnClickListener(this);
        Img_PicEditback.setOnClickListener(this);


        tx_opact.setOnClickListener(this);
        tx_shdow.setOnClickListener(this);
        tx_addtxt.setOnClickListener(this);
        tx_clor.setOnClickListener(this);


    }

    /**
     * Resets every tab to its unselected look and hides every tool panel, then shows the selected
     * state and panel for the given tab. Crop has a selected state but no panel, so choosing it
     * leaves the tool area empty.
     */
    void SelectMenu(LinearLayout view) {
        LL_Text.setVisibility(View.GONE);
        RVEdit_filters.setVisibility(View.GONE);
        LL_Adjustment.setVisibility(View.GONE);
        RVEdit_fream.setVisibility(View.GONE);
        RVEdit_sticker.setVisibility(View.GONE);

        crop_select.setVisibility(View.GONE);
        crop_unselect.setVisibility(View.VISIBLE);

        filtr_select.setVisibility(View.GONE);
        filtr_unselect.setVisibility(View.VISIBLE);


        text_select.setVisibility(View.GONE);
        text_unselect.setVisibility(View.VISIBLE);

        fream_select.setVisibility(View.GONE);
        fream_unselect.setVisibility(View.VISIBLE);


        adjust_select.setVisibility(View.GONE);
        adjust_unselect.setVisibility(View.VISIBLE);


        stiker_unselect.setVisibility(View.VISIBLE);
        sticker_select.setVisibility(View.GONE);


        // Matched by identity with findViewById results, so passing anything other than a bound
        // selected-tab layout leaves every tab unselected.
        if (view == findViewById(R.id.crop_select)) {
            crop_unselect.setVisibility(View.GONE);
            crop_select.setVisibility(View.VISIBLE);

        } else if (view == findViewById(R.id.filtr_select)) {
            filtr_unselect.setVisibility(View.GONE);
            filtr_select.setVisibility(View.VISIBLE);
            RVEdit_filters.setVisibility(View.VISIBLE);
        } else if (view == findViewById(R.id.text_select)) {
            text_unselect.setVisibility(View.GONE);
            text_select.setVisibility(View.VISIBLE);
            LL_Text.setVisibility(View.VISIBLE);
        } else if (view == findViewById(R.id.fream_select)) {
            fream_unselect.setVisibility(View.GONE);
            fream_select.setVisibility(View.VISIBLE);
            RVEdit_fream.setVisibility(View.VISIBLE);
        } else if (view == findViewById(R.id.sticker_select)) {
            stiker_unselect.setVisibility(View.GONE);
            sticker_select.setVisibility(View.VISIBLE);
            RVEdit_sticker.setVisibility(View.VISIBLE);
        } else if (view == findViewById(R.id.adjust_select)) {
            adjust_unselect.setVisibility(View.GONE);
            adjust_select.setVisibility(View.VISIBLE);
            LL_Adjustment.setVisibility(View.VISIBLE);
        }

    }


}
