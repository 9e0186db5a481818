/*
 * Carries the Map<String, Any> type argument that AppUpdateApi reads by reflection.
 */
package upgrade

import com.solmevia.skyupdate.basesdk.net.moshi.Moshior

class MapTypeReference : Moshior.TypeReference<Map<String, Any>>() {
}
