/*
 * Gives existing types the internal names that other code in this module uses, and adds two
 * Diagnostics helpers that forward to recordOutcome. An alias is only another name: any change to
 * its target applies at every use.
 */
package com.garvatro.cardnetwork.internal

// Other names for classes declared elsewhere.
internal typealias TokenUtils = JwtUtils
internal typealias CmsProvider = CardRepository
internal typealias ProvisionProvider = CardNetworkProvisioner
internal typealias CardEventRecorder = LoggingEventRecorder
internal typealias CardErrorCode = D1FailureCode
/**
 * Event properties() maps use this type; the values may be null.
 */
internal typealias EventPropertiesDictionary = Map<String, Any?>
internal typealias ProvisioningEvent = ConfigurePushProvisioningRequest
internal typealias ReasonBody = CardOperationReasonBody
internal typealias CardServiceProvider = com.garvatro.cardnetwork.CheckoutCardService
internal typealias ApiService = CardApiService
internal typealias CardResult = ApiResponse<Any?>
internal typealias CardDataField = CardDataType
internal typealias ApiProvider = CardDataSource


// The argument names CopyCvvFlow and PushProvisioningClient record outcomes with.
internal fun Diagnostics.recordOutcome(payload: EventDefinition, response: String?, outcome: Result<Any>, timestamp: Long) =
    recordOutcome(payload, response, outcome, timestamp)

/**
 * The three-argument form records the outcome with a null request id, and uses requestedTime as
 * the occurrence time.
 */
internal fun Diagnostics.recordOutcome(event: EventDefinition, requestedTime: Long, result: Result<Any>) =
    recordOutcome(event, null, result, requestedTime)

/**
 * getServiceBlock wraps this property read in a suspend block.
 */
internal fun CardServiceProvider.getService() = checkoutCardService
