package com.garvatro.cardnetwork.internal;

public interface Diagnostics {
}
