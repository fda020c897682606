/*
 * Shows the first six FamilyRelationEnum constants as buttons, followed by one trailing "更多"
 * button. Setting selectedRelation rebuilds relationList from those six, appends the selection if
 * it is not among them, and refreshes the whole list. Positions below relationList.size use view
 * type 0 and bind a relation, highlighted when it is the selection. The last position uses type 1.
 * Clicks go to itemClickListener, with the relation and false for a relation, or null and true for
 * the trailing button.
 */
package com.lordelor.mall.ui.child

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R
import com.lordelor.mall.ui.child.relation.FamilyRelationEnum

class FamilyRelationsAdapter : RecyclerView.Adapter<FamilyRelationsAdapter.Holder>() {

    private val baseNum: Int = 6

    /**
     * Takes the constants in declaration order, and fewer than six if the enum has fewer.
     */
    val baseList: List<FamilyRelationEnum> = FamilyRelationEnum.values().take(baseNum)

    var relationList: List<FamilyRelationEnum> = baseList

    var selectedRelation: FamilyRelationEnum? = null
        set(value) {
            field = value

            val list = baseList.toMutableList()
            // Example: selecting the eighth constant gives seven relations, and eight items with
            // the trailing button. A null selection or one of the first six leaves six.
            value?.takeIf { !list.contains(it) }?.let(list::add)

            relationList = list
            notifyDataSetChanged()
        }

    var itemClickListener: ((item: FamilyRelationEnum?, isShowSheet: Boolean) -> Unit)? = null

    /**
     * The extra item is the trailing button, so the count is never zero.
     */
    override fun getItemCount(): Int = relationList.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position < relationList.size)
            0
        else
            1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_family_relation, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        if (holder.itemViewType == 0) {
            val relation = relationList[position]

            val relationStr = relation.description
            holder.itemView.run {
                val textBtn = findViewById<TextView>(R.id.btn_relation)
                textBtn.text = relationStr
                // Only the row holding the selected constant gets the highlighted style. The rest
                // are reset, because recycled views may still carry it.
                if (relation == selectedRelation) {
                    textBtn.setBackgroundResource(R.drawable.family_relation_selected)
                    textBtn.setTextColor(Color.parseColor("#FF2645"))
                } else {
                    textBtn.setBackgroundResource(R.drawable.family_relation_unselected)
                    textBtn.setTextColor(Color.parseColor("#999999"))
                }
            }
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(relation, false)
            }
        } else {
            holder.itemView.run {
                findViewById<TextView>(R.id.btn_relation).run {
                    text = "更多"
                    setBackgroundResource(R.drawable.family_relation_unselected)
                    setTextColor(Color.parseColor("#999999"))
                }
            }
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(null, true)
            }
        }
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
