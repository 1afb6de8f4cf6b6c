/*
 * Lists the saved favorite products, with a title, a back button that finishes the activity, and a
 * message shown when there are none. onCreate sets up these fixed views and then calls
 * loadFavorites. loadFavorites parses Prefs.favoritesJson into favorites, switches between the
 * message and the recycler, and installs a new adapter whose rows are built in code. A row's
 * delete button removes the product through Prefs and calls loadFavorites again, so the screen
 * re-reads the stored JSON. Tapping a row opens ProductDetailActivity with that product.
 */
package com.jalvetra.app.ui.favorite

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvetra.app.R
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.parseProductFromJson
import com.jalvetra.app.util.I18n

class FavoriteActivity : AppCompatActivity(){
  private lateinit var recycler:RecyclerView
  private val favorites=java.util.ArrayList<ProductCard>()

  override fun onCreate(savedInstanceState:Bundle?){
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_simple_list)
    title=I18n.t("my_favorite")
    recycler=findViewById(R.id.simple_list_recycler)
    recycler.layoutManager=LinearLayoutManager(this)
    // 标题
    val titleView = findViewById<android.widget.TextView>(R.id.simple_list_title)
    titleView.text = I18n.t("my_favorite")
    titleView.textSize = 18f
    titleView.setTypeface(null, android.graphics.Typeface.BOLD)
    titleView.visibility = android.view.View.VISIBLE
    // 关闭按钮
    val backBtn = findViewById<com.google.android.material.button.MaterialButton>(R.id.simple_list_back)
    backBtn.text = I18n.t("detail_cancel")
    backBtn.textSize = 14f
    backBtn.setBackgroundColor(0xFFBDBDBD.toInt())
    backBtn.setTextColor(0xFF000000.toInt())
    backBtn.visibility = android.view.View.VISIBLE
    backBtn.setOnClickListener { finish() }
    loadFavorites()
  }

  /**
   * Runs on start and again after each delete. If the stored string is not a valid JSON array, the
   * constructor throws before clear(), so the previous contents stay. If one element fails to
   * parse, the items before it are kept and the rest are dropped.
   */
  private fun loadFavorites(){
    try{
      val arr=org.json.JSONArray(Prefs.favoritesJson)
      favorites.clear()
      for(i in 0 until arr.length()) favorites.add(parseProductFromJson(arr.getJSONObject(i)))
    }catch(_:Exception){}
    // Exactly one of the empty message and the recycler is visible: zero parsed favorites shows
    // the message, and one or more shows the list.
    val empty=findViewById<android.widget.TextView>(R.id.simple_list_empty)
    if(favorites.isEmpty()){
      empty.text="暂无收藏"; empty.visibility=android.view.View.VISIBLE
      recycler.visibility=android.view.View.GONE
    } else {
      empty.visibility=android.view.View.GONE
      recycler.visibility=android.view.View.VISIBLE
    }
    // Kept because inside the anonymous adapter and its listeners, this refers to those objects
    // rather than the activity.
    val activity=this
    // A fresh adapter is created on every call, which is how the rows refresh after a deletion.
    recycler.adapter=object:RecyclerView.Adapter<RecyclerView.ViewHolder>(){
      override fun getItemCount()=favorites.size
      override fun onCreateViewHolder(p:android.view.ViewGroup,vt:Int):RecyclerView.ViewHolder{
        val ly=android.widget.LinearLayout(p.context)
        ly.orientation=android.widget.LinearLayout.HORIZONTAL
        ly.setPadding(12,12,12,12)
        ly.setBackgroundColor(0xFFFFFFFF.toInt())
        // The numeric sizes in this row are raw pixels, not dp.
        val lp=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
        lp.setMargins(8,4,8,4)
        ly.layoutParams=lp
        return object:RecyclerView.ViewHolder(ly){}
      }
      override fun onBindViewHolder(h:RecyclerView.ViewHolder,pos:Int){
        val p=favorites[pos]
        val ly=h.itemView as android.widget.LinearLayout
        // Clearing is needed because a recycled row still holds the image, text column and button
        // from its previous binding.
        ly.removeAllViews()
        val img=android.widget.ImageView(ly.context)
        img.layoutParams=android.widget.LinearLayout.LayoutParams(72,72).apply{marginEnd=12}
        img.scaleType=android.widget.ImageView.ScaleType.CENTER_CROP
        // Only the first image URL is loaded, and a product with no images shows the placeholder
        // directly.
        if(p.images.isNotEmpty()) com.bumptech.glide.Glide.with(ly).load(p.images.first()).placeholder(R.drawable.ic_placeholder).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(img)
        else img.setImageResource(R.drawable.ic_placeholder)
        ly.addView(img)
        val col=android.widget.LinearLayout(ly.context)
        col.orientation=android.widget.LinearLayout.VERTICAL
        // Zero width with weight 1 gives the text column all space left between the 72-pixel image
        // and the delete button.
        col.layoutParams=android.widget.LinearLayout.LayoutParams(0,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,1f)
        col.addView(android.widget.TextView(ly.context).apply{text=p.title;textSize=15f;setTypeface(null,android.graphics.Typeface.BOLD)})
        col.addView(android.widget.TextView(ly.context).apply{text="¥${p.price}  ${I18n.getDisplayCity(p.city)}";textSize=13f;setTextColor(0xFF999999.toInt())})
        ly.addView(col)
        val delBtn=com.google.android.material.button.MaterialButton(ly.context).apply{
          text="删除";textSize=12f
          setBackgroundColor(0xFFE53935.toInt());setTextColor(0xFFFFFFFF.toInt())
          layoutParams=android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT)
          setOnClickListener{
            // Nothing is removed until the positive button is pressed; the negative button only
            // dismisses the dialog.
            AlertDialog.Builder(activity).setTitle("确认删除").setPositiveButton("删除"){_,_->
              Prefs.removeFavorite(p.id); activity.loadFavorites()
            }.setNegativeButton(I18n.t("my_cancel"),null).show()
          }
        }
        ly.addView(delBtn)
        // 点击跳详情
        ly.setOnClickListener{
          activity.startActivity(
            Intent(activity, com.jalvetra.app.ui.detail.ProductDetailActivity::class.java)
              .putExtra("product",p)
          )
        }
      }
    }
  }
}
