/*
 * Outermost type: data leads to localeMetadata, then address, then portableLayout parts.
 */
package com.paypal.pyplcheckout.addressvalidation.response

data class LocaleMetadataResponse(val data: LocaleMetadataData)
