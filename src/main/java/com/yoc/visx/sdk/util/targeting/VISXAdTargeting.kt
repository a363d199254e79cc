/*
 * Holds ad-targeting values as mutable strings, with a nullable shared instance slot, and reads
 * the host app's package name and version name from the package manager. The companion helpers
 * take a Context and never read the instance fields.
 */
package com.yoc.visx.sdk.util.targeting

import android.content.Context
import java.util.HashMap

class VISXAdTargeting {

    var keywords: String = ""
    var category: String = ""
    var age: String = ""
    var gender: String = ""
    var zipCode: String = ""
    var extras: HashMap<String, String> = HashMap()
    var refreshInterval: String = "900"
    var enabledFlag: String = "1"
    var disabledFlag: String = "0"

    companion object {
        var instance: VISXAdTargeting? = null

        var cachedPackageName: String = ""

        /**
         * Returns cachedPackageName when it is non-empty. Otherwise it looks up the package info
         * of the context's own package, and a null name gives an empty string.
         */
        fun getAppPackageName(context: Context): String {
            var packageName = cachedPackageName
            if (packageName.isEmpty()) {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                packageName = info.packageName ?: ""
            }

            return packageName
        }

        /**
         * Gives an empty string when the context, its package manager, the package info or the
         * version name is null.
         */
        fun getAppVersionName(context: Context?): String {
            return context?.packageName?.let {
                context.packageManager?.getPackageInfo(
                    it,
                    0
                )?.versionName
            } ?: ""
        }
    }

}
