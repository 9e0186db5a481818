package app.mscore.service

/**
 * Holds the process-wide map of built MsCoreService instances, keyed by provider name.
 */
object ServiceRegistry {

    val providers = mutableMapOf<String, MsCoreService>()

}
