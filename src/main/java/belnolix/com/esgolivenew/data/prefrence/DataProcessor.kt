/*
 * Stores login session values in one private SharedPreferences file under typed keys. Each setter
 * opens the file, writes one value and applies it. Each getter reads with a fixed fallback of 0,
 * an empty string or false when the key is absent. clearData removes every key in the file at
 * once, and LoginActivity uses it to log out.
 */
package belnolix.com.esgolivenew.data.prefrence

import android.content.Context

class DataProcessor(con: Context) {
    var context = con
    private val PREFS_NAME = "Login_Pref"

    fun setInt(key: String, value: Int) {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun getInt(key: String): Int {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(key, 0)
    }

    fun setStr(key: String, value: String?) {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        // Passing null removes the key, so a later getStr returns the empty-string fallback rather
        // than null.
        editor.putString(key, value)
        editor.apply()
    }

    fun getStr(key: String): String? {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(key, "")
    }

    fun setBool(key: String, value: Boolean) {
        val settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    fun getBool(key: String): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(key, false)
    }

    fun clearData() {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }
}
