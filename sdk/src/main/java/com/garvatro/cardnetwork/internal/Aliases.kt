package com.garvatro.cardnetwork.internal

// The names the two parts use for one class each.
internal typealias TokenUtils = JwtUtils
internal typealias CmsProvider = CardRepository
internal typealias CmsProviderImpl = CardRepository
internal typealias ProvisionProvider = CardNetworkProvisioner
internal typealias CardEventRecorder = LoggingEventRecorder
internal typealias CardErrorCode = D1FailureCode
internal typealias EventPropertiesDictionary = Map<String, Any?>
internal typealias ProvisioningEvent = ConfigurePushProvisioningRequest
internal typealias ReasonBody = CardOperationReasonBody
internal typealias StateManagementEvent = StateChangeEvent
internal typealias CardServiceProvider = com.garvatro.cardnetwork.CheckoutCardService
internal typealias CardServiceImpl = com.garvatro.cardnetwork.CardService
internal typealias ApiService = CardApiService
internal typealias CardResult = ApiResponse<Any?>
internal typealias EncryptedData = CardResult
internal typealias CardDataField = CardDataType
internal typealias PaymentInitiator = CardNetworkClientImpl
internal typealias ApiProvider = CardDataSource

internal val EventLoggerInitializer.checkoutEventLogger get() = eventLogger

internal val KeyPairData.encodedKey get() = encodedPublicKey
internal typealias KeyPairWithId = KeyPairData
typealias Flows = SecureTextViewBuilder
typealias StateMachines = PanFormatUtil

// The argument names CopyCvvFlow and PushProvisioningClient record outcomes with.
internal fun Diagnostics.recordOutcome(payload: EventDefinition, response: String?, outcome: Result<Any>, timestamp: Long) =
    recordOutcome(payload, response, outcome, timestamp)

internal fun Diagnostics.recordOutcome(event: EventDefinition, requestedTime: Long, result: Result<Any>) =
    recordOutcome(event, null, result, requestedTime)

internal fun CardServiceProvider.getService() = checkoutCardService
