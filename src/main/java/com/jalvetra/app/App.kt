/*
 * Application subclass that sets up Prefs at startup and then quietly refreshes global stats in
 * the background, on an IO coroutine scope kept for the life of the process.
 */
package com.jalvetra.app

import android.app.Application
import com.jalvetra.app.data.Prefs
import com.jalvetra.app.data.api.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 应用单例：启动时静默刷新一次全局统计。
 */
class App : Application() {

    /** 与进程同寿命的协程作用域 */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Runs synchronously before the launch below, so Prefs is initialized before the refresh
        // coroutine starts.
        Prefs.init(this)
        // The SupervisorJob keeps a failure in this refresh from cancelling the scope for other
        // launches.
        appScope.launch {
            AppRepository().refreshGlobalStatsSilently()
        }
    }

    override fun onTerminate() {
        // Cancels the scope's job, stopping any refresh that is still running.
        appScope.coroutineContext[Job]?.cancel()
        super.onTerminate()
    }
}
