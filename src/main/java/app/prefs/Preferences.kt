/*
 * Backs the typed properties of subclasses with Android SharedPreferences. Each delegate from
 * booleanPref, intPref or stringSetPref records its key and default in defaults when the subclass
 * declares the property. After that, reads go straight to prefs, and each write goes through an
 * editor's apply() before every registered PrefListener is notified. appContext is shared by all
 * instances and must be set before any property is first read or written, because prefs is
 * resolved lazily from it.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class Preferences(val prefsName: String? = null) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null
    }
    /**
     * The file name is prefsName, or the subclass's simple class name when that is null. If
     * appContext is still null on first access, this throws IllegalArgumentException.
     */
    val prefs: SharedPreferences by lazy {
        (
            appContext
                ?: throw IllegalArgumentException("Context was not initialized. Call Preferences.init(context) before using it")
            ).getSharedPreferences(prefsName ?: this::class.java.simpleName, Context.MODE_PRIVATE)
    }
    /**
     * Maps each key to its default and is filled while the subclass is constructed.
     * RemoteConfigPreferences hands this map to remote config as its defaults.
     */
    @JvmField
    val defaults = HashMap<String, Any?>()

    override fun toString(): String =
        "${this::class.java.name}(PreferencesName=$prefsName, _defaults=$defaults)"

    interface PrefListener {
        fun onChanged(property: KProperty<*>)
    }

    sealed class PrefType {
        object StringType : PrefType()
        object IntType : PrefType()
        object FloatType : PrefType()
        object BooleanType : PrefType()
        object LongType : PrefType()
        object StringSetType : PrefType()
    }

    /**
     * Listeners are called in list order, on the thread that assigned the property; a listener
     * added twice is called twice.
     */
    val listeners = ArrayList<PrefListener>()

    private fun notifyListeners(property: KProperty<*>) {
        for (l in listeners) {
            l.onChanged(property)
        }
    }

    inner class PrefProperty<T : Any?>(
        val prefKey: String?,
        val defaultValue: T,
        private val type: PrefType
    ) : ReadWriteProperty<Preferences, T> {
        /**
         * Reading this before registerDefault runs throws IllegalStateException; provideDelegate
         * always sets it first.
         */
        var key: String by Delegates.notNull()

        internal fun registerDefault(thisRef: Preferences, property: KProperty<*>): PrefProperty<T> {
            key = prefKey ?: property.name
            thisRef.defaults[key] = defaultValue
            return this
        }

        /**
         * For example, var volume by intPref(defaultValue = 5) gets the key "volume", stores
         * defaults["volume"] = 5, and reads back 5 until the property is written.
         */
        operator fun provideDelegate(thisRef: Preferences, property: KProperty<*>): PrefProperty<T> =
            registerDefault(thisRef, property)

        /**
         * Return the value for the preference.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Preferences, property: KProperty<*>): T = when (type) {
            // Each branch casts defaultValue to the type the branch reads, so a default of the
            // wrong class throws ClassCastException.
            PrefType.StringType -> prefs.getString(key, defaultValue as String?) as T
            PrefType.IntType -> prefs.getInt(key, defaultValue as Int) as T
            PrefType.FloatType -> prefs.getFloat(key, defaultValue as Float) as T
            PrefType.BooleanType -> prefs.getBoolean(key, defaultValue as Boolean) as T
            PrefType.LongType -> prefs.getLong(prefKey ?: property.name, defaultValue as Long) as T
            PrefType.StringSetType -> prefs.getStringSet(key, defaultValue as Set<String>?) as T
        }

        /**
         * Set the value of this preference.
         */
        @Suppress("UNCHECKED_CAST")
        override fun setValue(thisRef: Preferences, property: KProperty<*>, value: T) = when (type) {
            // apply() updates the in-memory values at once, so a getValue right after this sees
            // the new value, and listeners run only after that update.
            PrefType.StringType -> prefs.edit()
                .putString(prefKey ?: property.name, value as String?)
                .apply().also { notifyListeners(property) }

            PrefType.IntType -> prefs.edit()
                .putInt(prefKey ?: property.name, value as Int)
                .apply().also { notifyListeners(property) }

            PrefType.FloatType -> prefs.edit()
                .putFloat(prefKey ?: property.name, value as Float)
                .apply().also { notifyListeners(property) }

            PrefType.BooleanType -> prefs.edit()
                .putBoolean(prefKey ?: property.name, value as Boolean)
                .apply().also { notifyListeners(property) }

            PrefType.LongType -> prefs.edit()
                .putLong(prefKey ?: property.name, value as Long)
                .apply().also { notifyListeners(property) }

            PrefType.StringSetType -> prefs.edit()
                .putStringSet(prefKey ?: property.name, value as Set<String>)
                .apply().also { notifyListeners(property) }
        }
    }

    protected fun booleanPref(key: String? = null, defaultValue: Boolean = false) =
        PrefProperty(key, defaultValue, PrefType.BooleanType)

    protected fun intPref(key: String? = null, defaultValue: Int = 0) =
        PrefProperty(key, defaultValue, PrefType.IntType)

    /**
     * Defaults to null when nothing is stored under the key.
     */
    protected fun stringSetPref(key: String? = null, defaultValue: Set<String>? = null) =
        PrefProperty(key, defaultValue, PrefType.StringSetType)

}
