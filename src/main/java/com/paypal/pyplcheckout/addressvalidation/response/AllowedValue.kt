/*
 * Pairs a displayText with its value for an AddressPart's allowedValues list.
 */
package com.paypal.pyplcheckout.addressvalidation.response

data class AllowedValue(val displayText: String, val value: String)
