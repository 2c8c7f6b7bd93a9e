/*
 * Groups AddressPart entries into one list inside the Address portableLayout.
 */
package com.paypal.pyplcheckout.addressvalidation.response

data class AddressParts(val parts: List<AddressPart>)
