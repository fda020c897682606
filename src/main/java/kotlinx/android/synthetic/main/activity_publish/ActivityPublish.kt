// Hand-written stand-in for the kotlin-android-extensions accessors of layout activity_publish (Gradle would generate them).
package kotlinx.android.synthetic.main.activity_publish

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.lordelor.mall.R

/**
 * Each property looks its view up again on every read. The non-null assertion throws
 * NullPointerException on an Activity whose layout lacks the id.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
val Activity.tvScreenTitle: TextView get() = findViewById<TextView>(R.id.tvScreenTitle)!!
/**
 * This is the TextInputLayout wrapper; the EditText itself is the separate etTitle.
 */
val Activity.tvTitleLayout: TextInputLayout get() = findViewById<TextInputLayout>(R.id.tvTitleLayout)!!
val Activity.etTitle: EditText get() = findViewById<EditText>(R.id.etTitle)!!
val Activity.etContent: EditText get() = findViewById<EditText>(R.id.etContent)!!
/**
 * The photo grid, whose last child is the add tile.
 */
val Activity.imageRecycler: RecyclerView get() = findViewById<RecyclerView>(R.id.imageRecycler)!!
val Activity.circleRecycler: RecyclerView get() = findViewById<RecyclerView>(R.id.circleRecycler)!!
