package com.garvatro.cardnetwork.internal

/**
 * Held by CardService for PAN formatting; the grouping itself lives in SecureTextViewBuilder.
 */
class PanFormatUtil
