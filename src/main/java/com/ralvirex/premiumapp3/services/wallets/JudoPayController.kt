/*
 * Declares JudoPayController, a class holding no properties or methods.
 */
package com.ralvirex.premiumapp3.services.wallets

class JudoPayController
