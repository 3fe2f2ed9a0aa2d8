package com.zendador.ybrenstore.util

/**
 * The customer-service chat entry under the name the after-sales tabs use.
 */
typealias CustomerServiceHelper = UdeskHelper
