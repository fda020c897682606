/*
 * Builds a two-row list for one expert. Position 0 is a header row and position 1 is an article
 * row, each inflated from its own layout and given the activity and expertId. Each holder loads
 * its own content when it is constructed, so onBindViewHolder does nothing. The adapter keeps the
 * most recently created holder of each kind so that refresh() can ask both of them to reload.
 */
package com.lordelor.mall.ui.expert

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R

class ExpertDetailAdapter(private val context: AppCompatActivity, private val expertId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Set in onCreateViewHolder and null until the list has created that row; refresh() skips a
     * holder that is still null.
     */
    private var headerViewHolder: HeaderViewHolder? = null
    private var articleViewHolder: ExpertArticleViewHolder? = null

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ARTICLE = 1

    }

    fun refresh() {
        headerViewHolder?.refresh()
        articleViewHolder?.refresh()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            val headerView = inflater.inflate(R.layout.expert_detail_header, parent, false)
            headerViewHolder = HeaderViewHolder(headerView, context, expertId)
            headerViewHolder as HeaderViewHolder
        } else {
            val articleView = inflater.inflate(R.layout.expert_detail_list, parent, false)
            articleViewHolder = ExpertArticleViewHolder(articleView, context, expertId)
            articleViewHolder as ExpertArticleViewHolder
        }

    }

    override fun getItemCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_HEADER
            1 -> TYPE_ARTICLE
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }
}
