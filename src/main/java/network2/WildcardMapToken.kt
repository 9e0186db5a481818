/*
 * Its supertype argument supplies the map type used to parse request bodies.
 */
package network2

import com.solmevia.skyupdate.basesdk.net.moshi.Moshior

class WildcardMapToken : Moshior.TypeReference<Map<String, Any>?>()
