package com.ralvirex.premiumapp3.events

class EVENT_TRACKING_MARKERS
