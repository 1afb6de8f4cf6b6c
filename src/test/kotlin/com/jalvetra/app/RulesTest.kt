/*
 * Checks, one at a time, the rules the screens depend on: I18n mapping between display and stored
 * values, ImageCompressUtil's output and failure cases, the ProductCard JSON round trip, and how
 * AppRepository reports a failed call. NATIVE graphics mode makes Robolectric decode and encode
 * bitmaps for real, so the sizes and MIME type read back are real ones.
 */
package com.jalvetra.app

import android.graphics.BitmapFactory
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.ProductCard
import com.jalvetra.app.data.api.AppRepository
import com.jalvetra.app.data.parseProductFromJson
import com.jalvetra.app.data.toJson
import com.jalvetra.app.util.I18n
import com.jalvetra.app.util.ImageCompressUtil
import java.io.ByteArrayInputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The rules the screens rest on: translations, image shrinking, stored products, failed calls. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RulesTest : AppTest() {

    @Test
    fun citiesAndCategoriesMapBetweenTheLanguagesAndTheStoredChinese() {
        // In "ug", display names map back to their stored values. A trailing space is trimmed, a
        // city with no mapping passes through unchanged, an unknown key returns itself and the
        // text scale is 1.8.
        Prefs.lang = "ug"
        assertEquals("قەشقەر", I18n.getDisplayCity("喀什市"))
        assertEquals("喀什市", I18n.normalizeCity("قەشقەر"))
        assertEquals("喀什市", I18n.normalizeCity("喀什市 "))
        assertEquals("Paris", I18n.normalizeCity("Paris"))
        assertEquals("家用电器", I18n.normalizeCategory(I18n.getDisplayCategory("家用电器")))
        assertEquals(1.8f, I18n.getTextScale())
        assertEquals("no_such_key", I18n.t("no_such_key"))
        Prefs.lang = "zh"
        assertEquals("家用电器", I18n.normalizeCategory("家用电器"))
        assertEquals("首页", I18n.t("tab_home"))
    }

    @Test
    fun imagesAreShrunkTo800PixelsWideAsJpegAndUnreadableOnesGiveNull() {
        val dir = app.cacheDir
        // The image comes out 800 by 400 as a JPEG, written into the directory that was passed in.
        val wide = ImageCompressUtil.compressUriToFile({ app.contentResolver.openInputStream(imageUri("wide")) }, dir, "t")!!
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        wide.inputStream().use { BitmapFactory.decodeStream(it, null, size) }
        assertEquals(800 to 400, size.outWidth to size.outHeight)
        assertEquals("image/jpeg", size.outMimeType)
        assertEquals(dir, wide.parentFile)

        // Null, not an exception, is returned for a null stream, for bytes that are not an image
        // and for a directory that does not exist.
        assertNull(ImageCompressUtil.compressUriToFile({ null }, dir, "none"))
        assertNull(ImageCompressUtil.compressUriToFile({ ByteArrayInputStream(byteArrayOf(1, 2, 3)) }, dir, "junk"))
        assertNull(ImageCompressUtil.compressUriToFile({ app.contentResolver.openInputStream(imageUri("x")) }, File(dir, "missing"), "x"))
    }

    @Test
    fun aStoredProductReadsBackWithItsPublisherImagesAndDevice() {
        val card = ProductCard(7, "Lamp", "d", "10", "伊宁市", "Ann", "1", images = listOf("u1", "u2"),
            publisherId = 42, deviceId = "dev-B", likeCount = 3, likedByMe = true)
        // Every field set here, including images, publisherId, deviceId, likeCount and likedByMe,
        // survives toJson and then parseProductFromJson, compared with ProductCard's equals.
        val back = parseProductFromJson(card.toJson())
        assertEquals(card, back)
    }

    @Test
    fun repositoryCallsTurnFailuresIntoCodeMinusOne() {
        // With the server down, the failure comes back as code -1 rather than as a thrown
        // exception.
        server.stop()
        val down = runBlocking { AppRepository().getProducts() }
        assertEquals(-1, down.code)
        server = stubs.BackendStub(updateDir).start(PORT)
        // Deleting an id the server does not have also gives -1, with the literal delete-failure
        // message.
        val missing = runBlocking { AppRepository().deleteProduct(12345) }
        assertEquals(-1 to "删除失败", missing.code to missing.msg)
    }
}
