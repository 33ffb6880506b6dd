package com.ralvirex.premiumapp3.feed.paypal

class CheckOrderStatus
