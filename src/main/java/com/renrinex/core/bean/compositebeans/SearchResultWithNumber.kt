/*
 * Plain holder pairing a number with an optional Sora and an optional Juza.
 */
package com.renrinex.core.bean.compositebeans

import com.renrinex.core.bean.quran.Juza
import com.renrinex.core.bean.quran.Sora

class SearchResultWithNumber(val number: Int, val sora: Sora?, val juza: Juza?)
