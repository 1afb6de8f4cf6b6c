/*
 * Shows one image full screen on black bars, loaded with Glide from the "image_url" intent extra,
 * and closes on any tap: the close button, the image itself or the root layout.
 */
package com.jalvetra.app.ui.chat

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.jalvetra.app.R

class ImagePreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 沉浸式全屏
        window.statusBarColor = android.graphics.Color.BLACK
        window.navigationBarColor = android.graphics.Color.BLACK
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_image_preview)

        // Without the extra there is nothing to show, so the activity finishes and onCreate
        // returns before any view lookup.
        val url = intent.getStringExtra("image_url") ?: run { finish(); return }
        val iv = findViewById<ImageView>(R.id.preview_image)
        Glide.with(this).load(url).into(iv)

        val close = { finish() }
        findViewById<View>(R.id.preview_close).setOnClickListener { close() }
        iv.setOnClickListener { close() }
        // 点击空白处也关闭
        findViewById<View>(R.id.preview_root).setOnClickListener { close() }
    }
}
