/*
 * A Kotlin object, so testDeviceIds is built once, on first access, and shared by every caller.
 */
package app.ads2

/**
 * instance is always null; code that needs this object refers to it directly.
 */
object AdTestDevices {
    val instance: AdTestDevices? = null
    /**
     * A mutable list, so further ids can be added at runtime.
     */
    val testDeviceIds = ArrayList<String>().apply {
        addAll(arrayOf("676B580E329656DC47D74AB9494E2486","7754661ECF0A072E27813ABAE0E9AFA5"))
    }
}
