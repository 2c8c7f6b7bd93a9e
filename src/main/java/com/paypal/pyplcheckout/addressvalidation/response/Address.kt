/*
 * Holds portableLayout, a list of AddressParts groups, each listing its own parts.
 */
package com.paypal.pyplcheckout.addressvalidation.response

data class Address(val portableLayout: List<AddressParts>)
