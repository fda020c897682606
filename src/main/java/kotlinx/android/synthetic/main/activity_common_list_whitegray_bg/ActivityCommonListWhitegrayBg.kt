// Hand-written stand-in for the kotlin-android-extensions accessors of layout activity_common_list_whitegray_bg (Gradle would generate them).
package kotlinx.android.synthetic.main.activity_common_list_whitegray_bg

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lordelor.mall.R

val Activity.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
