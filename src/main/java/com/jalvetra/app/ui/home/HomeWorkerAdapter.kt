/*
 * Binds worker cards into rows inflated from item_home_worker, showing name, skill, phone, city,
 * age and today's availability, and forwards row taps to onClick. Five fields go through
 * setScaledText, which applies the scaled base size and shrinks text that overflows after layout.
 * The status field is colored and sized directly, without shrinking or a direction change. update
 * replaces the list and redraws all rows.
 */
package com.jalvetra.app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.WorkerCard
import com.jalvetra.app.util.I18n

/**
 * 首页招人列表行
 * 姓名 | 技能 | 电话 | 城市 | 年龄 | 今日状态
 * 文字超长缩小字体
 */
class HomeWorkerAdapter(
    private var list: List<WorkerCard>,
    private val onClick: (WorkerCard) -> Unit
) : RecyclerView.Adapter<HomeWorkerAdapter.VH>() {

    fun update(newList: List<WorkerCard>) {
        list = newList
        notifyDataSetChanged()
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.item_worker_name)
        val skill: TextView = itemView.findViewById(R.id.item_worker_skill)
        val phone: TextView = itemView.findViewById(R.id.item_worker_phone)
        val city: TextView = itemView.findViewById(R.id.item_worker_city)
        val age: TextView = itemView.findViewById(R.id.item_worker_age)
        val today: TextView = itemView.findViewById(R.id.item_worker_today)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_home_worker, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val w = list[position]
        val scale = I18n.getTextScale()
        val isUg = Prefs.lang == "ug"

        setScaledText(holder.name, w.name, 15f * scale, isUg)
        // The ready-made display strings are preferred; only when skillDisplay or cityDisplay is
        // empty is the raw skill or city translated through I18n.
        setScaledText(holder.skill, w.skillDisplay.ifEmpty { I18n.getDisplaySkills(w.skill) }, 13f * scale, isUg)
        setScaledText(holder.phone, w.phone, 13f * scale, false)
        setScaledText(holder.city, w.cityDisplay.ifEmpty { I18n.getDisplayCity(w.city) }, 13f * scale, false)
        // The localized signup_age label is appended straight after the age, with no space added.
        setScaledText(holder.age, w.age + I18n.t("signup_age"), 13f * scale, false)

        // 今日状态
        val (statusText, statusColor) = when (w.todayStatus) {
            "free" -> I18n.t("home_today_free") to R.color.today_free
            "busy" -> I18n.t("home_today_busy") to R.color.today_busy
            else -> I18n.t("home_today_unknown") to R.color.today_unknown
        }
        // The when above maps only "free" and "busy" to their own text and color; any other value,
        // including an empty string, falls through to the unknown text and color.
        holder.today.text = statusText
        holder.today.setTextColor(holder.itemView.context.getColor(statusColor))
        holder.today.textSize = 13f * scale

        holder.itemView.setOnClickListener { onClick(w) }
    }

    private fun setScaledText(tv: TextView, text: String, baseSize: Float, isRtl: Boolean) {
        tv.text = text
        tv.textSize = baseSize
        if (isRtl) tv.textDirection = View.TEXT_DIRECTION_RTL
        // Posted because the width is known only after layout. With a scale of 1.0 the name starts
        // at 15 sp. It drops 0.5 sp per pass while measureText exceeds the inner width, and never
        // goes below 8 sp.
        tv.post {
            val maxWidth = tv.width - tv.paddingLeft - tv.paddingRight
            if (maxWidth > 0) {
                val paint = tv.paint
                var size = baseSize
                while (size > 8f && paint.measureText(text) > maxWidth) {
                    size -= 0.5f; tv.textSize = size
                }
            }
        }
    }

    override fun getItemCount() = list.size
}
