package com.ralvirex.premiumapp3.events

class EVENT_TAXI_LOCATION
