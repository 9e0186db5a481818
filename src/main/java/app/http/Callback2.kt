package app.http

/**
 * A callback interface for handling the response of a web request.
 */
interface Callback2<T>
