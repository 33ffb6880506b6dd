/*
 * Stand-in for the operator's web API where a card provider other than Opayo took the card: myPOS (the app sends
 * the token that myPOS's SDK stored the card under, with its masked number, scheme and MM/YY expiry). Each saves
 * the card to the signed-in user's wallet and answers its payment method id.
 */
package server

import com.google.gson.JsonObject

private fun StubServer.account(call: StubServer.Call): Account =
    profileStore.sessions[call.token] ?: throw StubServer.Refused("Not logged in")

/** A new card in the account's wallet (the first method becomes the default); its payment method id. */
private fun StubServer.saveCard(account: Account, type: String, last4: String, holder: String, month: Int, year: Int, token: String): Long {
    val id = profileStore.nextPaymentMethodId++
    account.wallet += JsonObject().apply {
        addProperty("paymentMethodId", id)
        addProperty("paymentType", "CREDIT_CARD")
        addProperty("paymentName", "$type ending $last4")
        addProperty("paymentDescription", holder)
        addProperty("isDefault", account.wallet.isEmpty())
        addProperty("token", token)
        add("creditCardData", JsonObject().apply {
            addProperty("expiryMonth", month)
            addProperty("expiryYear", year)
        })
    }
    return id
}

internal fun StubServer.cardProviderEndpoints(): Map<String, (StubServer.Call) -> StubServer.Reply> = mapOf(
    "SaveMyPosCreditCardUsingToken" to { call ->
        val account = account(call)
        val token = call.body["token"]?.takeUnless { it.isJsonNull }?.asString ?: throw StubServer.Refused("No card token")
        val expiry = Regex("(0[1-9]|1[0-2])/([0-9]{2})").matchEntire(call.body["expiryDate"].asString)
            ?: throw StubServer.Refused("The expiry date is not valid")
        val holder = listOf("firstName", "lastName").mapNotNull { call.body[it]?.takeUnless { v -> v.isJsonNull }?.asString }.joinToString(" ")
        StubServer.Reply(saveCard(account, call.body["cardType"].asString, call.body["cardNumber"].asString.takeLast(4), holder,
            expiry.groupValues[1].toInt(), 2000 + expiry.groupValues[2].toInt(), token))
    }
)
