/*
 * Empty class; the injector creates one shared instance through its annotated constructor.
 */
package com.renrinex.core.api

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ServerReprository @Inject constructor()
