/*
 * Reads Android system properties, first through reflection on the hidden
 * android.os.SystemProperties.get and otherwise by running the getprop command. The Method found
 * by reflection is cached, and after one reflection failure every later call goes straight to
 * getprop. isProbablyRunningOnEmulator checks Build fields first and then the ro.kernel.qemu
 * property, and it caches its answer for the life of the process. All of this state sits in plain
 * object fields with no synchronization.
 */
package com.dalrodor.wyvern

import android.os.Build
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Method

object SystemProperties {

    private var failedUsingReflection: Boolean = false

    private var getPropMethod: Method? = null

    fun getProp(propName: String, defaultResult: String = ""): String {

        // First, try to get the property using reflection on
        // android.os.SystemProperties.
        if (!failedUsingReflection) {
            try {
                if (null == getPropMethod) {
                    val systemPropertiesClass = Class.forName("android.os.SystemProperties")
                    getPropMethod = systemPropertiesClass.getMethod("get",
                            String::class.java, String::class.java)
                }
                // Invoked with a null receiver because get is static, and a null result is turned
                // into defaultResult.
                val result = getPropMethod!!.invoke(null, propName, defaultResult)
                return result as String? ?: defaultResult
            } catch (ignored: Exception) {
                // Ignore and we will use the 'getprop' command instead below.
                getPropMethod = null
                // Once this is set, reflection is never tried again for any property.
                failedUsingReflection = true
            }

        }
        // Alternative getprop approach.
        var process: Process? = null
        return try {
            // getprop takes the default as its second argument and prints that default when the
            // property is unset.
            process = Runtime.getRuntime().exec(arrayOf("getprop", propName, defaultResult))
            // Only the first line of the command's output is returned.
            BufferedReader(InputStreamReader(process.getInputStream())).readLine()
        } catch (ignored: IOException) {
            defaultResult
        } finally {
            // The process is destroyed in both the success case and the IOException case.
            if (process != null) {
                process.destroy()
            }
        }
    }

    /**
     * Null means the emulator check has not run yet, and any other value is the cached answer.
     */
    private var sIsProbablyRunningOnEmulator: Boolean? = null

    fun isProbablyRunningOnEmulator(): Boolean {
        sIsProbablyRunningOnEmulator?.let {
            return it
        }

        // Matches newer emulator images only when all six Build fields fit the pattern.
        if (Build.FINGERPRINT.startsWith("google/sdk_gphone_") &&
                Build.FINGERPRINT.endsWith(":user/release-keys")
                && Build.MANUFACTURER == "Google" && Build.PRODUCT.startsWith("sdk_gphone_") && Build.BRAND == "google"
                && Build.MODEL.startsWith("sdk_gphone_")) {
            sIsProbablyRunningOnEmulator = true
            return true
        }

        // A match on any single one of these hints is enough.
        val emulatorHint = (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || (Build.BOARD == "QC_Reference_Phone"
                && !"Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true))
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)

        if (emulatorHint) {
            sIsProbablyRunningOnEmulator = true
            return true
        }

        // Used as a last resort, and only the exact value "1" counts as an emulator.
        val result = getProp("ro.kernel.qemu") == "1"
        sIsProbablyRunningOnEmulator = result
        return result
    }
}
