// Hand-written stand-in for the kotlin-android-extensions accessors of layout activity_mine_user_info (Gradle would generate them).
package kotlinx.android.synthetic.main.activity_mine_user_info

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lordelor.mall.R

/**
 * Each getter calls findViewById again on every read and keeps nothing. The !! throws
 * NullPointerException when the current content view has no such id, so read these only after
 * setContentView with this layout.
 */
val Activity.ivAvatar: ImageView get() = findViewById<ImageView>(R.id.ivAvatar)!!
val Activity.etName: EditText get() = findViewById<EditText>(R.id.etName)!!
val Activity.etTags: EditText get() = findViewById<EditText>(R.id.etTags)!!
val Activity.tvGender: TextView get() = findViewById<TextView>(R.id.tvGender)!!
val Activity.tvAddress: TextView get() = findViewById<TextView>(R.id.tvAddress)!!
