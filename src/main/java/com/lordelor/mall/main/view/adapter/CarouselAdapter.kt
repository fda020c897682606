package com.lordelor.mall.main.view.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lordelor.mall.config.UrlConfig
import com.lordelor.mall.home.HomeRepository
import com.lordelor.mall.net.model.BannerBean
import com.lordelor.mall.store.ImageLoader
import com.lordelor.mall.ui.web.CommWebActivity

/**
 * Banner pages of the home carousel, read from [HomeRepository]. With two or more banners the page count is
 * unbounded and position p shows banner p modulo the banner count. A tap opens the banner's url, else its
 * article, else its encyclopedia entry.
 */
class CarouselAdapter(private val context: Context) : RecyclerView.Adapter<CarouselAdapter.BannerHolder>() {

    private val banners: List<BannerBean> = HomeRepository.getInstance().banners

    override fun getItemCount(): Int = if (banners.size < 2) banners.size else Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerHolder(imageView)
    }

    override fun onBindViewHolder(holder: BannerHolder, position: Int) {
        val banner = banners[position % banners.size]
        val imageView = holder.itemView as ImageView
        ImageLoader.loadImage(context, banner.img, imageView)
        imageView.setOnClickListener { open(banner) }
    }

    private fun open(banner: BannerBean) {
        val url = when {
            !TextUtils.isEmpty(banner.url) -> banner.url
            !TextUtils.isEmpty(banner.article_id) -> UrlConfig.articleDetailUrl(banner.article_id)
            !TextUtils.isEmpty(banner.wiki_id) -> UrlConfig.encyclopediasUrl(banner.wiki_id, "")
            else -> return
        }
        CommWebActivity.start(context, url)
    }

    class BannerHolder(itemView: ImageView) : RecyclerView.ViewHolder(itemView)
}
