/*
 * Gives a function-class scope its declared functions by kind: the override reads the kind from
 * l() cast to FunctionClassDescriptor and passes true only for the suspend kind.
 */
package pd

import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassKind
import kotlin.reflect.jvm.internal.impl.descriptors.v_2
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import locks.l_2

class FunctionClassMemberScope(
    storageManager: l_2,
    containingClass: FunctionClassDescriptor
) : GivenFunctionsMemberScope(storageManager, containingClass) {

    // Plain and suspend function classes declare a single function; other kinds declare none.
    override fun i(): List<v_2> {
        // The cast throws ClassCastException if l() returns another descriptor type.
        val functionKind = (l() as FunctionClassDescriptor).R0()
        return when (functionKind) {
            FunctionClassKind.Function -> listOf(c_2.p4.a(l() as FunctionClassDescriptor, false))
            FunctionClassKind.SuspendFunction -> listOf(c_2.p4.a(l() as FunctionClassDescriptor, true))
            else -> emptyList()
        }
    }
}
