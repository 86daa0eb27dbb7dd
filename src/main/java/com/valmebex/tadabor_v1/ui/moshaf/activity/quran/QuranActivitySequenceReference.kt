/*
 * Exposes the activity's sequence property as a mutable property reference that reads and writes
 * through the receiver.
 */
package com.valmebex.tadabor_v1.ui.moshaf.activity.quran

import com.getkeepsafe.taptargetview.TapTargetSequence
import kotlin.jvm.internal.MutablePropertyReference0

internal class QuranActivitySequenceReference(activity: QuranActivity) : MutablePropertyReference0(activity) {
	override fun get() = (receiver as QuranActivity).sequence
	
	/**
	 * A null value or a value that is not a TapTargetSequence fails the cast.
	 */
	override fun set(value: Any?) {
		(receiver as QuranActivity).sequence = value as TapTargetSequence
	}
	
	override val name get() = "sequence"
	
	override fun getOwner() = QuranActivity::class
	
	/**
	 * This is the JVM descriptor of the no-argument getter.
	 */
	override fun getSignature() = "getSequence()Lcom/getkeepsafe/taptargetview/TapTargetSequence;"
}
