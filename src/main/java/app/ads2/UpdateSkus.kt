/*
 * Product ids that AdsApplication passes to billing: the fixed upgrade id plus any extras.
 */
package app.ads2

object UpdateSkus {
    val instance: UpdateSkus? = null
    val updateSkuIds = listOf("update_pro")
    val extraSkuIds = ArrayList<String>()
}
