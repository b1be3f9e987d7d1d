/*
 * Shows the login screen and hands off to SetUpActivity whenever the stored login flag is true.
 * checkStatus runs at creation, after the logout button clears all preferences, and from
 * LoginFragment after a successful sign-in.
 */
package belnolix.com.esgolivenew.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_login.*

import belnolix.com.esgolivenew.R
import belnolix.com.esgolivenew.data.prefrence.DataProcessor
import belnolix.com.esgolivenew.utils.Constant

class LoginActivity : AppCompatActivity()  {

    val data = DataProcessor(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        checkStatus()
        findViewById<Button>(R.id.logout).setOnClickListener {
            data.clearData()
            checkStatus()
        }

    }

    fun checkStatus() {
        if (data.getBool(Constant.ISLOGIN)) {
            startActivity(Intent(this, SetUpActivity::class.java))
            // Finishing takes the login screen off the back stack once the user is logged in.
            finish()
        } else {
            checkstatus.visibility = View.GONE
        }
    }

}
