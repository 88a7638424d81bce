package com.garvatro.cardnetwork.internal;

/**
 * Declares no methods; ApiRepositoryFactory supplies a DefaultApiRepository for it.
 */
public interface ApiRepository {}
