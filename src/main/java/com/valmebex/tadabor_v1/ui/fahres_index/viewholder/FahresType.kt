package com.valmebex.tadabor_v1.ui.fahres_index.viewholder

enum class FahresType { Sora, Juza, Quarter, SoraSelection }
