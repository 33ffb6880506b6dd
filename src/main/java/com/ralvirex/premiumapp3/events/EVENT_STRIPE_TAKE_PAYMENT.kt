package com.ralvirex.premiumapp3.events

class EVENT_STRIPE_TAKE_PAYMENT
