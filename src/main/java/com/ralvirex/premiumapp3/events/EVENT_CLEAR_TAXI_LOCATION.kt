package com.ralvirex.premiumapp3.events

class EVENT_CLEAR_TAXI_LOCATION
