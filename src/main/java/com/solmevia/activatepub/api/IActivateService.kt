package com.solmevia.activatepub.api

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.type.ValidityCheck

/**
 * The activation service of the MsCore app (ActivateService there), reached through
 * MsCoreDefaultSkyRanger; the app calls none of its methods.
 */
@ValidityCheck
@Keep
interface IActivateService
