package app.activity.result

import android.content.Intent

/**
 * Turns the result code and data intent an activity returned into an output of type O; I is the
 * input the activity was started with.
 */
abstract class ResultParser<I, O> {
    abstract fun parseResult(resultCode: Int, intent: Intent?): O
}
