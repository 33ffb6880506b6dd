/*
 * Declares PromotionController, a class with no members and no state.
 */
package com.ralvirex.premiumapp3.services

class PromotionController
