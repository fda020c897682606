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
 */
class BaikeGridFragment(topLevelBean: TypeItemBean.TopLevelTypeBean) : Fragment(R.layout.baike_menu_grid) {
    private val mTopLevelBean = topLevelBean

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Four columns per row.
        view.findViewById<RecyclerView>(R.id.menu_recyclerview).layoutManager =
            GridLayoutManager(activity, 4)
        // The activity is non-null here because views exist only while attached; the list comes
        // from the bean passed at construction.
        view.findViewById<RecyclerView>(R.id.menu_recyclerview).adapter =
            BaikeMenuAdapter(activity!!, mTopLevelBean.list)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
