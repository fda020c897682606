/*
 * Shows every relation in enum declaration order as a row, and highlights the one set through
 * setSelectedRelation with a red name and a visible check mark. Tapping a row only reports the
 * relation and its current adapter position. The listener decides what to do, and the caller must
 * push any new choice back with setSelectedRelation for the highlight to move.
 */
package com.lordelor.mall.ui.child.relation

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.R

/**
 * Lists every relation; a tap hands the relation and its position to the listener.
 */
class FamilyRelationsDetailAdapter : RecyclerView.Adapter<FamilyRelationsDetailAdapter.Holder>() {

    /**
     * Position i holds the relation whose ordinal is i.
     */
    private val relations: Array<FamilyRelationEnum> = FamilyRelationEnum.values()

    private var selected: FamilyRelationEnum? = null

    private var onRelationSelected: ((relation: FamilyRelationEnum, position: Int) -> Unit)? = null

    fun setOnRelationSelectedListener(listener: (relation: FamilyRelationEnum, position: Int) -> Unit) {
        onRelationSelected = listener
    }

    fun setSelectedRelation(relation: FamilyRelationEnum?) {
        selected = relation
        // Both the old and the new row need repainting, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = relations.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_family_relation_detail, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val relation = relations[position]
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvRelationName)
        tvName.text = relation.description
        tvName.setTextColor(Color.parseColor(if (relation == selected) "#FF2645" else "#333333"))
        holder.itemView.findViewById<View>(R.id.tvRelationChecked).visibility =
            if (relation == selected) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The position is read at tap time; it is RecyclerView.NO_POSITION if the row is no
            // longer bound.
            onRelationSelected?.invoke(relation, holder.bindingAdapterPosition)
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
