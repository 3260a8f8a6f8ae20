/*
 * Declares bindings for the app's dialog and bottom-sheet layouts, all built on PlainBinding with
 * the binding component and the dialog's root view. Classes with a body find their views by id
 * once, in the constructor, searching only under that root, so the same id name, such as title or
 * message, resolves separately in each layout. Classes without a body keep only the root. Each val
 * is non-null, so if a layout lacks one of the ids, building the binding fails instead of leaving
 * a null field for later.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of dialog_about_card_selection; it gains views with its dialog. */
class DialogAboutCardSelectionBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_chat_room_confirmation_with_icon; it gains views with its dialog. */
class DialogChatRoomConfirmationWithIconBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_chat_room_guest_user, shown by GuestChatStatisticDialog. */
class DialogChatRoomGuestUserBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Both buttons are only exposed; their click handling is left to whoever holds the binding.
     */
    val signIn: Button = root.findViewById(R.id.sign_in)
    val register: Button = root.findViewById(R.id.register)
}

/** Binding of dialog_chat_room_reader_reconnect, shown by ReaderReconnectDialog. */
class DialogChatRoomReaderReconnectBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * A TextView rather than a dedicated timer widget, so any countdown text has to be written
     * into it from outside.
     */
    val timer: TextView = root.findViewById(R.id.timer)
}

/** Binding of dialog_code, shown by CodeDialogFragment. */
class DialogCodeBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val title: TextView = root.findViewById(R.id.title)
    /**
     * EditText and ProgressBar are written fully qualified because only Button and TextView are
     * imported in this file.
     */
    val codeInput: android.widget.EditText = root.findViewById(R.id.code_input)
    /**
     * Found alongside the input and buttons; its visibility is not set here.
     */
    val loading: android.widget.ProgressBar = root.findViewById(R.id.loading)
    val applyButton: Button = root.findViewById(R.id.apply_button)
    val closeButton: Button = root.findViewById(R.id.close_button)
}

/** Binding of dialog_confirmation, shown by ConfirmationDialogDispatcher. */
class DialogConfirmationBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Title, message and both buttons get no text or listeners from this class; all content is set
     * by the caller.
     */
    val title: TextView = root.findViewById(R.id.title)
    val message: TextView = root.findViewById(R.id.message)
    val positiveButton: Button = root.findViewById(R.id.positive_button)
    val negativeButton: Button = root.findViewById(R.id.negative_button)
}

/** Binding of dialog_confirmation2; it gains views with its dialog. */
class DialogConfirmation2Binding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_confirmation3; it gains views with its dialog. */
class DialogConfirmation3Binding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_confirmation4; it gains views with its dialog. */
class DialogConfirmation4Binding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_confirmation5; it gains views with its dialog. */
class DialogConfirmation5Binding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_confirmation_private_chat_accepted, shown by PrivateChatAcceptedDialog. */
class DialogConfirmationPrivateChatAcceptedBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val message: TextView = root.findViewById(R.id.message)
    val goLive: Button = root.findViewById(R.id.go_live)
}

/** Binding of dialog_confirmation_with_icon, shown by MessageWithIconDialog. */
class DialogConfirmationWithIconBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Typed as android.widget.ImageView, fully qualified for the same missing import as in
     * DialogCodeBinding.
     */
    val icon: android.widget.ImageView = root.findViewById(R.id.icon)
    val message: TextView = root.findViewById(R.id.message)
    val button: Button = root.findViewById(R.id.button)
}

/** Binding of dialog_end_chat_room_statistic, shown by EndChatStatisticDialog. */
class DialogEndChatRoomStatisticBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * statistic is a single TextView, so any numbers shown are formatted into one string before
     * being set.
     */
    val statistic: TextView = root.findViewById(R.id.statistic)
    val otherRooms: Button = root.findViewById(R.id.other_rooms)
    val home: Button = root.findViewById(R.id.home)
}

/** Binding of dialog_error_info; it gains views with its dialog. */
class DialogErrorInfoBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_invalid_discount_code, shown by ShopFragment. */
class DialogInvalidDiscountCodeBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * These share id names with DialogPurchaseResultBinding's title and closeButton, but they are
     * found under a different layout root, so they never collide.
     */
    val title: TextView = root.findViewById(R.id.title)
    val description: TextView = root.findViewById(R.id.description)
    val closeButton: Button = root.findViewById(R.id.close_button)
}

/** Binding of dialog_lgbtq; it gains views with its dialog. */
class DialogLgbtqBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_live_confirmation: the question and its two buttons. */
class DialogLiveConfirmationBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * The names are positive and negative here, versus positiveButton and negativeButton in
     * DialogConfirmationBinding. The ids differ, so the two layouts are not interchangeable.
     */
    val message: TextView = root.findViewById(R.id.message)
    val positive: Button = root.findViewById(R.id.positive)
    val negative: Button = root.findViewById(R.id.negative)
}

/** Binding of dialog_loading; it gains views with its dialog. */
class DialogLoadingBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_message, shown by MessageDialogDispatcher. */
class DialogMessageBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val message: TextView = root.findViewById(R.id.message)
    val button: Button = root.findViewById(R.id.button)
}

/** Binding of dialog_permission, shown by PermissionDialog. */
class DialogPermissionBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Three views with no defaults here: the message and both button labels come from the layout
     * or from the caller.
     */
    val message: TextView = root.findViewById(R.id.message)
    val settingsButton: Button = root.findViewById(R.id.settings_button)
    val cancelButton: Button = root.findViewById(R.id.cancel_button)
}

/** Binding of dialog_purchase_result, shown by PurchaseStatusDialog. */
class DialogPurchaseResultBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val title: TextView = root.findViewById(R.id.title)
    val message: TextView = root.findViewById(R.id.message)
    val closeButton: Button = root.findViewById(R.id.close_button)
}

/** Binding of dialog_rate, shown by RateDialogFragment. */
class DialogRateBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Only the two choice buttons are bound; any other widget in the layout is not reachable
     * through this class.
     */
    val rateButton: Button = root.findViewById(R.id.rate_button)
    val laterButton: Button = root.findViewById(R.id.later_button)
}

/** Binding of dialog_reading_info; it gains views with its dialog. */
class DialogReadingInfoBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of dialog_register_permissions_bottom_sheet, shown by the sign-in PermissionDialog. */
class DialogRegisterPermissionsBottomSheetBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Only the WebView is bound; what page it loads is not decided by this binding.
     */
    val webView: WebView = root.findViewById(R.id.web_view)
}

/** Binding of dialog_register_permissions_iys_bottom_sheet, shown by IysPermissionDialog. */
class DialogRegisterPermissionsIysBottomSheetBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val webView: WebView = root.findViewById(R.id.web_view)
    /**
     * The three consent boxes are independent CheckBoxes, so any number from none to all three can
     * be ticked, and reading them is left to the caller.
     */
    val checkSms: CheckBox = root.findViewById(R.id.check_sms)
    val checkEmail: CheckBox = root.findViewById(R.id.check_email)
    val checkWhatsapp: CheckBox = root.findViewById(R.id.check_whatsapp)
    /**
     * buttonConfirm has no listener here; confirming and reading the three boxes are the caller's
     * job.
     */
    val buttonConfirm: Button = root.findViewById(R.id.button_confirm)
}

/** Binding of dialog_store_product, shown by StoreProductDialogFragment. */
class DialogStoreProductBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * label, text, price and remainingTime are plain TextViews, so prices and time left arrive as
     * already formatted strings.
     */
    val label: TextView = root.findViewById(R.id.label)
    val text: TextView = root.findViewById(R.id.text)
    val price: TextView = root.findViewById(R.id.price)
    val remainingTime: TextView = root.findViewById(R.id.remaining_time)
    val buyButton: Button = root.findViewById(R.id.buy_button)
    val closeButton: Button = root.findViewById(R.id.close_button)
}

/** Binding of dialog_video_player_camping_player, shown by VideoDialogFragment. */
class DialogVideoPlayerCampingPlayerBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Typed as ExoPlayer 2's PlayerView and written fully qualified; the binding attaches no
     * player to it.
     */
    val playerView: com.google.android.exoplayer2.ui.PlayerView = root.findViewById(R.id.player_view)
    /**
     * Declared as a plain View, so the close control can be any view type, not only a Button.
     */
    val closeButton: View = root.findViewById(R.id.close_button)
}

/** Binding of dialog_whatsapp_appointment_aggrement; it gains views with its dialog. */
class DialogWhatsappAppointmentAggrementBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)

/** Binding of user_profile_photo_add_remove_dialog, shown by the profile edit screen. */
class UserProfilePhotoAddRemoveDialogBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    /**
     * Three buttons for adding, removing or cancelling; all handling is set by the caller.
     */
    val addPhotoButton: Button = root.findViewById(R.id.add_photo_button)
    val removePhotoButton: Button = root.findViewById(R.id.remove_photo_button)
    val cancelButton: Button = root.findViewById(R.id.cancel_button)
}
