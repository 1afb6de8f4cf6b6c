/*
 * Binds job cards into rows inflated from item_home_job, fills six text fields and forwards row
 * taps to onClick. Each field starts at a base size multiplied by I18n.getTextScale().
 * setScaledText then shrinks the text after layout if it is wider than its view. update swaps in a
 * new list and redraws every row.
 */
package com.jalvetra.app.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.JobCard
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.util.I18n

/**
 * 首页工作列表行
 * 职位类型 | 薪资 | 城市 | 联系人 | 发布日期 | 电话
 * 文字超长缩小字体
 */
class HomeJobAdapter(
    private var list: List<JobCard>,
    private val onClick: (JobCard) -> Unit
) : RecyclerView.Adapter<HomeJobAdapter.VH>() {

    fun update(newList: List<JobCard>) {
        list = newList
        notifyDataSetChanged()
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val type: TextView = itemView.findViewById(R.id.item_job_type)
        val salary: TextView = itemView.findViewById(R.id.item_job_salary)
        val city: TextView = itemView.findViewById(R.id.item_job_city)
        val contact: TextView = itemView.findViewById(R.id.item_job_contact)
        val date: TextView = itemView.findViewById(R.id.item_job_date)
        val phone: TextView = itemView.findViewById(R.id.item_job_phone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_home_job, parent, false)
        return VH(v)
    }

    /**
     * Job type and contact name are set right-to-left only when the language is "ug"; salary,
     * city, date and phone keep their default direction.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val job = list[position]
        val scale = I18n.getTextScale()
        val isUg = Prefs.lang == "ug"

        setScaledText(holder.type, I18n.getDisplayJobType(job.jobType), 15f * scale, isUg)
        setScaledText(holder.salary, job.salary + I18n.t("salary_unit"), 14f * scale, false)
        setScaledText(holder.city, I18n.getDisplayCity(job.city), 13f * scale, false)
        setScaledText(holder.contact, job.contactName, 13f * scale, isUg)
        setScaledText(holder.date, job.date, 12f * scale, false)
        setScaledText(holder.phone, job.phone, 13f * scale, false)

        holder.itemView.setOnClickListener { onClick(job) }
    }

    /**
     * The measurement is posted because the width is zero until the view is laid out; if the width
     * is still not positive, the base size stays. Example: with a base of 15 sp on a view that is
     * too narrow, the size steps down to 14.5, then 14.0 and so on. It stops as soon as the text
     * fits or at 8 sp, after at most 14 steps.
     */
    private fun setScaledText(tv: TextView, text: String, baseSize: Float, isRtl: Boolean) {
        tv.text = text
        tv.textSize = baseSize
        if (isRtl) tv.textDirection = View.TEXT_DIRECTION_RTL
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
