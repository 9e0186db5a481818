package versions;

import versioning.Version;

/**
 * Versions 49, 50 and 55 branch from VERSION_3_0. Versions 1.2 and 2.4 branch from
 * VERSION_1_0_18033_2.
 */
public interface ClassFileVersions {

  Version VERSION_1_0_10118 = new Version("1.0.10118");

  Version VERSION_3_0 = VERSION_1_0_10118.branch("3.0");

  Version VERSION_49 = VERSION_3_0.branch("49");

  Version VERSION_50 = VERSION_3_0.branch("50");

  Version VERSION_55 = VERSION_3_0.branch("55");

  Version VERSION_1_0_18033_2 = new Version("1.0.18033.2");

  Version VERSION_1_2 = VERSION_1_0_18033_2.branch("1.2");

  Version VERSION_2_4 = VERSION_1_0_18033_2.branch("2.4");
}
