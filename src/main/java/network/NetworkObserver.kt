package network

/**
 * Told the new network state whenever it changes.
 */
interface NetworkObserver {
    fun onChange(info: SimpleNetworkInfo)
}
