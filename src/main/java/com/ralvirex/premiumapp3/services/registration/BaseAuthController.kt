/*
 * Declares BaseAuthController, a class without members, state or behaviour.
 */
package com.ralvirex.premiumapp3.services.registration

class BaseAuthController
