/*
 * Content provider that keeps the SkyRangerProvider behaviour unchanged and only logs when it is
 * created.
 */
package com.solmevia.transfer.provider

import com.solmevia.skyranger.core.provider.SkyRangerProvider
import com.solmevia.transfer.utils.Logger2

class CloudMutexProvider : SkyRangerProvider() {

  companion object {
    private const val TAG = "CloudMutexProvider"
  }

  override fun onCreate(): Boolean {
    Logger2.info(TAG, "onCreate")
    return super.onCreate()
  }
}
