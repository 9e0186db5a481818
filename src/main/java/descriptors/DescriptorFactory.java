package descriptors;

import elements.ClassId;

public interface DescriptorFactory {

  /**
   * Builds one SourceDescriptor for the given ClassId.
   */
  SourceDescriptor create(ClassId classId);
}
