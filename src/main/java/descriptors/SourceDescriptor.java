package descriptors;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

/**
 * Adds a ClassId accessor on top of SourceElement.
 */
public interface SourceDescriptor extends SourceElement {
  ClassId getClassId();
}
