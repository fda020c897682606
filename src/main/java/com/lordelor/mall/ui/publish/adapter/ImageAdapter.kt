/*
 * ImageAdapter shows a grid of picked media where each ImageBean renders as an add tile, an image
 * thumbnail or a video thumbnail with a play icon. getItemViewType and convert classify items
 * through the same getViewType, so a recycled holder gets the layout state that matches its item.
 * When a listener is supplied, each delete button gets an ItemClickListener that reports the view,
 * the bean and its data-list position at tap time.
 */
package com.lordelor.mall.ui.publish.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lordelor.mall.R
import com.zhihu.matisse.MimeType
import java.net.URLConnection

class ImageAdapter(private val listener: ((View, ImageBean, Int) -> Unit)? = null) :
    BaseQuickAdapter<ImageAdapter.ImageBean, ImageAdapter.ViewHolder>(R.layout.item_publish_image) {
    companion object {
        const val TYPE_ADD = 0
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
    }

    override fun getItemViewType(position: Int): Int {
        return getViewType(getItem(position))
    }

    override fun convert(holder: ViewHolder, item: ImageBean) {
        when (getViewType(item)) {
            TYPE_ADD -> {
                // The add tile can't be deleted, so its delete button is disabled and hidden;
                // INVISIBLE rather than GONE keeps its space in the cell.
                holder.ivDel.isEnabled = false
                holder.ivDel.visibility = View.INVISIBLE
                holder.ivImage.visibility = View.GONE
                holder.ivPlay.visibility = View.GONE
                holder.tvAdd.visibility = View.VISIBLE
            }
            TYPE_IMAGE -> {
                holder.ivDel.isEnabled = true
                holder.ivDel.visibility = View.VISIBLE
                holder.ivPlay.visibility = View.GONE
                holder.tvAdd.visibility = View.GONE
                Glide.with(holder.itemView.context).load(item.path).centerCrop().into(holder.ivImage)
            }

            TYPE_VIDEO -> {
                holder.ivDel.isEnabled = true
                holder.ivDel.visibility = View.VISIBLE
                holder.ivPlay.visibility = View.VISIBLE
                holder.tvAdd.visibility = View.GONE
                Glide.with(holder.itemView.context).load(item.path).centerCrop().into(holder.ivImage)
            }
        }
        listener?.let {
            holder.ivDel.setOnClickListener(ItemClickListener(it,this, holder, item))
        }
    }

    /**
     * A null or empty path always means the add tile, even when isNetImage is true; otherwise a
     * path that looks like a video gives TYPE_VIDEO.
     */
    private fun getViewType(item: ImageBean): Int {
        if (item.path.isNullOrEmpty()) {
            return TYPE_ADD
        } else if (item.isVideo) {
            return TYPE_VIDEO
        }
        return TYPE_IMAGE
    }


    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvAdd = itemView.findViewById<TextView>(R.id.tvAdd)
        val ivDel = itemView.findViewById<ImageView>(R.id.ivDel)
        val ivPlay = itemView.findViewById<ImageView>(R.id.ivPlay)
        val ivImage = itemView.findViewById<ImageView>(R.id.ivFirst)
    }

    class ItemClickListener(private val listener: (View, ImageBean, Int) -> Unit, private val adapter: ImageAdapter,private val holder: ViewHolder, private val item: ImageBean) :View.OnClickListener{
        override fun onClick(v: View?) {
            // The position is read at click time, not bind time, so earlier insertions or removals
            // don't leave it stale; NO_POSITION means the row is leaving the list, so the tap is
            // dropped.
            val layoutPosition = holder.adapterPosition
            if (layoutPosition == RecyclerView.NO_POSITION) {
                return
            }
            // Header rows are subtracted so pos indexes the data list, e.g. adapter position 3
            // with one header gives 2.
            val pos = layoutPosition - adapter.headerLayoutCount
            listener.invoke(v!!, item, pos)
        }
    }
    data class ImageBean(var isNetImage: Boolean? = false, var path: String? = null) {
        /**
         * A null isNetImage counts as a local file.
         */
        val isNet: Boolean
            get() = isNetImage ?: false

        val isVideo: Boolean
            get() {
                if (path == null) return false
                if (isNet) {
                    return false
                }
                // The content type is guessed from the path's file name extension alone, and
                // network paths are never treated as video.
                val fileNameMap = URLConnection.getFileNameMap()
                val contentTypeFor = fileNameMap.getContentTypeFor(path)
                return MimeType.isVideo(contentTypeFor)
            }
    }


}
