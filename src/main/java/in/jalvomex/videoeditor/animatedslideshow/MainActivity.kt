/*
 * Launch screen that first asks the Play install referrer service for the install referrer, then
 * posts a login to the server and routes on its reply. onCreate only opens the referrer
 * connection. onInstallReferrerSetupFinished reads the referrer when the result is OK, closes the
 * connection and then calls AppLoginAPI whatever the result. A returnCode of 1 fills the ad
 * settings in MyMain's companion, starts ad loading and opens StartActivity after half a second,
 * while a returnCode of 2 opens MoveActivity with server-supplied text and a link.
 */
package `in`.jalvomex.videoeditor.animatedslideshow

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import `in`.jalvomex.videoeditor.animatedslideshow.Other.AdsImplement
import `in`.jalvomex.videoeditor.animatedslideshow.Other.Myapp

import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity(), InstallReferrerStateListener {

    /**
     * Held from onCreate until onInstallReferrerSetupFinished ends the connection; getReferralUser
     * reads through it with a non-null assertion.
     */
    private var mReferrerClient: InstallReferrerClient? = null
    /**
     * Sent as userReferral; it keeps "NoValue" unless the referrer connection reports OK and the
     * read succeeds.
     */
    var mReferral = "NoValue"
    /**
     * Set from the server's version field and passed to StartActivity as the "VerBtn" extra.
     */
    var VerBtn = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        mReferrerClient = InstallReferrerClient.newBuilder(this).build()
        // The login goes out from onInstallReferrerSetupFinished, once the referrer has answered.
        mReferrerClient?.startConnection(this)
    }

    class MyMain {

        /**
         * Shared through the companion object so any class can read these without an instance;
         * they keep these defaults until a login reply with returnCode 1 overwrites them.
         */
        companion object {

            /**
             * Holds userAccessToken from the login reply and stays null until that succeeds.
             */
            var U_id: String? = null
            var AdsFlag: String = "F"
            var ads: Boolean = false
            var inter: String = ""
            var banner: String = ""
            var reward: String = ""
            var nativ: String = ""
            var fbShow: Boolean = false
            var fbInter: String = ""
            var fbBanner: String = ""
            var fbNativ: String = ""
        }
    }


    /**
     * Posts form fields to Myapp.MyClass.API_URL on a new Volley queue; Volley delivers both
     * listeners on the main thread, so they can start activities directly.
     */
    private fun AppLoginAPI() {

        val requestQueue = Volley.newRequestQueue(this)
        val loginRequest: StringRequest = object : StringRequest(
            Method.POST, Myapp.MyClass.API_URL, Response.Listener { response ->
                try {
                    Log.e("_res", "1_Response" + response.toString())
                    val responseJson = JSONObject(response.toString())
                    // getInt throws if returnCode is missing and the catch below only prints it,
                    // so the activity stays on screen; any code other than 1 or 2 also does
                    // nothing.
                    val rCode = responseJson.getInt("returnCode")
                    if (rCode == 1) {

                        // Fields are written in order, so a missing key throws part-way, leaving
                        // the earlier fields stored while skipping ad loading and navigation.
                        MyMain.U_id = responseJson.getJSONObject("data").getString("userAccessToken")
                        MyMain.AdsFlag = responseJson.getJSONObject("data").getString("adsFlag")
                        MyMain.ads = responseJson.getJSONObject("data").getBoolean("adsId")
                        MyMain.inter = responseJson.getJSONObject("data").getString("adInter")
                        MyMain.banner = responseJson.getJSONObject("data").getString("adBanner")
                        MyMain.reward = responseJson.getJSONObject("data").getString("adReward")
                        MyMain.nativ = responseJson.getJSONObject("data").getString("adNativ")
                        //-----------fb--------------//
                        MyMain.fbShow = responseJson.getJSONObject("data").getBoolean("fbId")
                        MyMain.fbInter = responseJson.getJSONObject("data").getString("fbInter")
                        MyMain.fbBanner = responseJson.getJSONObject("data").getString("fbBanner")
                        MyMain.fbNativ = responseJson.getJSONObject("data").getString("fbNativ")
                        // Ad requests start only after every ad id is stored, and they use the
                        // application instance rather than this activity, which finishes shortly
                        // after.
                        AdsImplement.SendInterRequest(Myapp.instance)
                        AdsImplement.SendRequestInterAds_fb(Myapp.instance)

                        // True only when the server version exceeds 1: version 2 gives true, while
                        // version 1 or 0 gives false.
                        if (1 < responseJson.getJSONObject("data").getInt("version")) {
                            VerBtn = true
                        } else {
                            VerBtn = false
                        }

                        // After 500 ms StartActivity opens and this activity finishes, so pressing
                        // back does not return here.
                        Handler().postDelayed({
                            val i = Intent(this, StartActivity::class.java)
                            i.putExtra("VerBtn", VerBtn)
                            startActivity(i)
                            finish()
                        }, 500)
                    } else if (rCode == 2) {
                        // MoveActivity opens without finishing this activity.
                        val i = Intent(this, MoveActivity::class.java)
                        i.putExtra("title", responseJson.getJSONObject("data").getString("title"))
                        i.putExtra("description", responseJson.getJSONObject("data").getString("description"))
                        i.putExtra("url", responseJson.getJSONObject("data").getString("url"))
                        i.putExtra("button", responseJson.getJSONObject("data").getString("button"))
                        startActivity(i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                Log.e("Error: ", "Error: " + error.message)
                // Other failures, such as server errors, are only logged.
                if (error is TimeoutError || error is NoConnectionError) {
                    Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show()
                }
            }
        ) {
            // Volley calls this while building the POST body; the two entries are form-encoded,
            // with data holding a JSON string of the Android id and the current mReferral.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                try {
                    val data = JSONObject()
                    data.put("userAndroidId", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
                    data.put("userReferral", mReferral)
                    params["model"] = "login"
                    params["data"] = data.toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return params
            }
        }
        // Uses a 20 s initial timeout with Volley's default retry count and backoff multiplier.
        loginRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        requestQueue.add(loginRequest)
    }

    /**
     * Every response code reaches endConnection and AppLoginAPI below, so the login goes out once
     * whether or not a referrer was read.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                Log.e("_res", "FEATURE_NOT_SUPPORTED")
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> {
                Log.e("_res", "SERVICE_DISCONNECTED")
            }
            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                Log.e("_res", "SERVICE_UNAVAILABLE")
            }
            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> {
                Log.e("_res", "DEVELOPER_ERROR")
            }
            InstallReferrerClient.InstallReferrerResponse.OK ->
                // Connection established
                try {
                    // Must run before endConnection below, because it reads through the still-open
                    // client.
                    getReferralUser()
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
        }
        mReferrerClient?.endConnection()
        // Runs after the referral read, so getParams sends the value just stored.
        AppLoginAPI()
    }

    override fun onInstallReferrerServiceDisconnected() {
        TODO("Not yet implemented")
    }

    /**
     * The installReferrer call can throw RemoteException, which the OK branch catches, leaving
     * mReferral unchanged.
     */
    @Throws(RemoteException::class)
    private fun getReferralUser() {
        val response = mReferrerClient!!.installReferrer
        mReferral = response.installReferrer
    }

}
