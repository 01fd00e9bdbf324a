/*
 * Shared helpers for activities: a loading dialog that blocks the screen until the caller hands it
 * to DilogHide, plus two pass-throughs that forward bitmap work to EditImageActivity and
 * VideoEditActivity.
 */
package `in`.jalvomex.videoeditor.animatedslideshow.Other

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import `in`.jalvomex.videoeditor.animatedslideshow.EditImageActivity
import `in`.jalvomex.videoeditor.animatedslideshow.R
import `in`.jalvomex.videoeditor.animatedslideshow.VideoEditActivity

object CommanMethod {

    /** Shows a non-cancelable loading dialog; its txt_dlogmsg can carry a progress text. */
    fun LoadingShow(activity: Activity): Dialog {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.loading_dialog)
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    /**
     * Does nothing for null or an already dismissed dialog, so callers need not track whether
     * LoadingShow's dialog is still up.
     */
    fun DilogHide(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun getImageFromAssetsFile(context: Context, fileName: String): Bitmap? {
        return EditImageActivity.getImageFromAssetsFile(context, fileName)
    }

    fun createBitmapFromView(view: View): Bitmap {
        return VideoEditActivity.createBitmapFromView(view)
    }
}
