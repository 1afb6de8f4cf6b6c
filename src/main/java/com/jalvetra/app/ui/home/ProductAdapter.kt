/*
 * Binds a list of ProductCard values into RecyclerView rows, inflating one card layout per row and
 * filling it from the card at that position. A card whose deviceId equals "adscard" is drawn as an
 * image-only tile. Every other card shows its title, price, city and like and comment counts under
 * a fixed-height cropped image. Glide loads the first entry of images, and a placeholder is shown
 * when that list is empty. Tapping a row passes its card to the onClick callback, and update swaps
 * the whole list.
 */
package com.jalvetra.app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jalvetra.app.R
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.util.I18n

class ProductAdapter(
    private var items: List<ProductCard>,
    private val onClick: (ProductCard) -> Unit
) : RecyclerView.Adapter<ProductAdapter.VH>() {

    /**
     * Looks up each child view once per inflated row, so rebinding a reused row does not repeat
     * findViewById.
     */
    class VH(val view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_product_image)
        val title: TextView = view.findViewById(R.id.item_product_title)
        val price: TextView = view.findViewById(R.id.item_product_price)
        val city: TextView = view.findViewById(R.id.item_product_city)
        val textBlock: View = view.findViewById(R.id.text_block)
        val likeCount: TextView = view.findViewById(R.id.item_like_count)
        val commentCount: TextView = view.findViewById(R.id.item_comment_count)
        val likeIcon: ImageView = view.findViewById(R.id.item_like_icon)
        val commentIcon: ImageView = view.findViewById(R.id.item_comment_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_product_card, parent, false)
        return VH(v)
    }

    /**
     * Both branches set visibility, height and scale type explicitly because holders are recycled.
     * Without this, a row last used for an ad card would keep its hidden text and full-height
     * image when reused for a product.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val p = items[position]
        // 广告卡片：隐藏文字区域，图片按比例居中显示
        if (p.deviceId == "adscard") {
            holder.title.visibility = View.GONE
            holder.price.visibility = View.GONE
            holder.city.visibility = View.GONE
            holder.textBlock.visibility = View.GONE
            // 图片高度铺满父布局
            holder.image.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            holder.image.scaleType = ImageView.ScaleType.FIT_CENTER
        } else {
            holder.title.visibility = View.VISIBLE
            holder.price.visibility = View.VISIBLE
            holder.city.visibility = View.VISIBLE
            holder.textBlock.visibility = View.VISIBLE
            // Converts 160 dp to pixels; on a screen with density 3.0 this gives 480 px.
            holder.image.layoutParams.height = (160 * holder.image.resources.displayMetrics.density).toInt()
            holder.image.scaleType = ImageView.ScaleType.CENTER_CROP
            holder.title.text = p.title
            holder.title.textSize = 12f
            holder.price.text = "¥${p.price}"
            holder.price.textSize = 15f
            holder.city.text = I18n.getDisplayCity(p.city)
            holder.city.textSize = 10f
            holder.likeCount.text = p.likeCount.toString()
            holder.commentCount.text = p.commentCount.toString()
            holder.likeIcon.setImageResource(
                if (p.likedByMe) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline
            )
        }
        if (p.images.isNotEmpty()) {
            val opts = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
            val req = Glide.with(holder.image.context).load(p.images.first()).apply(opts)
            // Picks the Glide transform using the same ad check that chose the view's scale type
            // above.
            if (p.deviceId == "adscard") req.fitCenter() else req.centerCrop()
            req.into(holder.image)
        } else {
            // A card with no images gets the placeholder directly, with no Glide request.
            holder.image.setImageResource(R.drawable.ic_placeholder)
        }
        holder.view.setOnClickListener { onClick(p) }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces the list reference and refreshes all rows without computing a per-item difference,
     * so every visible row binds again.
     */
    fun update(newItems: List<ProductCard>) {
        items = newItems
        notifyDataSetChanged()
    }
}
