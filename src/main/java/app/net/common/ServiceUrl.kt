/*
 * Annotation that attaches a service URL string to a class declaration.
 */
package app.net.common

@Target(AnnotationTarget.CLASS)
annotation class ServiceUrl(val url: String)
