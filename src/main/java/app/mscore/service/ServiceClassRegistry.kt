package app.mscore.service

/**
 * Maps provider names to the classes that selectProvider instantiates; re-registering a name
 * replaces it.
 */
object ServiceClassRegistry {
    val classes = mutableMapOf<String, Class<*>>()

    fun registerClass(providerName: String, skyrangerInstanName: Class<*>) {
        classes[providerName] = skyrangerInstanName
    }
}
