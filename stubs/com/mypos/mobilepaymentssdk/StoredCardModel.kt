/* Stand-in for the myPOS SDK's stored card (see MyPos.kt): its token, masked number, scheme and expiry (MM/YY). */
package com.mypos.mobilepaymentssdk

import android.os.Parcel
import android.os.Parcelable

class StoredCardModel(val cardToken: String, val panMasked: String, val cardType: String, val expiryDate: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardToken)
        dest.writeString(panMasked)
        dest.writeString(cardType)
        dest.writeString(expiryDate)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<StoredCardModel> {
        override fun createFromParcel(source: Parcel) =
            StoredCardModel(source.readString()!!, source.readString()!!, source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<StoredCardModel>(size)
    }
}
