/*
 * Holds one boolean flag, false until set, declared volatile so a write on one thread is seen by
 * reads on others.
 */
package com.solmevia.transfer.pickup

abstract class FlagHolder
{
    companion object
    @Volatile
    var enabled: Boolean = false
}
