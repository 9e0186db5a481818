/*
 * Marks a generic type as Cloneable; declares no members itself.
 */
package app.http

public interface CloneableBase<T> : Cloneable
