package com.ralvirex.premiumapp3.services.wallets

object PayPalController
