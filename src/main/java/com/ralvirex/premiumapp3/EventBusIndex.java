/*
 * Maps each subscriber class in the app to the event handlers EventBus should call on it, so the
 * bus can read them from a table instead of scanning each class by reflection. A static block
 * fills one shared HashMap through putIndex, adding one SimpleSubscriberInfo per class. Each entry
 * lists handler method names, the event class each one takes and, for a few, the thread it must
 * run on. After class loading the map is only read: the bus passes a class it is registering to
 * getSubscriberInfo and gets that class's entry, or null. Many event classes appear under several
 * subscribers, so one post reaches every registered instance of all of them.
 */
package com.ralvirex.premiumapp3;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * The library only consults this index once it has been added to an EventBus through the builder's
 * index option. Every instance reads the same static map, so creating more than one adds no cost
 * and they all give the same answers. The class holds no per-instance state and takes no part in
 * posting. It only tells the bus which methods to call on an object at the moment that object is
 * registered.
 */
public class EventBusIndex implements SubscriberInfoIndex {

    /**
     * Keyed by the exact Class object of a subscriber. Class equality is identity, so a subclass
     * is a separate key and has no entry unless it is listed itself. The map is written only from
     * the static block through putIndex and is read afterwards by getSubscriberInfo. The JVM
     * finishes the static block before any thread can run a method of this class, so every reader
     * sees the filled map.
     */
    private static final Map<Class<?>, SubscriberInfo>
        SUBSCRIBER_INDEX;

    static {
        // A HashMap keeps no iteration order. That does not matter here, because the map is only
        // ever looked up by key, so the order of the putIndex calls below has no effect on
        // delivery. No class is put twice in this block, so no entry replaces another. A second
        // entry for a class already listed would silently drop the first entry's handlers.
        SUBSCRIBER_INDEX = new java.util.HashMap<>();

        // The true argument is the library's check-superclass flag, and every entry in this block
        // sets it. A SubscriberMethodInfo built from only a name and an event class takes the
        // library defaults: posting-thread delivery, priority 0 and not sticky. So
        // handle(SaveCreditCard) runs synchronously on whichever thread posted the SaveCreditCard
        // object, before post returns to that caller.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com.ralvirex.premiumapp3.services.wallets.CustomPayController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com.ralvirex.premiumapp3.feed.SaveCreditCard.class), }
            )
        );

        // Method names are plain strings that must match a method declared on the keyed class
        // exactly. This fragment uses handle three times and handleEventInset once, and the bus
        // tells the handle overloads apart only by the event class paired with each name. If a
        // handler is renamed, or its parameter type changes, without the matching line here being
        // edited, the index names a method that no longer exists. The library reports that as an
        // error when the class is registered.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com.ralvirex.premiumapp3.events.EVENT_SEARCH_LOYALTY_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleEventInset",
                    com.ralvirex.premiumapp3.events.EVENT_INSETS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
                        .class
                ), }
            )
        );

        // EVENT_SCREEN_POSITION is also indexed for AwaitingDriverViewModel, BookingViewModel and
        // PlaceBookingViewModel. A single post of it therefore runs the handler of every
        // registered instance of those four classes. All four use default priority, so nothing in
        // this index sets which one runs first. EVENT_GET_SCREEN_POSITION, which MapViewModel
        // handles, is a separate class. Posting one of the two does not deliver to subscribers of
        // the other.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .PickupChoiceViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SCREEN_POSITION
                        .class
                ), }
            )
        );

        // Mixes request objects from the feed package (SearchBestOffer, AppConfirmOffer) with
        // response and state objects from the events package, all under the one method name
        // handle. The controller also takes EVENT_LOG_OUT and EVENT_INITIALISE. That same pair
        // appears on many controllers below, so one post of either one reaches all of those that
        // are registered at that moment. Objects that are not registered receive nothing and are
        // not queued.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .PlaceBookingController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SearchBestOffer
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .AppConfirmOffer
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_STATE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // EVENT_ADDRESS_SET is also indexed for BookingViewModel, AddAddressViewModel and
        // UpdateAddressViewModel. When one post reaches several of them, each handler gets the
        // same event instance. A handler that changes fields on that object changes what the later
        // receivers see. handleEventInset takes EVENT_INSETS, like the other fragments here that
        // list that method name.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .fragments
                    .CurrentLocationFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDRESS_SET
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleEventInset",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INSETS
                        .class
                ), }
            )
        );

        // RateBookingViewModel is the only class in the index with a handler for
        // EVENT_BOOKING_RATING_RESPONSE. If it is not registered when that event is posted, no
        // indexed subscriber receives it. The library then posts a NoSubscriberEvent if that
        // option is left at its default.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .RateBookingViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_RATING_RESPONSE
                        .class
                ), }
            )
        );

        // EVENT_MAP_ZOOM is indexed only for this view model. Its other handler takes
        // EVENT_SCREEN_POSITION, which it shares with three other view models. Both handlers use
        // the default posting thread, so they run on whatever thread called post. Any UI work
        // inside them depends on the poster being on the main thread.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .AwaitingDriverViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SCREEN_POSITION
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_ZOOM
                        .class
                ), }
            )
        );

        // GetVehicleMarkers is also indexed for VehicleController, so one post of that request
        // object is delivered to both this cache checker and the controller. Both entries use
        // default priority, so the index sets no order between them. A cache check that has to run
        // before the controller would need a priority or thread mode set in both places, here and
        // on the annotated method.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .feed
                    .cache
                    .CheckGetVehicleMarkersCache
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetVehicleMarkers
                        .class
                ), }
            )
        );

        // EVENT_VEHICLE_BITMAP_LOADED also goes to VehicleDetailViewModel and BookingViewModel.
        // EVENT_DRIVER_BITMAP_LOADED also goes to RateBookingDialogFragment, PayAtEndViewModel and
        // TrackingViewModel. EVENT_BOOKING_CANCELLATION_RESPONSE also goes to TrackingViewModel,
        // BookingListViewModel and BookingConfirmationFragment. Any change to the shape of these
        // event classes affects all of those handlers at once.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .AwaitingDriverController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_CANCELLATION_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_VEHICLE_BITMAP_LOADED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_DRIVER_BITMAP_LOADED
                        .class
                ), }
            )
        );

        // Nine handlers. EVENT_GET_PAYPAL_TOKEN_SUCCESS and EVENT_GET_PAYPAL_TOKEN_ERROR are also
        // indexed for AddCardController and AddPayPalAccountViewModel, so a token result reaches
        // all three when they are registered together. TakePayPalPayment and CheckOrderStatus come
        // from the feed.paypal subpackage, while PayAtEnd and CheckTransactionStatus sit directly
        // in feed. The fully qualified class has to match the parameter type exactly, package
        // included.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .PaymentController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .PayAtEnd
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_PAYPAL_TOKEN_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_PAYPAL_TOKEN_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .TakePayPalPayment
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .CheckTransactionStatus
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .CheckOrderStatus
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_STRIPE_TAKE_PAYMENT
                        .class
                ), }
            )
        );

        // EVENT_COUNTRY_CODES_READY is indexed for this controller and for DialCodeController,
        // AddCardController and BaseAuthController. Each entry has its own handle method. If more
        // than one of these objects is registered, a single post calls each of them once.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .registration
                    .LoginController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_COUNTRY_CODES_READY
                        .class
                ), }
            )
        );

        // EVENT_BOOKING_UPDATE is shared with BookingViewModel. The two vehicle-specification
        // results, success and error, are shared with BookingViewModel, TrackingViewModel and
        // BookingConfirmationFragment. Both the success and the error class need an entry, because
        // the bus matches a handler by the event's class, and a handler for one does not receive
        // the other.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .VehicleDetailViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_UPDATE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_VEHICLE_BITMAP_LOADED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
                        .class
                ), }
            )
        );

        // EVENT_UI_USER_EVENT_MESSAGE goes to eight indexed classes, among them
        // PlaceBookingController, AwaitingDriverController, PayAtEndViewModel, TrackingViewModel
        // and BookingConfirmationFragment. EVENT_CHECK_BOOKING_STATUS_RESPONSE likewise reaches
        // several view models and controllers as well as MainActivity. This view model lives in
        // the viewmodels.hailtoapp subpackage, and the key must use that exact package.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .hailtoapp
                    .AllDoneViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_RESPONSE
                        .class
                ), }
            )
        );

        // First entry to use the three-argument constructor, with ThreadMode.MAIN. The library
        // then delivers EVENT_PROGRESS_VIEW on the Android main thread: it calls the handler
        // directly when the event is posted from that thread and queues it there otherwise. This
        // class is distinct from EVENT_PROGRESS_VIEW_SHOW and EVENT_PROGRESS_VIEW_DISMISS. Those
        // are handled by LoadingViewModel and MainActivity on the default posting thread.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .LoadingController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROGRESS_VIEW
                        .class,
                    ThreadMode.MAIN
                ), }
            )
        );

        // Eight handlers, all named handle and all on the default posting thread. EVENT_MAP_MOVE
        // here is one of several subscriptions to map movement, alongside ConfirmPickupViewModel,
        // CurrentLocationViewModel, VehicleController, TrackingViewModel and
        // LocationPickerFragment. A map move posted from a background thread runs all of those
        // handlers on that background thread, one after another.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .BookingViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_UPDATE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SCREEN_POSITION
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_MOVE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_VEHICLE_BITMAP_LOADED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDRESS_SET
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
                        .class
                ), }
            )
        );

        // A single handler for EVENT_ADDRESS_SET, the same event BookingViewModel,
        // CurrentLocationFragment and UpdateAddressViewModel take. Which of those receive a given
        // post depends only on which objects are registered with the bus at that moment. The index
        // itself has no notion of screens or of lifecycle.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .AddAddressViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDRESS_SET
                        .class
                ), }
            )
        );

        // No other class in the index handles GetTravelPrograms. That request object is therefore
        // delivered only to this cache checker, and only when an instance of it is registered.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .feed
                    .cache
                    .CheckGetTravelProgramsCache
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetTravelPrograms
                        .class
                ), }
            )
        );

        // This view model in viewmodels.userprofile.deleteaccount lists the error result before
        // the success result. The order of SubscriberMethodInfo objects inside the array does not
        // affect delivery, because each event class resolves to its own handle overload. Only one
        // of the two is called for any posted object.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .userprofile
                    .deleteaccount
                    .AreYouSureViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
                        .class
                ), }
            )
        );

        // Show and hide are declared differently. EVENT_UI_SHOW_MESSAGE_DIALOG is forced to the
        // main thread, while EVENT_UI_HIDE_MESSAGE_DIALOG uses the default posting mode. So the
        // hide handler runs on whatever thread posts it. A thread mode changed on the annotated
        // method also has to be changed here, because the index entry is what the bus uses.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .dialogs
                    .CustomMessageDialogFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_SHOW_MESSAGE_DIALOG
                        .class,
                    ThreadMode.MAIN
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_HIDE_MESSAGE_DIALOG
                        .class
                ), }
            )
        );

        // SearchBestOffer is indexed for PlaceBookingController, BookingController,
        // LoyaltyController, CheckSearchBestOfferCache and this controller. One post of that
        // request object is handed to every registered one of them in turn. All use default
        // priority, so the index gives no ordering guarantee among them.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .PromotionController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SearchBestOffer
                        .class
                ), }
            )
        );

        // EVENT_NEW_PROFILE_IMAGE appears only under this view model.
        // EVENT_UPLOAD_PASSENGER_IMAGE_ERROR is also indexed for DrawerViewModel and
        // UserProfileViewModel, so an upload failure reaches each of those three that is
        // registered.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .registration
                    .ProfileImageViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_NEW_PROFILE_IMAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
                        .class
                ), }
            )
        );

        // GetCapVehicleSpecifications is also indexed for VehicleController. As with the other
        // cache checkers in the feed.cache package, the checker and the controller both receive
        // the same request object, with no order set by this index.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .feed
                    .cache
                    .CheckGetCapVehicleSpecificationsCache
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetCapVehicleSpecifications
                        .class
                ), }
            )
        );

        // Only the log-out and initialise events are indexed for ImageController. Its reaction to
        // anything else, such as the bitmap-loaded events other classes handle, is not driven
        // through this bus table.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .ImageController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // Seven handlers. It takes both feed requests (SearchBestOffer, GetBookingVendor) and
        // result events such as EVENT_PAYMENT_METHODS_UPDATED and EVENT_ADDING_PAYMENT_COMPLETE.
        // GetBookingVendor is shared with CheckGetBookingVendorCache, and
        // EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS is shared with four other classes, including
        // RewardsFragment and BookingConfirmationFragment.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .BookingController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SearchBestOffer
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetBookingVendor
                        .class
                ), }
            )
        );

        // ConfirmPickupViewModel only hears EVENT_MAP_MOVE. EVENT_MEETING_POINT_MAP_MOVE, which
        // MeetingPointViewModel handles, is a different class. Posting one never reaches
        // subscribers of the other unless one class extends the other, and that cannot be seen
        // from this table.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .ConfirmPickupViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_MOVE
                        .class
                ), }
            )
        );

        // Mirrors AddAddressViewModel, with a single EVENT_ADDRESS_SET handler. Both view models
        // receive the same address event whenever both are registered.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .UpdateAddressViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDRESS_SET
                        .class
                ), }
            )
        );

        // The same loyalty-transaction pair, success and error, as ApplyRewardFragment, plus
        // handleEventInset for EVENT_INSETS. It lacks the EVENT_SEARCH_LOYALTY_RESPONSE handler
        // that ApplyRewardFragment has.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .fragments
                    .RewardsFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleEventInset",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INSETS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
                        .class
                ), }
            )
        );

        // One of four classes listening for EVENT_COUNTRY_CODES_READY. Each receives the event
        // through its own handle method, independently of the others.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .registration
                    .DialCodeController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_COUNTRY_CODES_READY
                        .class
                ), }
            )
        );

        // Three feed request objects. CreateOpayoCardIdentifier comes from the feed.opayo
        // subpackage, while CreateOpayoSessionKey and SaveOpayoCreditCard sit directly in feed.
        // Moving any of these classes between packages means the qualified names here have to
        // follow, or the lookup of handle with that parameter type fails.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .wallets
                    .OpayoController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .CreateOpayoSessionKey
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .opayo
                        .CreateOpayoCardIdentifier
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SaveOpayoCreditCard
                        .class
                ), }
            )
        );

        // EVENT_PERMISSION_ACTION_REQUEST is indexed here and for CurrentLocationViewModel,
        // MapViewModel, CameraBottomSheetDialogFragment and HailToAppController. A single
        // permission result posted to the bus reaches all registered ones, and each has to ignore
        // requests that are not its own.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .LocationController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PERMISSION_ACTION_REQUEST
                        .class
                ), }
            )
        );

        // EVENT_SAVE_PROFILE_RESPONSE is shared with DrawerViewModel, while
        // EVENT_SAVE_PROFILE_ERROR is indexed only here. A failed save therefore reaches this
        // dialog view model but not DrawerViewModel.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .dialogs
                    .TermsUpdateDialogViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PROFILE_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PROFILE_ERROR
                        .class
                ), }
            )
        );

        // Shares EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR with the card and account view models
        // further down. It also shares EVENT_PAYMENT_METHODS_UPDATED with a number of controllers
        // and screens, among them BookingController, TrackingViewModel and
        // BookingConfirmationFragment.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .paymentmethod
                    .SelectPaymentViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), }
            )
        );

        // EVENT_UI_BOOKING_LIST_UPDATED is shared with BookingListViewModel, and
        // EVENT_NEW_LOCATION with TrackingViewModel. EVENT_MAP_MOVE and
        // EVENT_PERMISSION_ACTION_REQUEST also reach other classes listed in this index.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .CurrentLocationViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_BOOKING_LIST_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PERMISSION_ACTION_REQUEST
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_MOVE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_NEW_LOCATION
                        .class
                ), }
            )
        );

        // Fourteen handlers, the longest list in the index. They cover country codes, PayPal token
        // results, several card-save outcomes (3DS, approval required, errors, added),
        // payment-method updates and default-payment results. Each needs its own handle overload,
        // with a parameter type that matches its line here exactly.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .registration
                    .AddCardController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_COUNTRY_CODES_READY
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_PAYPAL_TOKEN_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_PAYPAL_TOKEN_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PAYPAL_CREDIT_CARD_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PAYPAL_CARD_APPROVAL_REQUIRED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_CREDIT_CARD_3DS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_CREDIT_CARD_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_JUDOPAY_CREDIT_CARD_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UPDATE_PASSENGER_CREDIT_CARD_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_CREDIT_CARD_ADDED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
                        .class
                ), }
            )
        );

        // A single handler for EVENT_DRIVER_BITMAP_LOADED, which AwaitingDriverController,
        // PayAtEndViewModel and TrackingViewModel also receive when registered.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .dialogs
                    .RateBookingDialogFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_DRIVER_BITMAP_LOADED
                        .class
                ), }
            )
        );

        // Seven handlers: two feed requests that it shares with the vehicle cache checkers, then
        // map and car-type events, then the log-out and initialise pair.
        // EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP and EVENT_SHOW_MAP are also indexed for
        // MapViewModel.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .VehicleController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetCapVehicleSpecifications
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetVehicleMarkers
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_MOVE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_MAP
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // Uses the method name handleState rather than handle, and forces
        // EVENT_PLACE_BOOKING_STATE onto the main thread. That is the only entry that takes that
        // event class. handleEventInset for EVENT_INSETS keeps the default posting mode, so the
        // two handlers of this fragment may run on different threads.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .fragments
                    .PlaceBookingFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleState",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PLACE_BOOKING_STATE
                        .class,
                    ThreadMode.MAIN
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleEventInset",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INSETS
                        .class
                ), }
            )
        );

        // Seven handlers. EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE and EVENT_PAYMENT_COMPLETE appear
        // only here. EVENT_PAYMENT_STATE is also indexed for PlaceBookingController,
        // PayAtEndController and HailToAppController.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .PayAtEndViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAY_AT_END_PAYMENT_TYPE_CHANGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_STATE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_DRIVER_BITMAP_LOADED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), }
            )
        );

        // Eleven handlers: nine PayPal request objects from feed.paypal, plus the log-out and
        // initialise pair. Every feed class named here must keep exactly this qualified name,
        // because the bus resolves handle against that exact parameter type on PayPalController.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .wallets
                    .PayPalController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .GetPayPalOAuthToken
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .SavePayPalCreditCard
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .SavePayPayCreditCardUsingToken
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .CheckPayPalCreditCard
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .ConfirmPayPalCreditCard
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .SavePayPalAccount
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .CheckPayPalAccount
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .ConfirmPayPalAccount
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .paypal
                        .SavePayPalAccountUsingToken
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // Nine handlers. EVENT_SAVE_PAYPAL_ACCOUNT_FAILED,
        // EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED and EVENT_SAVE_PAYPAL_ACCOUNT_ADDED are
        // indexed only here. The token results and the default-payment events are shared with
        // AddCardController and the other add-payment view models.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .paymentmethod
                    .AddPayPalAccountViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PAYPAL_ACCOUNT_FAILED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_PAYPAL_TOKEN_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_PAYPAL_TOKEN_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PAYPAL_ACCOUNT_APPROVAL_REQUIRED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PAYPAL_ACCOUNT_ADDED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
                        .class
                ), }
            )
        );

        // Two feed requests from the settings side, GetBlobPreference and AppPreferences. No other
        // entry lists either class, so they reach only SettingsController.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .SettingsController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetBlobPreference
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .AppPreferences
                        .class
                ), }
            )
        );

        // Handles UpdatePassengerCreditCard and SaveJudoPayCreditCardUsingToken, two feed request
        // classes that no other entry lists.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .wallets
                    .JudoPayController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .UpdatePassengerCreditCard
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SaveJudoPayCreditCardUsingToken
                        .class
                ), }
            )
        );

        // EVENT_SAVE_ACCOUNT_ADDED and EVENT_SAVE_ACCOUNT_ERROR appear only here.
        // EVENT_ADDING_PAYMENT_COMPLETE goes to nine indexed classes, among them
        // BookingController, AddCardController, PayAtEndController and HailToAppController. So
        // completing one payment addition can trigger work in many places at once.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .paymentmethod
                    .AddAccountViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_ACCOUNT_ADDED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_ACCOUNT_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
                        .class
                ), }
            )
        );

        // Seven feed requests and no events-package classes. Booking cancellation, route,
        // snap-to-road, car details, car location, rating and release all arrive here as request
        // objects posted to the bus.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .TrackingController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .AppCancelBooking
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetBookingRoute
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetRouteSnapToRoad
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetCarDetails
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetCarLocation
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .RateJourney
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .ReleaseBooking
                        .class
                ), }
            )
        );

        // The two booking-lookup requests, GetAppBookingById and GetAppBookingListForUser, plus
        // the log-out and initialise pair.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .BookingListController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetAppBookingById
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetAppBookingListForUser
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // EVENT_SEARCH_PROMO_RESPONSE is indexed only under this view model.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .PromotionViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SEARCH_PROMO_RESPONSE
                        .class
                ), }
            )
        );

        // Lists the same EVENT_COUNTRY_CODES_READY handler as LoginController and
        // AddCardController. Each SubscriberMethodInfo is resolved against the class it is listed
        // under. A handler declared on this class therefore needs this entry of its own, even when
        // a subclass also has an entry.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .registration
                    .BaseAuthController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_COUNTRY_CODES_READY
                        .class
                ), }
            )
        );

        // Wallet requests (GetMyWallet, SetDefaultPaymentMethod, ValidateAccount, SaveAccount,
        // DeletePaymentMethod) together with the log-out and initialise pair. None of the five
        // requests is listed under any other class.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .wallets
                    .WalletController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetMyWallet
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SetDefaultPaymentMethod
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .ValidateAccount
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SaveAccount
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .DeletePaymentMethod
                        .class
                ), }
            )
        );

        // Another listener for SearchBestOffer, making five in all. Without a priority, the cache
        // check runs in no set order relative to the controllers that take the same request.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .feed
                    .cache
                    .CheckSearchBestOfferCache
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SearchBestOffer
                        .class
                ), }
            )
        );

        // Unlike the other controllers that take EVENT_LOG_OUT, EventController has no
        // EVENT_INITIALISE handler indexed.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .EventController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), }
            )
        );

        // EVENT_PROGRESS_VIEW_SHOW and EVENT_PROGRESS_VIEW_DISMISS are also indexed for
        // MainActivity, so both react to the same show or dismiss post. EVENT_PROGRESS_TEXT
        // appears only here.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .LoadingViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROGRESS_VIEW_SHOW
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROGRESS_VIEW_DISMISS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROGRESS_TEXT
                        .class
                ), }
            )
        );

        // Pairs with LoyaltyController, which also handles GetLoyaltyTransactions. Both receive
        // each posted request object.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .feed
                    .cache
                    .CheckGetLoyaltyTransactionsCache
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetLoyaltyTransactions
                        .class
                ), }
            )
        );

        // Four handlers, each also taken by other add-payment view models.
        // EVENT_SAVE_CREDIT_CARD_ADDED reaches AddCardController and AddMyPosCardViewModel as
        // well, so a saved card notifies every registered one of them.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .paymentmethod
                    .AddStripeCardViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_CREDIT_CARD_ADDED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
                        .class
                ), }
            )
        );

        // Thirteen handlers, covering taxi location, tracking markers, vehicle markers, routes,
        // map configuration, padding, bounds, camera moves, permissions and screen-position
        // requests. For example, getSubscriberInfo(MapViewModel.class) returns this entry, and the
        // bus builds thirteen subscriptions from it when a MapViewModel is registered.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .MapViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CLEAR_TAXI_LOCATION
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_TAXI_LOCATION
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_TRACKING_MARKERS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_VEHICLE_MARKERS_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHANGE_SHOWN_CAR_TYPE_MAIN_MAP
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_ROUTE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_CONFIG
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_UPDATE_MAP_PADDING
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_MAP
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_BOUNDS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MOVE_MAP_POSITION
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PERMISSION_ACTION_REQUEST
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_SCREEN_POSITION
                        .class
                ), }
            )
        );

        // Thirteen handlers, from booking status and cancellation through car location, route and
        // snap-to-road responses to map moves and vehicle-specification results. The success and
        // error classes for vehicle specifications each need their own line, as they are separate
        // event types.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .TrackingViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_CANCELLATION_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_NEW_LOCATION
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_CAR_LOCATION
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_CAR_DETAILS_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_POINT_SNAP_TO_ROAD_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_BOOKING_ROUTE_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_MOVE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_DRIVER_BITMAP_LOADED
                        .class
                ), }
            )
        );

        // GetGoogleRoute is listed only here. The request is delivered to this cache checker
        // alone.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .feed
                    .cache
                    .CheckGetGoogleRouteCache
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetGoogleRoute
                        .class
                ), }
            )
        );

        // Twelve handlers. EVENT_UI_SHOW_TOAST, EVENT_UI_HIDE_TOAST and EVENT_SET_ACTION_BAR_TITLE
        // are forced onto the main thread, while the other nine run on the posting thread.
        // EVENT_CONNECTIVITY_CHECK is shared with BadNetworkViewModel, and the progress show and
        // dismiss events are shared with LoadingViewModel.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .activities
                    .MainActivity
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROGRESS_VIEW_SHOW
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROGRESS_VIEW_DISMISS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_STATE_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_READY
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_FRAGMENT_READY
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_NAVIGATION_FAB
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CONNECTIVITY_CHECK
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_SHOW_TOAST
                        .class,
                    ThreadMode.MAIN
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_HIDE_TOAST
                        .class,
                    ThreadMode.MAIN
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_ACTION_BAR_TITLE
                        .class,
                    ThreadMode.MAIN
                ), }
            )
        );

        // Three payment-result handlers shared with the other add-payment classes. It has no
        // card-save or default-dialog handlers of its own.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .registration
                    .AddPaymentRegisterCardViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), }
            )
        );

        // SubscriberExceptionEvent is posted by the bus itself when a subscriber method throws,
        // with the library's default settings. So this controller receives failures raised by any
        // of the handlers listed in this index. If this handler in turn throws, the library logs
        // the error rather than posting another SubscriberExceptionEvent, so no loop forms.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .CrashlyticsController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    org.greenrobot.eventbus.SubscriberExceptionEvent
                        .class
                ), }
            )
        );

        // EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR appears only here. The other four events are the
        // shared card-added and default-payment set, which the Stripe and generic card view models
        // also handle.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .paymentmethod
                    .AddMyPosCardViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_CREDIT_CARD_ADDED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_MY_POS_CREDIT_CARD_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SHOW_DEFAULT_PAYMENT_DIALOG
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_DEFAULT_PAYMENT_RESPONSE_ERROR
                        .class
                ), }
            )
        );

        // When the bus collects handlers for a registered object, it also looks up that object's
        // superclasses in this index. A registered subclass of BaseViewModel therefore gets these
        // two handlers from this entry, in addition to those listed under its own class. Each
        // method is resolved on the class it is listed under.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .BaseViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleEventInset",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INSETS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PREFERENCES_DOWNLOADED
                        .class
                ), }
            )
        );

        // Profile requests (LegacyLogin, GetMyProfile, CheckForceUpdate, UploadPassengerImage)
        // plus the log-out and initialise pair. None of the four requests appears under any other
        // class.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .ProfileController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .LegacyLogin
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetMyProfile
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .CheckForceUpdate
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .UploadPassengerImage
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // GetBookingVendor is also indexed for BookingController, so one post reaches both the
        // cache checker and the controller.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .feed
                    .cache
                    .CheckGetBookingVendorCache
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetBookingVendor
                        .class
                ), }
            )
        );

        // Only the log-out and initialise pair is indexed for ServiceController.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .ServiceController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // One of four view models taking EVENT_SCREEN_POSITION, each through its own handle
        // method.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .PlaceBookingViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SCREEN_POSITION
                        .class
                ), }
            )
        );

        // Six handlers. EVENT_PAYMENT_STATE, EVENT_ADDING_PAYMENT_COMPLETE and
        // EVENT_PAYMENT_METHODS_UPDATED are also taken by HailToAppController, and
        // EVENT_UI_USER_EVENT_MESSAGE by several screens.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .PayAtEndController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_STATE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // A single feed request, SaveMyPosCreditCardUsingToken, which no other entry lists.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .wallets
                    .MyPosController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SaveMyPosCreditCardUsingToken
                        .class
                ), }
            )
        );

        // Same two-handler shape as CurrentLocationFragment, a handle overload plus
        // handleEventInset. Here the handle overload takes EVENT_MAP_MOVE instead of
        // EVENT_ADDRESS_SET.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .fragments
                    .LocationPickerFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_MOVE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleEventInset",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INSETS
                        .class
                ), }
            )
        );

        // Seven handlers. EVENT_SET_UP_SIDE_MENU and EVENT_DRAWER_BACKGROUND_BITMAP_LOADED appear
        // only here. The profile-image and upload events are also indexed for
        // UserProfileViewModel.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .DrawerViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SAVE_PROFILE_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_SET_UP_SIDE_MENU
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROFILE_IMAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_DRAWER_BACKGROUND_BITMAP_LOADED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROFILE_BITMAP_LOADED
                        .class
                ), }
            )
        );

        // Each of its four event classes is also indexed for DrawerViewModel. A profile image or
        // upload result therefore reaches both view models when both are registered.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .userprofile
                    .UserProfileViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROFILE_IMAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PROFILE_BITMAP_LOADED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UPLOAD_PASSENGER_IMAGE_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UPLOAD_PASSENGER_IMAGE_ERROR
                        .class
                ), }
            )
        );

        // Five handlers, including both the list response and the list error for bookings for the
        // user. EVENT_BOOKING_CANCELLATION_RESPONSE is shared with AwaitingDriverController,
        // TrackingViewModel and BookingConfirmationFragment.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .BookingListViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_LIST_FOR_USER_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_LIST_FOR_USER_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_BOOKING_LIST_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_CANCELLATION_RESPONSE
                        .class
                ), }
            )
        );

        // EVENT_UI_UPDATE_MAP_PADDING is also indexed for MapViewModel, so a padding change
        // reaches both the meeting-point map fragment and the main map view model.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .fragments
                    .MeetingPointMapViewChildFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_UPDATE_MAP_PADDING
                        .class
                ), }
            )
        );

        // Shares SearchBestOffer with four other classes and GetLoyaltyTransactions with its cache
        // checker. It also takes the log-out and initialise pair.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .LoyaltyController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .SearchBestOffer
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .feed
                        .GetLoyaltyTransactions
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_LOG_OUT
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INITIALISE
                        .class
                ), }
            )
        );

        // A single EVENT_PERMISSION_ACTION_REQUEST handler, one of five indexed for that event.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .dialogs
                    .CameraBottomSheetDialogFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PERMISSION_ACTION_REQUEST
                        .class
                ), }
            )
        );

        // EVENT_MEETING_POINT_MAP_MOVE and EVENT_MAP_MEETING_POINT_CLICKED appear only under this
        // view model.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .MeetingPointViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MEETING_POINT_MAP_MOVE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_MAP_MEETING_POINT_CLICKED
                        .class
                ), }
            )
        );

        // Ten handlers, nine named handle plus handleEventInset. They cover payment methods,
        // cancellation, release, user messages, booking status, vehicle specifications and loyalty
        // transactions. EVENT_RELEASE_BOOKING_RESPONSE appears only here.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .ui
                    .fragments
                    .BookingConfirmationFragment
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handleEventInset",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_INSETS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_BOOKING_CANCELLATION_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_RELEASE_BOOKING_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_UI_USER_EVENT_MESSAGE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CHECK_BOOKING_STATUS_RESPONSE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CAP_VEHICLE_SPECIFICATIONS_ERROR
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_SUCCESS
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_GET_LOYALTY_CARD_TRANSACTIONS_ERROR
                        .class
                ), }
            )
        );

        // Four handlers: permission results and the three payment events it shares with
        // PayAtEndController.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .services
                    .HailToAppController
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PERMISSION_ACTION_REQUEST
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_ADDING_PAYMENT_COMPLETE
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_METHODS_UPDATED
                        .class
                ), new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_PAYMENT_STATE
                        .class
                ), }
            )
        );

        // Last entry. EVENT_CONNECTIVITY_CHECK is shared with MainActivity.
        putIndex(
            new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(
                com
                    .ralvirex
                    .premiumapp3
                    .viewmodels
                    .BadNetworkViewModel
                    .class,
                true,
                new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] { new org.greenrobot.eventbus.meta.SubscriberMethodInfo(
                    "handle",
                    com
                        .ralvirex
                        .premiumapp3
                        .events
                        .EVENT_CONNECTIVITY_CHECK
                        .class
                ), }
            )
        );
    }

    /**
     * Keys the entry by the class it describes, so callers pass only the info object and cannot
     * file it under a different key. It is private and called only from the static block, which is
     * why the map is never changed once class loading ends.
     */
    private static void putIndex(
        SubscriberInfo info) {
        // HashMap.put replaces any earlier entry for the same class without warning. Listing a
        // class twice keeps only the last entry given.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Called by the bus with the class of an object being registered, and again for each
     * superclass as the bus walks up the hierarchy. For example, MainActivity.class returns the
     * twelve-handler entry. A class with no key here, such as an unlisted subclass, returns null,
     * and the library then scans that class by reflection, provided its builder does not force
     * index-only lookups.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(
        Class<?> subscriberClass) {
        // The lookup is a single exact-key read: no subclass or interface matching happens here.
        // The bus handles inheritance by calling again with each superclass.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A hit means the class was listed in the static block. Its SubscriberInfo is shared
        // across calls, so repeated registrations of the same class get the same instance back.
        if (info != null) {
            // The bus turns this into subscriber methods by resolving each listed name and event
            // type on the class.
            return info;
        } else {
            // Null tells the bus the index has nothing for this class. What happens next is
            // decided by how the bus was configured, not here.
            return null;
        }
    }
}
