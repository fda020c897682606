// Hand-written stand-in for the kotlin-android-extensions accessors of layout activity_user_sms_login (Gradle would generate them).
package kotlinx.android.synthetic.main.activity_user_sms_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lordelor.mall.R

/**
 * Another Activity.tvScreenTitle exists in the activity_publish package. The import decides which
 * one is used, and both look up R.id.tvScreenTitle. A missing id still throws from !!.
 */
val Activity.tvScreenTitle: TextView get() = findViewById<TextView>(R.id.tvScreenTitle)!!
val Activity.tvLoginTip: TextView get() = findViewById<TextView>(R.id.tvLoginTip)!!
/**
 * A ConstraintLayout Group: changing its visibility changes every view it references.
 */
val Activity.group: Group get() = findViewById<Group>(R.id.group)!!
val Activity.etPhone: EditText get() = findViewById<EditText>(R.id.etPhone)!!
val Activity.etCode: EditText get() = findViewById<EditText>(R.id.etCode)!!
/**
 * Typed as TextView even though it is named as a button; a Button also fits this type, since
 * Button extends TextView.
 */
val Activity.btnGainCode: TextView get() = findViewById<TextView>(R.id.btnGainCode)!!
val Activity.btnLogin: Button get() = findViewById<Button>(R.id.btnLogin)!!
val Activity.loginWechat: TextView get() = findViewById<TextView>(R.id.loginWechat)!!
/**
 * Declared as an ImageView, so it has no CheckBox checked state of its own.
 */
val Activity.privacyCb: ImageView get() = findViewById<ImageView>(R.id.privacyCb)!!
val Activity.tvPrivacy: TextView get() = findViewById<TextView>(R.id.tvPrivacy)!!
