/*
 * Marks which of two playback modes is active: Playing or Tahfez.
 */
package com.renrinex.player.activity

enum class ListeningState { Playing, Tahfez }
