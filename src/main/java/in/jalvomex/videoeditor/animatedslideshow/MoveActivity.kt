/*
 * Shows a notice that MainActivity passes in as four string extras, and hands its url to an
 * ACTION_VIEW intent when the card is tapped.
 */
package `in`.jalvomex.videoeditor.animatedslideshow

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

class MoveActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_move)

        val titleText = intent.getStringExtra("title")
        val descriptionText = intent.getStringExtra("description")
        val buttonText = intent.getStringExtra("button")
        val url = intent.getStringExtra("url")


        // Only an exact empty string skips a field; a missing extra comes back null, which is not
        // equal to "" and so still takes the branch.
        if (titleText != "") {
            findViewById<AppCompatTextView>(R.id.txt_title).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txt_title).text = titleText
        }
        if (descriptionText != "") {
            findViewById<AppCompatTextView>(R.id.txt_descr).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txt_descr).text = descriptionText
        }
        // The button label keeps its layout text when the extra is empty.
        if (buttonText != "") {
            findViewById<AppCompatTextView>(R.id.txt_crd).text = buttonText
        }



        findViewById<CardView>(R.id.crd_down).setOnClickListener {
            // Any failure to parse or launch, such as no app handling the url, is caught and only
            // printed, so the tap then does nothing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
