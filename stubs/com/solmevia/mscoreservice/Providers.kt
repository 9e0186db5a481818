// Stand-in for the MsCore service app (com.solmevia.mscoreservice): its skyranger providers. The
// start command registers each with Robolectric under its class name as authority, e.g.
// Robolectric.buildContentProvider(RemoteProvider::class.java).create(RemoteProvider::class.java.name).
package com.solmevia.mscoreservice

import com.solmevia.skyranger.core.provider.SkyRangerProvider

class InitRemoteProvider : SkyRangerProvider()

class RemoteProvider : SkyRangerProvider()

class SkyLocationProvider : SkyRangerProvider()
