// Stand-in for the app store (com.solmevia.appstore): the skyranger provider that serves its
// AppStoreService, registered by the start command under its class name as authority.
package com.solmevia.common.basesdk.ranger

import com.solmevia.skyranger.core.provider.SkyRangerProvider

class RangerProvider : SkyRangerProvider()
