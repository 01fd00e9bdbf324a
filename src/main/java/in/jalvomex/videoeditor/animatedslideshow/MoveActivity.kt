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

        val t = intent.getStringExtra("title")
        val d = intent.getStringExtra("description")
        val btn = intent.getStringExtra("button")
        val img = intent.getStringExtra("url")


        if (t != "") {
            findViewById<AppCompatTextView>(R.id.txt_title).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txt_title).text = t
        }
        if (d != "") {
            findViewById<AppCompatTextView>(R.id.txt_descr).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.txt_descr).text = d
        }
        if (btn != "") {
            findViewById<AppCompatTextView>(R.id.txt_crd).text = btn
        }



        findViewById<CardView>(R.id.crd_down).setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(img)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
