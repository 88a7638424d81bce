package com.garvatro.cardnetwork.data.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class OperationResponse(
    @SerializedName("request_id") internal val requestID: String?,
    @SerializedName("error_type") internal val errorType: String?,
    @SerializedName("error_codes") internal val errorCodes: List<String>?,
) {
    /**
     * Failed when either error field is present, even if error_codes is an empty list. A getter,
     * because Gson builds this class without running its initializers.
     */
    internal val hasFailed: Boolean get() = errorType != null || errorCodes != null
}
