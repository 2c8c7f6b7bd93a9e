/*
 * Wraps LocaleMetadata, between LocaleMetadataResponse.data and the Address it holds.
 */
package com.paypal.pyplcheckout.addressvalidation.response

data class LocaleMetadataData(val localeMetadata: LocaleMetadata)
