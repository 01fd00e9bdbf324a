/*
 * Holds the application singleton and shared app-wide state. The constructor stores the instance
 * in the companion, so applicationContext() can return it to code that has no Context. MyClass's
 * companion reads that instance on first access and builds every storage path once, under the
 * app's files directory and the public DCIM folder. onCreate initializes the image editor manager
 * and preferences before any activity runs.
 */
package `in`.jalvomex.videoeditor.animatedslideshow.Other

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment

import androidx.multidex.MultiDex

import com.createchance.imageeditor.IEManager

import java.io.File
import java.util.ArrayList

class Myapp : Application() {
    /**
     * Runs in the constructor, before onCreate, so instance is set as soon as the system creates
     * the Application.
     */
    init {
        instance = this
    }

    @Synchronized
    fun getInstance(): Myapp? {
        return instance
    }

    @Synchronized
    fun getContext(): Context? {
        return getInstance()?.applicationContext
    }

    override fun onCreate() {
        super.onCreate()
        IEManager.getInstance().init(this)
        SharPref(this)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed right after the base context is attached, before classes from secondary dex
        // files are needed.
        MultiDex.install(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }


    class MyClass{
        companion object {
            var FACEBOOK = "com.facebook.katana"
                private set
            var INSTA = "com.instagram.android"
                private set
            var WHATSAPP = "com.whatsapp"
                private set
            var thumb_img_nam = "thumb.png"
                private set
            // The API's address: the system property api.url points the app at another server.
            val API_URL: String
                get() = System.getProperty("api.url", "http://203.0.113.10/video-maker-video-editor/api/V1/")
            /**
             * Plain mutable fields shared by every caller in the process; the defaults give an 800
             * by 800 video size.
             */
            var SLP = 0
            var vidHeight = 800
            var vidWidth = 800
            var mReadyImgBitmaps: ArrayList<Bitmap> = ArrayList()
            /**
             * Evaluated once, when MyClass's companion is first touched. The cast in
             * applicationContext() throws if Myapp has not been constructed yet, so MyClass must
             * not be used before then.
             */
            var context: Context = Myapp.applicationContext()

            /**
             * This path and all the folders below are fixed when the companion is initialized;
             * nothing here creates them on disk.
             */
            val FINL_PATH = context.getFilesDir().getAbsolutePath()

            val MainFileFolder = File(FINL_PATH, "Video Maker, Video Editor")
            val MainaudioFolder = File(FINL_PATH, "JalvoMexVideoEditor")
            val SSImgFolder = File(MainFileFolder, "SSImg")
            val TEMP_DIRECTORY_AUDIO = File(MainaudioFolder, ".temp_audio")

            val USerSelImage = File(MainFileFolder, "SlideshowImage")
            val temp_video = File(MainFileFolder, "temp_video")
            val Blur_VideoFolder = File(MainFileFolder, "temp_blurvideo")
            val audio_Folder = File(MainaudioFolder, "temp_audio")

            val UserSelectAudio = File(audio_Folder, "Video_music.mp3")

            val DCIMFolder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
            val MyCreation = File(DCIMFolder, "Video Maker, Video Editor")

            val Overly_Effect_Folder = File(MainFileFolder, "Theme")
            val Effect_SquareV = File(Overly_Effect_Folder, "SquareV")
            val Effect_VerticalV = File(Overly_Effect_Folder, "VerticalV")
            val Effect_LanscapV = File(Overly_Effect_Folder, "LandscapeV")
        }
    }

    companion object {
        var instance: Myapp? = null

        /**
         * Loads native-lib when the Myapp class is first initialized, which happens before the
         * constructor runs.
         */
        init {
            System.loadLibrary("native-lib")
        }

        fun applicationContext(): Myapp {
            return instance as Myapp
        }
    }
}
