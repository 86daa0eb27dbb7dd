/*
 * Two ints filled by AyaDao.getRangeOfAyatInPage with the lowest and highest aya id on a page.
 */
package com.renrinex.core.bean.quran

class AyaRangePerPage(val fromAya: Int, val toAya: Int)
