package com.brivonia.talk.testing

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.InterceptorServiceImpl
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import java.io.File
import java.net.JarURLConnection
import java.util.jar.JarFile

/**
 * The device's part of ARouter: on a phone ARouter finds its generated route classes by scanning
 * the APK's dex files, which a JVM doesn't have. This seeds ARouter's own cache with the generated
 * Root/Providers/Interceptors classes found on the class path, resets its statics (Robolectric
 * keeps them across tests) and runs ARouter.init again, as the app's onCreate did; then it
 * creates the manifest's lifecycle-process provider, as a device does at process start.
 */
object DeviceSupport {
    private const val ROUTES = "com/alibaba/android/arouter/routes"

    fun routeClasses(): Set<String> {
        val names = HashSet<String>()
        val urls = DeviceSupport::class.java.classLoader!!.getResources(ROUTES)
        while (urls.hasMoreElements()) {
            val url = urls.nextElement()
            val entries = if (url.protocol == "jar") {
                JarFile((url.openConnection() as JarURLConnection).jarFileURL.file).use { jar ->
                    jar.entries().toList().map { it.name.substringAfterLast('/') }
                }
            } else {
                File(url.toURI()).list()?.toList() ?: emptyList()
            }
            entries.filter { Regex("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class").matches(it) }
                .forEach { names.add(ROUTES.replace('/', '.') + "." + it.removeSuffix(".class")) }
        }
        return names
    }

    fun start(app: Application) {
        for ((cls, field) in listOf(ARouter::class.java to "hasInit",
            Class.forName("com.alibaba.android.arouter.launcher._ARouter") to "hasInit",
            InterceptorServiceImpl::class.java to "interceptorHasInit")) {
            cls.getDeclaredField(field).apply { isAccessible = true }.setBoolean(null, false)
        }
        Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear")
            .apply { isAccessible = true }.invoke(null)
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", routeClasses())
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .commit()
        ARouter.init(app)
        // A device creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
    }
}
