package lifecycle

/**
 * A service that rebuilds its remote state when ResettableLazy recreates it after its provider
 * restarted.
 */
interface ServiceLifecycle {
    fun reStart()
}
