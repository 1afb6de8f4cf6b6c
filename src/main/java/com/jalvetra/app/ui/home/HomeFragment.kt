/*
 * Shows products in a two-column grid that can be narrowed by city, category and title search, and
 * sorted. loadData fetches products from AppRepository in a lifecycle coroutine. If the request
 * fails, it falls back to a JSON cache in Prefs. It then merges in locally published items, and
 * applyFilters copies the matching subset of allProducts into productList for the adapter. A city
 * or sort change reloads from the server, while a category or search change only refilters what is
 * already in memory. Tapping a card opens ProductDetailActivity, or a browser for ad cards.
 */
package com.jalvetra.app.ui.home

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalvetra.app.R
import com.jalvetra.app.data.AreaData
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.api.ProductResponse
import com.jalvetra.app.data.parseProductFromJson
import com.jalvetra.app.ui.detail.ProductDetailActivity
import com.jalvetra.app.util.I18n
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class HomeFragment : Fragment() {
    private lateinit var recycler: RecyclerView
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var searchInput: EditText
    private lateinit var categoryTabsContainer: LinearLayout
    /**
     * Nullable, unlike the other views, so the listener setup uses safe calls.
     */
    private var sortSpinner: Spinner? = null
    private lateinit var adapter: ProductAdapter
    private var selectedCity = ""        // "" = 疆内（显示全部）
    private var selectedCategory = ""    // "" = 全部
    private var searchQuery = ""         // 搜索关键词
    private var sortMode = ""            // "" = 综合排序, "active" = 活跃排序, "time" = 时间排序
    /**
     * Filtered subset shown by the adapter, which receives this same list instance when it is
     * first created.
     */
    private val productList = mutableListOf<ProductCard>()
    /**
     * Full result of the last load (server or cache, plus local items), and the only source
     * applyFilters reads.
     */
    private val allProducts = mutableListOf<ProductCard>()
    /**
     * Only the latest load is kept, because loadData cancels this job before starting a new one.
     */
    private var loadJob: Job? = null
    /**
     * Set once any load completes, so onResume reloads only after the first load has run.
     */
    private var dataLoaded = false
    /**
     * Currently highlighted category tab, so selecting another can restore its plain style.
     */
    private var selectedTab: TextView? = null

    /**
     * Raw category strings, compared directly with ProductCard.category; "全部" is mapped to the
     * empty filter and I18n only changes the label shown.
     */
    private val categories = listOf(
        "全部",
        "手机/数码", "家用电器", "家居日用", "服饰鞋包", "美妆个护",
        "母婴用品", "图书音像", "学习办公", "车辆交通", "运动户外",
        "乐器/音频", "游戏/动漫/潮玩", "奢品/珠宝/收藏", "工业/专业设备",
        "原材料/半成品", "房产/商铺/场地", "票务/卡券/会员",
        "服务/技能/兼职", "农林牧渔", "艺术/设计/手工", "个人闲置/其他"
    )

    private val categoryTabs = mutableListOf<TextView>()

    /**
     * Created on first use inside loadData.
     */
    private val repository by lazy { AppRepository() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById(R.id.recycler)
        // A view rebuilt for the same fragment gets the adapter that applyFilters created before.
        if (this::adapter.isInitialized) recycler.adapter = adapter
        refresh = view.findViewById(R.id.refresh)
        searchInput = view.findViewById(R.id.search_input)
        categoryTabsContainer = view.findViewById(R.id.category_tabs)

        // ========== 城市选择按钮 ==========
        val cityText = view.findViewById<TextView>(R.id.city_text)
        // The city stays in selectedCity across view rebuilds, so the label is restored from it
        // rather than reset.
        cityText.text = if (selectedCity.isEmpty()) I18n.t("select_city") else I18n.getDisplayCity(selectedCity)
        cityText.textSize = 12f * I18n.getTextScale()
        cityText.setOnClickListener { showCityPicker(cityText) }

        // ========== 排序下拉框 ==========
        sortSpinner = view.findViewById(R.id.sort_spinner)
        val sortOptions = listOf(
            I18n.t("sort_general"),
            I18n.t("sort_active"),
            I18n.t("sort_time")
        )
        // Indexed in parallel with sortOptions, so spinner position 1 selects "active" and
        // position 2 selects "time".
        val sortValues = listOf("", "active", "time")
        val sortAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, sortOptions)
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sortSpinner?.adapter = sortAdapter
        sortSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Out-of-range positions fall back to the general sort "".
                val newSort = if (position in sortValues.indices) sortValues[position] else ""
                // Re-selecting the current mode, including the initial position 0 while sortMode
                // is "", does not trigger another load.
                if (newSort != sortMode) {
                    sortMode = newSort
                    loadData()  // 排序变化时服务端重新排序
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // ========== 分类标签 ==========
        buildCategoryTabs()

        // ========== 搜索 ==========
        searchInput.hint = I18n.t("home_search_hint")
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so whitespace-only input counts as no search.
                searchQuery = s?.toString()?.trim() ?: ""
                applyFilters()
            }
        })

        recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        // Starts a load on every view creation; onResume reloads only once dataLoaded is set.
        loadData()
        refresh.setOnRefreshListener {
            refresh.isRefreshing = true
            loadData()
            // The refresh indicator is cleared after 600 ms whether or not the load has finished.
            refresh.postDelayed({ refresh.isRefreshing = false }, 600)
        }
    }

    override fun onResume() {
        super.onResume()
        // Before the first load completes this is skipped, because onViewCreated has already
        // started one.
        if (dataLoaded) {
            loadData()  // 重新从服务器加载最新数据
        }
    }

    private fun showCityPicker(cityText: TextView) {
        // Index 0 is the "all" entry, so dialog row which maps to xinjiangCities[which - 1]; for
        // example, row 3 selects xinjiangCities[2].
        val cityOptions = Array<CharSequence>(AreaData.xinjiangCities.size + 1) { i ->
            if (i == 0) I18n.t("home_tab_location_all") else I18n.getCityOption(i - 1)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(I18n.t("release_city_placeholder"))
            .setItems(cityOptions) { _, which ->
                selectedCity = if (which == 0) "" else AreaData.xinjiangCities[which - 1]
                cityText.text = if (selectedCity.isEmpty()) I18n.t("select_city") else I18n.getDisplayCity(selectedCity)
                loadData()
            }
            .show()
    }

    private fun buildCategoryTabs() {
        // Clearing first keeps tabs from doubling when the view is rebuilt.
        categoryTabsContainer.removeAllViews()
        categoryTabs.clear()
        val scale = I18n.getTextScale()
        for (cat in categories) {
            val tv = TextView(requireContext()).apply {
                text = I18n.getDisplayCategory(cat)
                textSize = 13f * scale
                gravity = Gravity.CENTER
                setPadding(
                    (10 * scale).toInt(), (6 * scale).toInt(),
                    (10 * scale).toInt(), (6 * scale).toInt()
                )
                // Captures the raw category string, not the translated label.
                setOnClickListener { selectCategoryTab(this, cat) }
                setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary))
            }
            categoryTabsContainer.addView(tv)
            categoryTabs.add(tv)
            if (cat == "全部") {
                // Highlighting "全部" at build time also runs applyFilters with no category filter.
                selectCategoryTab(tv, cat)
            }
        }
    }

    private fun selectCategoryTab(tv: TextView, category: String) {
        // Restores the previous tab's plain style before bolding the new one.
        selectedTab?.let {
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_secondary))
            it.setTypeface(null, Typeface.NORMAL)
        }
        tv.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary))
        tv.setTypeface(null, Typeface.BOLD)
        selectedTab = tv
        selectedCategory = if (category == "全部") "" else category
        applyFilters()
    }

    private fun applyFilters() {
        // All three conditions must hold; the product's city is normalized through I18n before it
        // is compared with the selected city.
        var filtered = allProducts
            .filter { p ->
                // 城市筛选
                val matchCity = selectedCity.isEmpty() || I18n.normalizeCity(p.city) == selectedCity
                // 分类筛选
                val matchCategory = selectedCategory.isEmpty() || p.category == selectedCategory
                // 搜索筛选 — 只搜索标题
                val matchSearch = searchQuery.isEmpty()
                        || p.title.contains(searchQuery, ignoreCase = true)
                matchCity && matchCategory && matchSearch
            }.toMutableList()
        
        // 客户端排序（仅时间排序由客户端处理，其他排序方式随请求传给服务端）
        if (sortMode == "time" && filtered.size > 1) {
            // Newest createTime comes first; items with equal times keep their server order
            // because Kotlin's sort is stable.
            filtered.sortByDescending { it.createTime }
        }
        
        // Refilled in place because the adapter was built around this same list object.
        productList.clear()
        productList.addAll(filtered)
        // The first call creates the adapter; later calls pass a copy of productList to update.
        if (!this::adapter.isInitialized) {
            adapter = ProductAdapter(productList) { product ->
                showProductDetail(product)
            }
            recycler.adapter = adapter
        } else {
            adapter.update(productList.toList())
        }
    }

    /** 从服务器加载真实商品数据 */
    private fun loadData() {
        // Cancelling stops an older, slower load from overwriting a newer filter choice.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            // 旧格式缓存（首条无 device_id）直接清空
            try {
                val cached = Prefs.loadCache("products_cache")
                if (cached.isNotEmpty()) {
                    val jsonArray = JSONArray(cached)
                    // Only the first entry is checked, and a blank device_id there wipes the whole
                    // cache.
                    if (jsonArray.length() > 0 && jsonArray.getJSONObject(0).optString("device_id").isEmpty()) {
                        Prefs.saveCache("products_cache", "")
                    }
                }
            } catch (e: Exception) {
                // 缓存读取失败，继续从服务器获取
            }

            // 获取服务器商品
            val getRes = repository.getProducts(sortMode)
            // Cleared before the result check, so the cache fallback starts from an empty list.
            allProducts.clear()
            if (getRes.code == 0) {
                val products = getRes.data ?: emptyList()
                // liked_by_me arrives as a number, and any value above 0 means liked.
                allProducts.addAll(products.map { p ->
                    ProductCard(
                        id = p.id, title = p.title, description = p.description, price = p.price,
                        city = p.city, contactName = p.contact_name, phone = p.phone,
                        images = parseImagesJson(p.images),
                        publisherId = p.publisher_id, deviceId = p.device_id,
                        status = p.status, createTime = p.create_time, category = p.category,
                        likeCount = p.like_count, commentCount = p.comment_count,
                        likedByMe = p.liked_by_me > 0
                    )
                })
                // The raw responses are cached so a later failed request can fall back to them.
                saveProductsCache(products)
            } else {
                // 请求失败时降级到本地缓存
                loadProductsCache()
            }

            // 合并本地发布的商品
            loadLocalProducts()

            // Set even when both server and cache gave nothing.
            dataLoaded = true

            // 切到主线程更新 UI
            withContext(Dispatchers.Main) {
                // The fragment may have been detached while the request ran, and applyFilters
                // needs requireContext via the adapter.
                if (isAdded) {
                    applyFilters()
                }
            }
        }
    }

    /** 解析 images JSON，失败时返回空列表 */
    private fun parseImagesJson(json: String): List<String> {
        // Blank input returns early, skipping a JSON parse that would throw.
        if (json.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(json)
            (0 until arr.length()).map { arr.optString(it, "") }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** 合并本地发布的商品到列表 */
    private fun loadLocalProducts() {
        try {
            // Local items whose id already came from the server or cache are skipped, so the
            // server copy wins.
            val localArr = JSONArray(Prefs.publishedProductsJson)
            val existingIds = allProducts.map { it.id }.toSet()
            for (i in 0 until localArr.length()) {
                val obj = localArr.getJSONObject(i)
                val p = parseProductFromJson(obj)
                if (p.id !in existingIds) {
                    allProducts.add(p)
                }
            }
        } catch (_: Exception) {}
    }

    /** 保存商品数据到本地缓存 */
    private fun saveProductsCache(list: List<ProductResponse>) {
        // Keys match those read by loadProductsCache, and device_id is written so the cache passes
        // the old-format check in loadData.
        try {
            val arr = JSONArray()
            list.forEach { p ->
                val obj = JSONObject().apply {
                    put("id", p.id)
                    put("title", p.title)
                    put("description", p.description)
                    put("price", p.price)
                    put("city", p.city)
                    put("contact_name", p.contact_name)
                    put("phone", p.phone)
                    // Stored as the raw JSON string and parsed again with parseImagesJson on load.
                    put("images", p.images)
                    put("create_time", p.create_time)
                    put("device_id", p.device_id)
                    put("publisher_id", p.publisher_id)
                    put("category", p.category)
                    put("like_count", p.like_count)
                    put("comment_count", p.comment_count)
                    put("liked_by_me", p.liked_by_me)
                }
                arr.put(obj)
            }
            Prefs.saveCache("products_cache", arr.toString())
        } catch (e: Exception) {
            // 异常忽略
        }
    }

    /** 从本地缓存加载商品数据 */
    private fun loadProductsCache() {
        try {
            val cached = Prefs.loadCache("products_cache")
            if (cached.isNotEmpty()) {
                val arr = JSONArray(cached)
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    // A missing images key yields "", which parseImagesJson turns into an empty
                    // list.
                    val images = parseImagesJson(obj.optString("images", ""))
                    // Missing numeric fields read as 0, and status is not stored in the cache.
                    allProducts.add(ProductCard(
                        id = obj.optLong("id"), title = obj.optString("title"),
                        description = obj.optString("description"), price = obj.optString("price"),
                        city = obj.optString("city"), contactName = obj.optString("contact_name"),
                        phone = obj.optString("phone"), images = images,
                        publisherId = obj.optLong("publisher_id"), deviceId = obj.optString("device_id", ""),
                        createTime = obj.optLong("create_time"),
                        category = obj.optString("category", ""),
                        likeCount = obj.optInt("like_count"),
                        commentCount = obj.optInt("comment_count"),
                        likedByMe = obj.optInt("liked_by_me") > 0
                    ))
                }
            }
        } catch (e: Exception) {
            // 异常忽略
        }
    }

    /** 点击商品后弹出详情页或打开公司网站 */
    private fun showProductDetail(product: ProductCard) {
        // 公司广告 — 点击打开网站
        if (product.deviceId == "adscard") {
            // Ads with a status other than 1 ignore the tap.
            if (product.status != 1) return  // 状态非 1 的广告不打开
            // For ad cards, the description field holds the target address.
            val url = product.description
            if (url.isNotEmpty()) {
                val webUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
                // A missing browser, or any other failure to start the activity, is silently
                // ignored.
                try {
                    val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(webUrl) }
                    startActivity(intent)
                } catch (_: Exception) {}
            }
            return
        }
        
        // 普通商品 — 打开详情页
        val intent = Intent(requireContext(), ProductDetailActivity::class.java)
        // The whole card is passed as the extra, so the detail screen needs no new fetch.
        intent.putExtra("product", product)
        startActivity(intent)
    }
}
