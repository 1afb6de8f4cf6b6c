/*
 * Runs MainActivity under Robolectric through its start. The first test checks that a splash comes
 * first, with no bottom navigation. After advance(1100) it checks the three localized tab titles,
 * the home fragment and its list, then saves a screenshot of the main layout. The second test
 * stops the activity during the splash and checks that the splash stays until the activity
 * resumes. It then recreates the activity and expects one fragment, restored and shown.
 */
package com.jalvetra.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvetra.app.ui.home.HomeFragment
import com.jalvetra.app.util.I18n
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: App and MainActivity as the manifest declares them, against the backend stand-in.
 * Saves what shows to target/screenshot.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class StartTest : AppTest() {

    @Test
    fun splashThenHomeUnderTheBottomNavigation() {
        val c = launch(MainActivity::class.java)
        // The missing bottom navigation is how the test tells that the splash is still up.
        assertTrue("splash first", c.get().findViewById<View>(R.id.bottom_nav) == null)
        advance(1100)
        val main = c.get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Titles come from I18n.t rather than fixed strings, so the checks follow whichever
        // language I18n resolves.
        assertEquals(I18n.t("tab_home"), nav.menu.findItem(R.id.nav_home).title)
        assertEquals(I18n.t("tab_chat"), nav.menu.findItem(R.id.nav_chat).title)
        assertEquals(I18n.t("tab_my"), nav.menu.findItem(R.id.nav_my).title)
        // The home fragment can be attached after the navigation is found, so this waits on the
        // container instead of asserting at once.
        waitFor("home") { main.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }
        assertTrue(main.findViewById<View>(R.id.recycler).isShown)

        // The main layout alone: under Robolectric the faded-out splash view is never taken off the
        // content frame's list of disappearing views, so the whole window would still show it.
        val root = main.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        // At mdpi one dp is one pixel, so the bitmap is at most 360 by 640 pixels under the Config
        // qualifiers.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The path is relative to the working directory of the test run.
        File("target/screenshot.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + File("target/screenshot.png").absolutePath)
    }

    @Test
    fun leavingDuringTheSplashWaitsForTheReturnAndARotationKeepsTheShownTab() {
        val c = launch(MainActivity::class.java)
        // Stopping before advance checks that the splash does not hand over to the main layout
        // while the activity is in the background.
        c.pause().stop()
        advance(1100)
        assertTrue("still the splash", c.get().findViewById<View>(R.id.bottom_nav) == null)
        c.restart().resume()
        advance(1100)
        waitFor("home") { c.get().supportFragmentManager.findFragmentById(R.id.container) is HomeFragment }

        // recreate stands for a configuration change such as a rotation.
        c.recreate()
        val again = c.get()
        assertTrue(again.findViewById<View>(R.id.bottom_nav) != null)
        waitFor("home restored") { again.supportFragmentManager.findFragmentById(R.id.container)?.view?.isShown == true }
        // Exactly one fragment, so restoring must not stack a second home fragment over the
        // restored one.
        assertEquals(1, again.supportFragmentManager.fragments.size)
    }
}
