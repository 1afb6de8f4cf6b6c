/*
 * Displays picked images as fixed square tiles, loading each string in images through Glide, and
 * appends one add tile while the count stays below maxImages. Taps go to the caller's callbacks:
 * the add tile calls onAddClick, and an image's remove button calls onRemoveClick with that
 * image's position.
 */
package com.jalvetra.app.ui.publish

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jalvetra.app.R

class ImageAdapter(
    private val images: List<String>,
    private val maxImages: Int,
    private val onAddClick: () -> Unit,
    private val onRemoveClick: (Int) -> Unit
) : RecyclerView.Adapter<ImageAdapter.VH>() {

    private val itemSize = 100

    // One extra slot for the "add" tile, capped at maxImages
    override fun getItemCount(): Int {
        val count = images.size + 1
        // With maxImages 9 and 9 images, count is 10 and 9 is returned, so every slot holds an
        // image and no add tile is shown.
        return if (count > maxImages) maxImages else count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_image_picker, parent, false)
        // Forces a square tile of itemSize dp, for example 200 by 200 pixels at density 2.0.
        v.layoutParams = ViewGroup.LayoutParams(
            (itemSize * parent.context.resources.displayMetrics.density).toInt(),
            (itemSize * parent.context.resources.displayMetrics.density).toInt()
        )
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (position < images.size) {
            Glide.with(holder.image.context)
                .load(images[position])
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .into(holder.image)
            // Views are recycled, so the scale type and background left by the add tile are reset
            // here.
            holder.image.scaleType = ImageView.ScaleType.CENTER_CROP
            holder.image.setBackgroundColor(0)
            holder.removeBtn.visibility = View.VISIBLE
            holder.removeBtn.setOnClickListener { onRemoveClick(position) }
            // Drops an add listener that a recycled view may still carry.
            holder.image.setOnClickListener(null)
        } else {
            holder.image.setImageResource(android.R.drawable.ic_input_add)
            holder.image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            holder.image.setBackgroundColor(
                ContextCompat.getColor(holder.image.context, R.color.gray_border)
            )
            holder.removeBtn.visibility = View.GONE
            holder.image.setOnClickListener { onAddClick() }
        }
    }

    class VH(val view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_image)
        val removeBtn: ImageView = view.findViewById(R.id.iv_remove)
    }
}
