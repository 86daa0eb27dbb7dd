/*
 * Plain holder pairing a TafserWithAya with an optional Aya.
 */
package com.renrinex.core.bean.tafser

import com.renrinex.core.bean.quran.Aya

class AyaAndTafser(val tafserWithAya: TafserWithAya, val aya: Aya?)
