package com.valmebex.tadabor_v1.util

import androidx.core.content.FileProvider

class PageShareFileProvider : FileProvider()
