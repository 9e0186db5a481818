package descriptors;

import kotlin.reflect.jvm.internal.impl.descriptors.s0_2;

import elements.ClassId;

/**
 * Adds a ClassId accessor on top of s0_2.
 */
public interface SourceDescriptor extends s0_2 {
  ClassId getClassId();
}
