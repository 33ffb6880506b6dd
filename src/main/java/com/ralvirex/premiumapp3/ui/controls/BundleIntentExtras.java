/*
 * Reads typed values out of Bundles and Intents, each method pairing a fixed key string, or a key
 * given by the caller, with the class the platform overload checks the stored value against.
 * Parcelable results come back as Object and lists as a raw ArrayList, so callers cast them. The
 * two flag getters build PackageManager query flags instead. The methods share no state and may be
 * called in any order.
 */
package com.ralvirex.premiumapp3.ui.controls;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.EnhancedPopular;
import com.google.android.gms.common.api.Status;
import com.judopay.judo3ds2.ui.challenge.model.ChallengeExtra;
import com.judopay.judokit.android.Judo;
import com.judopay.judokit.android.ui.cardentry.model.CardEntryOptions;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationContract;
import com.stripe.android.paymentsheet.paymentdatacollection.bacs.BacsMandateConfirmationResult;

import java.io.Serializable;
import java.util.ArrayList;

// Typed Bundle/Intent accessors (API 33+ overloads taking a class).
public abstract class BundleIntentExtras {

    /**
     * Returns null when the bundle holds nothing under the status key; the caller receives Object
     * and must cast to Status itself.
     */
    public static Object getAuthStatus(Bundle bundle) {
        return bundle.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status.class);
    }

    /**
     * Reads the same StageType class as getStageType but under PARAM_STAGE, so a value stored
     * under STAGE_TYPE is not found here, and the reverse.
     */
    public static Serializable getParamStage(Bundle bundle) {
        return bundle.getSerializable("PARAM_STAGE", BookingContent.StageType.class);
    }

    /**
     * The consent value is itself an Intent nested inside the bundle and is read back as a
     * Parcelable.
     */
    public static Object getConsentIntent(Bundle bundle) {
        return bundle.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT", Intent.class);
    }

    /**
     * The key must match the writer's key exactly; any other spelling finds no mapping and yields
     * null rather than an error.
     */
    public static Object getCardEntryOptions(Bundle bundle) {
        return bundle.getParcelable("com.judopay.judokit.android.cardEntryOptions", CardEntryOptions.class);
    }

    public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
        // ApplicationInfoFlags wraps a long, so the int flag is passed widened.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    /**
     * MATCH_ALL tells queries using these flags to skip any filtering of results the platform
     * would otherwise apply; the int flag is widened to long here too.
     */
    public static PackageManager.ResolveInfoFlags getResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_ALL);
    }

    /**
     * Passing Serializable.class accepts any serializable value under the key, so the only check
     * is that the value is serializable; callers narrow it by cast.
     */
    public static Serializable getSerializableIntentExtra(Intent intent, String key) {
        return intent.getSerializableExtra(key, Serializable.class);
    }

    /**
     * Uses the fixed key "event" with the same loose Serializable check as getSerializableValue.
     */
    public static Serializable getEventSerializable(Bundle bundle) {
        return bundle.getSerializable("event", Serializable.class);
    }

    public static Serializable getSerializableValue(Bundle bundle, String key) {
        return bundle.getSerializable(key, Serializable.class);
    }

    public static Object getChallengeExtra(Intent intent) {
        return intent.getParcelableExtra("CHALLENGE_EXTRA_KEY", ChallengeExtra.class);
    }

    /**
     * Parcelable.class matches any parcelable extra, which makes this the untyped counterpart of
     * specific getters such as getChallengeExtra.
     */
    public static Object getParcelableIntentExtra(Intent intent, String key) {
        return intent.getParcelableExtra(key, Parcelable.class);
    }

    public static Object getTextParcelable(Bundle bundle) {
        return bundle.getParcelable("TEXT", Parcelable.class);
    }

    public static Object getParcelableValue(Bundle bundle, String key) {
        return bundle.getParcelable(key, Parcelable.class);
    }

    /**
     * The raw ArrayList's elements are checked only as Parcelable; the result is null when the
     * extra is absent.
     */
    public static ArrayList getParcelableListExtra(Intent intent, String key) {
        return intent.getParcelableArrayListExtra(key, Parcelable.class);
    }

    public static ArrayList getParcelableList(Bundle bundle, String key) {
        return bundle.getParcelableArrayList(key, Parcelable.class);
    }

    public static Serializable getStageType(Bundle bundle) {
        return bundle.getSerializable("STAGE_TYPE", BookingContent.StageType.class);
    }

    public static Object getJudoOptions(Intent intent) {
        return intent.getParcelableExtra("com.judopay.judokit.android.options", Judo.class);
    }

    public static Object getSuperParcelable(Bundle bundle) {
        return bundle.getParcelable("SUPER", Parcelable.class);
    }

    /**
     * AppAddress is read as a Serializable, so the writer must store it with putSerializable and
     * not as a Parcelable.
     */
    public static Serializable getAddress(Bundle bundle) {
        return bundle.getSerializable("ADDRESS", AppAddress.class);
    }

    /**
     * Arguments and result of the Bacs mandate flow use different keys: extra_activity_args here,
     * extra_activity_result in getBacsMandateResult.
     */
    public static Object getBacsMandateArgs(Intent intent) {
        return intent.getParcelableExtra("extra_activity_args", BacsMandateConfirmationContract.Args.class);
    }

    public static Object getUri(Bundle bundle) {
        return bundle.getParcelable("URI_KEY", Uri.class);
    }

    /**
     * The meeting point is a Serializable nested type of EnhancedPopular, read under the key
     * selectedMeetingPoint.
     */
    public static Serializable getSelectedMeetingPoint(Bundle bundle) {
        return bundle.getSerializable("selectedMeetingPoint", EnhancedPopular.MeetingPoint.class);
    }

    public static Object getBacsMandateResult(Intent intent) {
        return intent.getParcelableExtra("extra_activity_result", BacsMandateConfirmationResult.class);
    }
}
