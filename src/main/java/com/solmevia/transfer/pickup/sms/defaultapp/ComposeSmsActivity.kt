/*
 * Activity subclass that overrides nothing, so it shows only default Activity behavior.
 */
package com.solmevia.transfer.pickup.sms.defaultapp

import android.app.Activity

class ComposeSmsActivity : Activity()
