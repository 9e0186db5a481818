/*
 * Builds a SourceDescriptor, a source element that reports its ClassId, from a given ClassId.
 */
package descriptors;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

public interface DescriptorFactory {

  SourceDescriptor create(ClassId classId);
}
