package com.ralvirex.premiumapp3.viewmodels.paymentmethod

class AddStripeCardViewModel
