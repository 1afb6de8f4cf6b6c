package com.jalvetra.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.InputStream

object ImageCompressUtil {
    /**
     * Decodes the stream, scales the image to at most 800 px wide with its ratio kept and writes it
     * as a JPEG at quality 70 into dir. Returns null when the stream can't be opened or decoded.
     */
    fun compressUriToFile(open: () -> InputStream?, dir: File, name: String): File? {
        return try {
            val bitmap = open()?.use { BitmapFactory.decodeStream(it) } ?: return null
            val scaled = if (bitmap.width > 800) {
                Bitmap.createScaledBitmap(bitmap, 800, bitmap.height * 800 / bitmap.width, true)
            } else bitmap
            val file = File(dir, "${name}_${System.currentTimeMillis()}.jpg")
            file.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 70, it) }
            if (scaled != bitmap) scaled.recycle()
            bitmap.recycle()
            file
        } catch (_: Exception) { null }
    }
}
