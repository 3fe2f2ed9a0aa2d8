package com.zendador.ybrenstore.util

/**
 * A fragment-table slot under the name the fabric page uses.
 */
typealias FragmentBean = ModelHolder
