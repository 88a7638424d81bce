// Stands in for the D1 SDK's card types (com.thalesgroup.gemalto.d1.card): the wallet type and the
// digitization state that getCardDigitizationState answers with.
package com.thalesgroup.gemalto.d1.card

enum class OEMPayType { GOOGLE_PAY }

enum class CardDigitizationState { DIGITIZED, NOT_DIGITIZED, PENDING_IDV, DIGITIZATION_IN_PROGRESS }
