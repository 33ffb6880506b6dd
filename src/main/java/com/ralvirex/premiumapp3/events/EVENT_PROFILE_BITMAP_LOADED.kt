package com.ralvirex.premiumapp3.events

class EVENT_PROFILE_BITMAP_LOADED
