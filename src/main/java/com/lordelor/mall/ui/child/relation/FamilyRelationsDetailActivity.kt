/*
 * Shows the family relations in a list, preselects the relation passed in the "relation" extra,
 * and hands the tapped relation back to the caller as a RESULT_OK result under the same "relation"
 * key before closing.
 */
package com.lordelor.mall.ui.child.relation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.ui.base.ImmersiveActivityBase

class FamilyRelationsDetailActivity : ImmersiveActivityBase() {
    var mRelationsAdapter: FamilyRelationsDetailAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_family_relations

    override fun getScreenTitle(): String = "你与宝宝的关系"

    private fun initView() {
        val adapter = FamilyRelationsDetailAdapter().also {
            // The result extra uses the same "relation" key that initData reads, so a caller can
            // pass a previous choice back in.
            it.setOnRelationSelectedListener { relation, _ ->
                setResult(Activity.RESULT_OK, Intent().putExtra("relation", relation))
                finish()
            }
        }

        mRelationsAdapter = adapter

        findViewById<RecyclerView>(R.id.relation_list).apply {
            this.adapter = mRelationsAdapter
            layoutManager = LinearLayoutManager(this@FamilyRelationsDetailActivity)
        }
    }

    private fun initData() {
        // A missing extra becomes null, so no relation is preselected; an extra of another
        // Serializable type throws ClassCastException here.
        mRelationsAdapter?.setSelectedRelation(intent.getSerializableExtra("relation") as FamilyRelationEnum?)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initView must run first: initData reaches the adapter through a safe call, so reversing
        // the order would silently skip the preselection.
        initView()
        initData()
    }
}
