/*
 * Wraps a single Address, one level inside the LocaleMetadataData type.
 */
package com.paypal.pyplcheckout.addressvalidation.response

data class LocaleMetadata(val address: Address)
