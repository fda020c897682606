package com.lordelor.mall.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.net.model.TypeItemBean

/**
 * 一级菜单 to 二级菜单
 *
 * The bean travels in the arguments, so the framework can re-create the page through the
 * no-argument constructor after a configuration change or process restore.
 */
class BaikeGridFragment() : Fragment(R.layout.baike_menu_grid) {
    constructor(topLevelBean: TypeItemBean.TopLevelTypeBean) : this() {
        arguments = Bundle().apply { putSerializable("topLevelBean", topLevelBean) }
    }

    private val mTopLevelBean
        get() = requireArguments().getSerializable("topLevelBean") as TypeItemBean.TopLevelTypeBean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Four columns per row.
        view.findViewById<RecyclerView>(R.id.menu_recyclerview).layoutManager =
            GridLayoutManager(activity, 4)
        // The activity is non-null here because views exist only while attached; the list comes
        // from the bean in the arguments.
        view.findViewById<RecyclerView>(R.id.menu_recyclerview).adapter =
            BaikeMenuAdapter(activity!!, mTopLevelBean.list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
