package stats

import app.log.LogFacade
import com.solmevia.datatrack.DataTrack

/**
 * Reports one statistics event (feature id, event name, value) to the system's tracking service.
 */
object StatReporter {
    fun report(featureId: String, event: String, value: String) {
        try {
            val id = Integer.decode(featureId)
            val track = DataTrack.get()
            if (track.isTrackEnabled(id)) {
                track.trackEvent(id, event, mapOf(event to value))
            }
        } catch (e: RuntimeException) {
            // Statistics never stop the upgrade flow.
            LogFacade.error("StatReporter", "report $event failed: $e")
        }
    }
}
