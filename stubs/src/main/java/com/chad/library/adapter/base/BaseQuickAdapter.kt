// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library.adapter.base.BaseQuickAdapter): a list adapter with header, empty view and load-more footer.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.l.OnItemClickListener
import com.chad.library.adapter.base.m.b
import com.chad.library.adapter.base.m.e
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

private const val HEADER_VIEW = 0x10000111
private const val LOAD_MORE_VIEW = 0x10000222
private const val EMPTY_VIEW = 0x10000555

/**
 * Rows: the header row (all views added with h, in one vertical LinearLayout), the data items, then the
 * load-more footer when the adapter implements the marker m.e. While the data is empty and an empty
 * view is set (f), the empty view is the only row. Positions given to subclasses are data positions.
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: ArrayList()
        private set

    private var headerLayout: LinearLayout? = null
    private var emptyLayout: FrameLayout? = null
    private var onItemClickListener: OnItemClickListener? = null
    private val loadMore: b? = if (this is e) b(this) else null
    internal var attachedRecyclerView: RecyclerView? = null
        private set

    /** The context of the RecyclerView this adapter is attached to. */
    val context: Context
        get() = checkNotNull(attachedRecyclerView) { "The adapter is not attached to a RecyclerView" }.context

    protected abstract fun convert(holder: VH, item: T)

    /** The view type of a data item. */
    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, layoutResId)

    protected open fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): VH =
        createHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))

    /** isFixedViewType: the header, empty and footer rows (full width in a grid). */
    protected open fun d(type: Int): Boolean = type == HEADER_VIEW || type == EMPTY_VIEW || type == LOAD_MORE_VIEW

    override fun getItemCount(): Int {
        if (showsEmptyView()) return 1
        return r() + data.size + if (loadMore?.hasView() == true) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        if (showsEmptyView()) return EMPTY_VIEW
        val header = r()
        if (position < header) return HEADER_VIEW
        val index = position - header
        return if (index < data.size) getDefItemViewType(index) else LOAD_MORE_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return when (viewType) {
            HEADER_VIEW -> fixedHolder(headerLayout!!)
            EMPTY_VIEW -> fixedHolder(emptyLayout!!)
            LOAD_MORE_VIEW -> asVH(loadMore!!.createHolder(parent))
            else -> onCreateDefViewHolder(parent, viewType).also { bindItemClick(it) }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (holder.itemViewType) {
            HEADER_VIEW, EMPTY_VIEW -> Unit
            LOAD_MORE_VIEW -> loadMore?.bind(holder)
            else -> convert(holder, getItem(position - r()))
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            val old = manager.spanSizeLookup
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (d(getItemViewType(position))) manager.spanCount else old.getSpanSize(position)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attachedRecyclerView = null
    }

    fun getItem(position: Int): T = data[position]

    /** The data position of the item, or -1. */
    fun getItemPosition(item: T?): Int = if (item == null) -1 else data.indexOf(item)

    /** getLoadMoreModule; only adapters that implement m.e have one. */
    fun v(): b = loadMore ?: throw IllegalStateException("${javaClass.name} does not implement com.chad.library.adapter.base.m.e")

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    /** setList: replaces the data (null means empty). */
    fun c(list: Collection<T>?) {
        data = if (list == null) ArrayList() else ArrayList(list)
        loadMore?.reset()
        notifyDataSetChanged()
        loadMore?.checkFullPage()
    }

    /** addData */
    fun a(newData: Collection<T>) {
        val start = data.size
        data.addAll(newData)
        notifyAdded(start, newData.size)
    }

    fun addData(item: T) {
        data.add(item)
        notifyAdded(data.size - 1, 1)
    }

    fun addData(index: Int, item: T) {
        data.add(index, item)
        notifyAdded(index, 1)
    }

    fun setData(index: Int, item: T) {
        data[index] = item
        notifyItemChanged(index + r())
    }

    fun remove(item: T) {
        val index = data.indexOf(item)
        if (index == -1) return
        data.removeAt(index)
        if (data.isEmpty()) notifyDataSetChanged() else notifyItemRemoved(index + r())
    }

    /** setEmptyView: shown as the only row while the data is empty. */
    fun f(emptyView: View) {
        val layout = emptyLayout ?: FrameLayout(emptyView.context).also { emptyLayout = it }
        val params = emptyView.layoutParams
        layout.layoutParams = RecyclerView.LayoutParams(
            params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
            params?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        )
        layout.removeAllViews()
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        layout.addView(emptyView)
        if (data.isEmpty()) notifyDataSetChanged()
    }

    /** addHeaderView: adds the view to the header row; returns its index there. */
    fun h(view: View): Int {
        val layout = headerLayout ?: LinearLayout(view.context).also {
            it.orientation = LinearLayout.VERTICAL
            it.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            headerLayout = it
        }
        layout.addView(view)
        if (layout.childCount == 1 && !showsEmptyView()) notifyItemInserted(0)
        return layout.childCount - 1
    }

    /** getHeaderLayoutCount: 1 while there is a header row, else 0. */
    fun r(): Int = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    private fun showsEmptyView(): Boolean = data.isEmpty() && (emptyLayout?.childCount ?: 0) > 0

    /** A change into or out of the empty state also changes the empty view and footer rows. */
    private fun notifyAdded(index: Int, count: Int) {
        if (data.size == count) notifyDataSetChanged() else notifyItemRangeInserted(index + r(), count)
    }

    private fun bindItemClick(holder: VH) {
        if (onItemClickListener == null) return
        holder.itemView.setOnClickListener { view ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClickListener?.onItemClick(this, view, position - r())
            }
        }
    }

    private fun fixedHolder(view: View): VH {
        (view.parent as? ViewGroup)?.removeView(view)
        return asVH(BaseViewHolder(view))
    }

    /** Header, empty and footer rows use a plain BaseViewHolder; only convert sees the subclass's VH. */
    @Suppress("UNCHECKED_CAST")
    private fun asVH(holder: BaseViewHolder): VH = holder as VH

    /** Builds the VH class named by the subclass's type argument; an inner class gets this adapter as its outer instance. */
    private fun createHolder(view: View): VH {
        val cls = holderClass ?: return asVH(BaseViewHolder(view))
        val inner = cls.isMemberClass && !Modifier.isStatic(cls.modifiers)
        return try {
            if (inner) {
                val outer = cls.enclosingClass
                if (!outer.isInstance(this)) return asVH(BaseViewHolder(view))
                val ctor = cls.getDeclaredConstructor(outer, View::class.java)
                ctor.isAccessible = true
                asVH(ctor.newInstance(this, view) as BaseViewHolder)
            } else {
                val ctor = cls.getDeclaredConstructor(View::class.java)
                ctor.isAccessible = true
                asVH(ctor.newInstance(view) as BaseViewHolder)
            }
        } catch (ex: NoSuchMethodException) {
            asVH(BaseViewHolder(view))
        } catch (ex: InvocationTargetException) {
            throw ex.targetException
        }
    }

    private val holderClass: Class<*>? by lazy {
        var type: Class<*>? = javaClass
        while (type != null && type != BaseQuickAdapter::class.java) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                for (arg in generic.actualTypeArguments) {
                    val raw = when (arg) {
                        is Class<*> -> arg
                        is ParameterizedType -> arg.rawType as? Class<*>
                        else -> null
                    }
                    if (raw != null && BaseViewHolder::class.java.isAssignableFrom(raw)) {
                        return@lazy if (raw == BaseViewHolder::class.java) null else raw
                    }
                }
            }
            type = type.superclass
        }
        null
    }
}
