package com.garvatro.cardnetwork.internal
