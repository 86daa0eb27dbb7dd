package com.renrinex.player.fragments.repeat

enum class RepeatEnum { RepeatRange, RepeatAyat }
