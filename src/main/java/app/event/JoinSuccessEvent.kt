package app.event

import app.model.Phone

/**
 * Posted when the other phone has joined; carries that phone.
 */
data class JoinSuccessEvent(val phone: Phone)
