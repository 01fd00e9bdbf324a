package `in`.jalvomex.videoeditor.animatedslideshow.Other

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri

import `in`.jalvomex.videoeditor.animatedslideshow.Other.Myapp.MyClass

import java.io.InputStream

object ImageResize {

    /**
     * Reads the photo at path (a file path, or a file:/content: uri string) and returns it at the
     * project's size, MyClass.vidWidth x vidHeight: the whole photo centred on a black background
     * when fill is false, filling the frame and centre-cropped when it is true. Null when the photo
     * can't be read.
     */
    fun getReadyBitmap(path: String, fill: Boolean): Bitmap? {
        val width = MyClass.vidWidth
        val height = MyClass.vidHeight
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        decode(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null
        }
        // Decode at no less than the target size, halving while the photo stays larger.
        val options = BitmapFactory.Options()
        options.inSampleSize = 1
        while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2
        }
        val photo = decode(path, options) ?: return null

        val scale = if (fill) {
            Math.max(width.toFloat() / photo.width, height.toFloat() / photo.height)
        } else {
            Math.min(width.toFloat() / photo.width, height.toFloat() / photo.height)
        }
        val w = photo.width * scale
        val h = photo.height * scale
        val left = (width - w) / 2
        val top = (height - h) / 2
        val ready = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(ready)
        canvas.drawColor(Color.BLACK)
        canvas.drawBitmap(photo, null, RectF(left, top, left + w, top + h), Paint(Paint.FILTER_BITMAP_FLAG))
        photo.recycle()
        return ready
    }

    private fun decode(path: String, options: BitmapFactory.Options): Bitmap? {
        if (!path.startsWith("content:") && !path.startsWith("file:")) {
            return BitmapFactory.decodeFile(path, options)
        }
        return try {
            val input: InputStream? = Myapp.applicationContext().contentResolver.openInputStream(Uri.parse(path))
            input?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
