package com.garvatro.cardnetwork.data.core

import androidx.annotation.Keep

/**
 * For internal use only
 */
@Keep
data class ProvisioningConfiguration (

    /**
     * Unique ID of the issuer with which the DCM SDK is linked
     */
    internal val issuerID: String,

    /**
     * RSA exponent for the encryption of data exchanged with the host server
     */
    internal val serviceRSAExponent: ByteArray,

    /**
     * RSA modulus for the encryption of data exchanged with the host server
     */
    internal val serviceRSAModulus: ByteArray,

    /**
     * Issuer host server URL for the encryption of data exchanged with the host server
     */
    internal val serviceURL: String,

    /**
     * The URL that points to a file storing the logo image for the DCM SDK UI. The image is made of JPG, PNG (with 3 bytes per pixel,
     * alpha channel should not be used), for logo size 60px height
     */
    internal val digitalCardURL: String,

    /**
     * If the wallet is linked to a Visa Client application, uses this ID to decode Visa specific token (eg 3DS)
     */
    internal val visaClientAppId: String? = null
)
