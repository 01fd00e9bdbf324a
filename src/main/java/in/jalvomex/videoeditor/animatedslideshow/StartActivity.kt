/*
 * Home screen that sends the user into the app's tools. It picks photos for a slideshow, or a
 * video for editing, trimming or the slow screen, turns a picked video into a file path, and opens
 * the matching activity. Picks go out through startActivityForResult and come back in
 * onActivityResult, where the request code decides where the result goes. Each route to a next
 * screen first stores an AdsImplement.OnActClicked callback in AdsImplement.onClikAds and then
 * calls AdsImplement.FB_Admob_Inter, so the next screen opens only when that callback runs. Format
 * choices are written into the shared MyClass fields SLP, vidWidth and vidHeight, and slideshow
 * photos are decoded into MyClass.mReadyImgBitmaps before the image editor opens.
 */
package `in`.jalvomex.videoeditor.animatedslideshow

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.ads.NativeAdLayout

import `in`.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement
import `in`.jalvomex.videoeditor.animatedslideshow.Other.CommanMethod
import `in`.jalvomex.videoeditor.animatedslideshow.Other.ImageResize
import `in`.jalvomex.videoeditor.animatedslideshow.Other.Myapp.MyClass

import java.io.File
import java.io.IOException

import org.apache.commons.io.FileUtils

import me.iwf.photopicker.PhotoPicker

class StartActivity : AppCompatActivity() {
    /**
     * Holds the most recent format dialog. Both format methods overwrite it, and their click
     * listeners read it through dialog!! at click time, not when the listener was built.
     */
    private var dialog : Dialog? = null
    /**
     * Set to each picked video Uri in onActivityResult, even when no path can be resolved for it.
     */
    private var selectedVideoUri : Uri? = null
    /**
     * Request code for the storage permission prompt, matched again in onRequestPermissionsResult.
     */
    private val REQUEST_CODE_PERMISSION = 0x0004
    /**
     * Request codes for the three video picks: 5 for trim, 15 for edit through the format dialog
     * and 25 for the slow screen. They must stay distinct from each other and from the photo
     * picker's 233, because the code alone tells onActivityResult which branch runs.
     */
    private val LOAD_TRIM_VIDEO = 5
    private val LOAD_EDIT_VIDEO = 15
    private val LOAD_SLOW_VIDEO = 25
    /**
     * Path of the last picked video, "NA" until one resolves. The trim and slow callbacks read
     * this field when they run, not when they are created, so a newer pick made before the
     * callback fires changes the path they send.
     */
    var mediaPath:String="NA"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity : Activity = this@StartActivity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_start)
        val admobLayout = findViewById<FrameLayout>(R.id.nativeAd)
        val fbLayout = findViewById<com.facebook.ads.NativeAdLayout>(R.id.native_ad_container1)
        // Fills this screen's native ad slot. Both the admobLayout frame and the Facebook
        // NativeAdLayout are passed, and the choice between them is left to AdsImplement.
        AdsImplement.FB_ADMOB_Show(activity,admobLayout,fbLayout)
        // Any timer already held in AdsImplement.timer is cancelled before a new
        // AdsImplement.Timer is started with HALF_MIN1. onDestroy later cancels and clears it.
        if (AdsImplement.timer != null)
        {
            AdsImplement.timer!!.cancel()
        }
        AdsImplement.Timer(AdsImplement.HALF_MIN1).start()

        // The update banner shows only when the launching intent carries VerBtn set to true; a
        // missing extra defaults to false and hides it. lin_close hides the banner again, and
        // crd_updt, like bgRating, opens the store page.
        if (intent.getBooleanExtra("VerBtn", false))
        {
            findViewById<LinearLayout>(R.id.lin_update).visibility = View.VISIBLE
        }else
        {
            findViewById<LinearLayout>(R.id.lin_update).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.lin_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                findViewById<LinearLayout>(R.id.lin_update).visibility = View.GONE
            }
        })
        findViewById<CardView>(R.id.crd_updt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                RateAPP()
            }
        })
        findViewById<AppCompatImageView>(R.id.bgRating).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RateAPP()
            }
        })
        findViewById<AppCompatImageView>(R.id.bgButtonEditVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                var videoIntent = Intent()
                videoIntent.type = "video/*"
                videoIntent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(videoIntent, "Select Video"), LOAD_EDIT_VIDEO)
            }
        })
        findViewById<AppCompatImageView>(R.id.bgJoinVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                var videoIntent = Intent()
                videoIntent.type = "video/*"
                videoIntent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(videoIntent, "Select Video"), LOAD_SLOW_VIDEO)
            }
        })
        findViewById<AppCompatImageView>(R.id.bgTrimVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                var videoIntent = Intent()
                videoIntent.type = "video/*"
                videoIntent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(videoIntent, "Select Video"), LOAD_TRIM_VIDEO)
            }
        })
        findViewById<AppCompatImageView>(R.id.bgcreation).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                // The saved videos screen opens only from this callback, never directly from the
                // click.
                AdsImplement.onClikAds= object : AdsImplement.OnActClicked {
                    override fun onClicked() {
                        val intent = Intent(this@StartActivity, SaveVideoActivity::class.java)
                        startActivity(intent)
                    }
                }
                AdsImplement.FB_Admob_Inter()
            }
        })
        findViewById<AppCompatImageView>(R.id.bgShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v : View?) {
                // The share text embeds the app name and a store link built from packageName. Any
                // exception thrown while building or sending the share intent is swallowed with no
                // message to the user.
                try {
                    val i = Intent(Intent.ACTION_SEND)
                    i.type = "text/plain"
                    i.putExtra(Intent.EXTRA_SUBJECT, "Have a look at " + getString(R.string.app_name) + " app ")
                    i.putExtra(Intent.EXTRA_TEXT, "Hey Check out this new " + getString(R.string.app_name) + " App - "+getString(R.string.app_name)+" \nAvailable on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + packageName + "\"")
                    startActivity(Intent.createChooser(i, "Share via"))
                } catch (e : Exception) {
                }
            }
        })
        // Slideshow creation starts with the photo picker, reached through the same ad callback
        // route as the other buttons.
        findViewById<AppCompatImageView>(R.id.bgButtonSlideShow).setOnClickListener {
            AdsImplement.onClikAds= object : AdsImplement.OnActClicked {
                override fun onClicked() {
                    requestPhotos()
                }
            }
            AdsImplement.FB_Admob_Inter()
        }

        // On first start, or after either storage permission is revoked, both permissions are
        // requested together. The answer comes back to onRequestPermissionsResult under
        // REQUEST_CODE_PERMISSION.
        if (ContextCompat.checkSelfPermission(this@StartActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this@StartActivity, Manifest.permission.READ_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_CODE_PERMISSION)
        }
    }
    /**
     * Opens the picker for up to 20 still images, with camera, GIFs and preview turned off. The
     * chosen paths return to onActivityResult under request code 233, which must match the check
     * there.
     */
    internal fun requestPhotos() {
        PhotoPicker.builder()
            .setPhotoCount(20)
            .setShowCamera(false)
            .setShowGif(false)
            .setPreviewEnabled(false)
            .start(this@StartActivity, 233)
    }
    /**
     * Opens this app's store page through the market: scheme first; if no activity handles it,
     * ActivityNotFoundException switches to the web URL. NO_HISTORY keeps the store page out of
     * the back stack, and NEW_DOCUMENT with MULTIPLE_TASK open it as a task of its own.
     */
    fun RateAPP() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The current permission state is checked again instead of reading grantResults. If
            // either permission is still missing, the activity shows a toast and finishes.
            if (ContextCompat.checkSelfPermission(this@StartActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this@StartActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this@StartActivity, "We need permissions to work！", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks, meaning any result other than RESULT_OK, are ignored. The
        // checks below are separate ifs, but because the request codes differ, at most one branch
        // runs for a result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 233) {
                if (data != null) {
                    // Paths from the picker go to the format dialog, and the slideshow is built
                    // only after a format is confirmed there.
                    val photos = data.getStringArrayListExtra("SELECTED_PHOTOS") as java.util.ArrayList<String>
                    VideoFormate(photos)
                }
            }
            if (requestCode == LOAD_TRIM_VIDEO) {
                if (data != null) {
                    val pickedUri: Uri? = data.getData()
                    selectedVideoUri = pickedUri
                    if (pickedUri != null) {
                       // A picked video with no file path (getFilePath gives null) opens no screen.
                       mediaPath=getFilePath(pickedUri) ?: return
                        // Unlike the edit route, trim opens with no format dialog, and the path
                        // travels in the yourRealPath extra.
                        AdsImplement.onClikAds= object : AdsImplement.OnActClicked {
                            override fun onClicked() {
                                val intent = Intent(this@StartActivity, TrimVideoActivity::class.java)
                                intent.putExtra("yourRealPath", mediaPath)
                                startActivity(intent)
                            }
                        }
                        AdsImplement.FB_Admob_Inter()
                    }
                }
            }
            // Reached from the bgJoinVideo button. The picked video goes to SlowVideoActivity
            // under the same yourRealPath extra.
            if (requestCode == LOAD_SLOW_VIDEO) {
                if (data != null) {
                    val pickedUri: Uri? = data.getData()
                    selectedVideoUri = pickedUri
                    if (pickedUri != null) {
                        mediaPath=getFilePath(pickedUri) ?: return
                        AdsImplement.onClikAds= object : AdsImplement.OnActClicked {
                            override fun onClicked() {
                                val intent = Intent(this@StartActivity, SlowVideoActivity::class.java)
                                intent.putExtra("yourRealPath", mediaPath)
                                startActivity(intent)
                            }
                        }
                        AdsImplement.FB_Admob_Inter()
                    }
                }
            }
            if (requestCode == LOAD_EDIT_VIDEO) {
                if (data != null) {
                    val pickedUri: Uri? = data.getData()
                    selectedVideoUri = pickedUri
                    if (pickedUri != null) {
                        mediaPath=getFilePath(pickedUri) ?: return
                        // The edit route asks for an output format first, and VideoEditActivity
                        // opens only after formt_dn is clicked in that dialog.
                        EditVideoFormate(mediaPath)
                    }
                }
            }
        }
    }

    /**
     * Turns a picked content or file Uri into a file-system path, or returns null when none can be
     * found. A document Uri is first mapped either straight to a path, or to a plain content Uri
     * plus an _id selection; the content branch below then reads the DATA column for that row. Any
     * exception in the query is swallowed and also yields null.
     */
    fun getFilePath(uri: Uri): String? {
        var uri : Uri = uri
        var selection : String? = null
        var selectionArgs : Array<String>? = null
        // Document URIs from KitKat on have to be resolved through their provider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(applicationContext, uri)) {
            // An external storage id has the form volume:relative-path, and only the part after
            // the colon is joined to the primary external storage directory. For example,
            // "primary:DCIM/a.mp4" becomes the external directory followed by "/DCIM/a.mp4".
            if (isExternalStorageDocument(uri)) {
                val docId : String = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                return "${Environment.getExternalStorageDirectory()}/${split[1]}"
            } else if (isDownloadsDocument(uri)) {
                val id : String = DocumentsContract.getDocumentId(uri)
                // A document id that is not a plain number (such as "msf:12" on newer systems)
                // gives no path.
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)
            } else if (isMediaDocument(uri)) {
                // A media id has the form type:rowId. For example, "video:42" picks the video
                // collection and queries it with "_id=?" and ["42"]. An unknown type keeps the
                // document Uri but still applies the _id selection.
                val docId : String = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                uri = if ("image" == type) {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                } else {
                    uri
                }
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])
            }
        }
        // Reached by plain content Uris and by the rewritten downloads and media Uris above;
        // external storage documents have already returned.
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For the photos provider, the last path segment is returned as the result without any
            // query.
            if (isGooglePhotosUri(uri)) {
                return uri.lastPathSegment
            }
            // Images.Media.DATA is the shared _data column name, so the same projection also works
            // for the video and audio collections.
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            try {
                // A null cursor throws on !! and, like a missing column, lands in the catch. An
                // empty cursor falls through to return null. The use block closes the cursor on
                // every path.
                contentResolver.query(uri, projection, selection, selectionArgs, null)!!.use { cursor ->
                    val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index)
                    }
                }
            } catch (ignore : java.lang.Exception) {
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            // A file: Uri already carries the path itself.
            return uri.path
        }
        return null
    }
    /**
     * These four checks identify a Uri's provider only by an exact match on its authority.
     */
    fun isExternalStorageDocument(uri : Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }
    fun isDownloadsDocument(uri : Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }
    fun isMediaDocument(uri : Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
    fun isGooglePhotosUri(uri : Uri) : Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }
    /**
     * Shows the non-cancelable format dialog for a picked video. Once formt_dn is clicked, it
     * routes through the ad callback to VideoEditActivity with the path. The dialog stays open
     * until that callback runs and dismisses it, and any exception during setup is only printed.
     */
    private fun EditVideoFormate(videoPath : String?) {
        try {
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.formate_dialog)
            dialog!!.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.setCancelable(false)
            dialog!!.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.show()
            // The dialog opens on square: SLP and the size are reset to square (800x800), whatever
            // was chosen before, and clicking one of the three options changes them.
            MyClass.SLP = 0
            MyClass.vidHeight = 800
            MyClass.vidWidth = 800
            // Each option paints its own icon and label white and the other two black, then writes
            // the format. Square is SLP 0 at 800x800, portrait is SLP 1 at 720 wide by 1280 high,
            // and landscape is SLP 2 at 1280 wide by 720 high.
            dialog!!.findViewById<RelativeLayout>(R.id.rel_square).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View?) {
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_s).setColorFilter(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_p).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_L).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_s).setTextColor(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_p).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_L).setTextColor(resources.getColor(R.color.black))
                    MyClass.SLP = 0
                    MyClass.vidHeight = 800
                    MyClass.vidWidth = 800
                }
            })
            dialog!!.findViewById<RelativeLayout>(R.id.rel_portrait).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View?) {
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_s).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_p).setColorFilter(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_L).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_s).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_p).setTextColor(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_L).setTextColor(resources.getColor(R.color.black))
                    MyClass.SLP = 1
                    MyClass.vidHeight = 1280
                    MyClass.vidWidth = 720
                }
            })
            dialog!!.findViewById<RelativeLayout>(R.id.rel_landscape).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View?) {
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_s).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_p).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_L).setColorFilter(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_s).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_p).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_L).setTextColor(resources.getColor(R.color.white))
                    MyClass.SLP = 2
                    MyClass.vidHeight = 720
                    MyClass.vidWidth = 1280
                }
            })
            dialog!!.findViewById<LinearLayout>(R.id.formt_dn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v : View?) {
                    AdsImplement.onClikAds= object : AdsImplement.OnActClicked {
                        override fun onClicked() {
                            val intent = Intent(this@StartActivity, VideoEditActivity::class.java)
                            // videoPath is captured as a parameter, so the editor gets the path
                            // passed in, not whatever mediaPath holds later.
                            intent.putExtra("yourRealPath", videoPath)
                            startActivity(intent)
                            dialog!!.dismiss()
                        }
                    }
                    AdsImplement.FB_Admob_Inter()
                }
            })
            // The dialog layout has its own native ad slots under the same ids as the screen's.
            // They are looked up in the dialog so that this ad fills the dialog.
            val admobLayout = dialog!!.findViewById<FrameLayout>(R.id.nativeAd)
            val fbLayout = dialog!!.findViewById<com.facebook.ads.NativeAdLayout>(R.id.native_ad_container1)
            AdsImplement.FB_ADMOB_Show(this@StartActivity,admobLayout,fbLayout)
        } catch (e : java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same format dialog as EditVideoFormate, but confirming it starts decoding the chosen photos
     * instead of opening a video screen.
     */
    private fun VideoFormate(photos : java.util.ArrayList<String>) {
        try {
            dialog = Dialog(this)
            dialog!!.setContentView(R.layout.formate_dialog)
            dialog!!.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.setCancelable(false)
            dialog!!.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.show()
            // The format resets to square each time the dialog opens, whatever was chosen for an
            // earlier slideshow.
            MyClass.SLP = 0
            MyClass.vidHeight = 800
            MyClass.vidWidth = 800
            dialog!!.findViewById<RelativeLayout>(R.id.rel_square).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View?) {
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_s).setColorFilter(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_p).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_L).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_s).setTextColor(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_p).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_L).setTextColor(resources.getColor(R.color.black))
                    MyClass.SLP = 0
                    MyClass.vidHeight = 800
                    MyClass.vidWidth = 800
                }
            })
            dialog!!.findViewById<RelativeLayout>(R.id.rel_portrait).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View?) {
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_s).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_p).setColorFilter(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_L).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_s).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_p).setTextColor(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_L).setTextColor(resources.getColor(R.color.black))
                    MyClass.SLP = 1
                    MyClass.vidHeight = 1280
                    MyClass.vidWidth = 720
                }
            })
            dialog!!.findViewById<RelativeLayout>(R.id.rel_landscape).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View?) {
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_s).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_p).setColorFilter(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatImageView>(R.id.img_L).setColorFilter(resources.getColor(R.color.white))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_s).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_p).setTextColor(resources.getColor(R.color.black))
                    dialog!!.findViewById<AppCompatTextView>(R.id.txt_L).setTextColor(resources.getColor(R.color.white))
                    MyClass.SLP = 2
                    MyClass.vidHeight = 720
                    MyClass.vidWidth = 1280
                }
            })
            // The dialog closes straight away here, while SaveImage works in the background behind
            // its own loading dialog.
            dialog!!.findViewById<LinearLayout>(R.id.formt_dn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v : View?) {
                    SaveImage(photos)
                    dialog!!.dismiss()
                }
            })
            val admobLayout = dialog!!.findViewById<FrameLayout>(R.id.nativeAd)
            val fbLayout = dialog!!.findViewById<com.facebook.ads.NativeAdLayout>(R.id.native_ad_container1)
            AdsImplement.FB_ADMOB_Show(this@StartActivity,admobLayout,fbLayout)
        } catch (e : java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Decodes each picked photo through ImageResize.getReadyBitmap into MyClass.mReadyImgBitmaps
     * on a worker thread, keeping the main thread free, then returns to the UI thread to finish.
     * The list is cleared first so bitmaps from an earlier slideshow do not mix in. Photos are
     * added in pick order, so each list index matches the selection order.
     */
    private fun SaveImage(photos : java.util.ArrayList<String>) {
        MyClass.mReadyImgBitmaps.clear()
        // The loading dialog stays up for the whole decode and is hidden only on the UI thread
        // afterwards.
        val loadingDialog = CommanMethod.LoadingShow(this@StartActivity)
        Thread(object : Runnable {
           override fun run() {
                for (i in 0 until photos.size) {
                    val bitmap = ImageResize.getReadyBitmap(photos[i], false)
                    MyClass.mReadyImgBitmaps.add(bitmap!!)
                }
                // Dialog changes and the next screen must run on the main thread, so they are
                // posted with runOnUiThread once the loop finishes.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        try {
                            // Clears the MyClass.USerSelImage folder once the bitmaps are in
                            // memory. An IOException from this delete skips hiding the loading
                            // dialog and setting the callback, and is only printed.
                            FileUtils.deleteDirectory(File(MyClass.USerSelImage.absolutePath))
                            CommanMethod.DilogHide(loadingDialog)
                            // EditImageActivity is opened only through this callback, after every
                            // bitmap has been added.
                            AdsImplement.onClikAds= object : AdsImplement.OnActClicked {
                                override fun onClicked() {
                                    val intent = Intent(this@StartActivity, EditImageActivity::class.java)
                                    startActivity(intent)
                                }
                            }
                            AdsImplement.FB_Admob_Inter()
                        } catch (e : IOException) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }).start()
    }
    /**
     * Cancels the AdsImplement timer and sets it to null, so the null check in onCreate finds no
     * timer from this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (AdsImplement.timer != null) {
            AdsImplement.timer!!.cancel()
            AdsImplement.timer = null
        }
    }
}
