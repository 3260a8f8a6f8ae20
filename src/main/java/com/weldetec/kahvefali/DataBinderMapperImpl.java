/*
 * Maps Android layout resource ids to data binding objects for 158 layouts. A static
 * SparseIntArray turns each R.layout id into a dense internal id from 1 to 158. The single-view
 * getDataBinder looks that id up, rejects a root view without a tag, and picks one of four private
 * group methods by (id - 1) / 50. The chosen method compares the root view's tag with one fixed
 * string and either constructs the matching binding class or throws. Unregistered ids give null
 * rather than an error, while a registered id with a missing or wrong tag throws. The lookup table
 * is the only shared state: it is filled in the static initializer and only read afterwards.
 */
package com.weldetec.kahvefali;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.weldetec.kahvefali.databinding.ActivityNotificationsBinding;
import com.weldetec.kahvefali.databinding.DialogCodeBinding;
import com.weldetec.kahvefali.databinding.DialogLoadingBinding;
import com.weldetec.kahvefali.databinding.FragmentCardSelectionBinding;
import com.weldetec.kahvefali.databinding.FragmentLiveChatReaderReportBinding;
import com.weldetec.kahvefali.databinding.FragmentTagFilterCreditBinding;
import com.weldetec.kahvefali.databinding.IncludeReadingDetailStatusBinding;
import com.weldetec.kahvefali.databinding.ItemFavouriteReaderBinding;
import com.weldetec.kahvefali.databinding.ItemMembershipInfoBinding;
import com.weldetec.kahvefali.databinding.ItemMessageTagBinding;
import com.weldetec.kahvefali.databinding.ItemReaderReviewsTitleBinding;
import com.weldetec.kahvefali.databinding.ItemVerticalFeedChatRoomDetailedBinding;
import com.weldetec.kahvefali.databinding.ActivityPhotoBindingImpl;
import com.weldetec.kahvefali.databinding.DialogConfirmation2Binding;
import com.weldetec.kahvefali.databinding.DialogMessageBinding;
import com.weldetec.kahvefali.databinding.FragmentChatRoomListBinding;
import com.weldetec.kahvefali.databinding.FragmentPermissionBinding;
import com.weldetec.kahvefali.databinding.FragmentTagFilterMenuBinding;
import com.weldetec.kahvefali.databinding.IncludeReadingDetailTextBinding;
import com.weldetec.kahvefali.databinding.ItemFeedBannerBinding;
import com.weldetec.kahvefali.databinding.ItemMembershipProgressBarBinding;
import com.weldetec.kahvefali.databinding.ItemMessageTagsBinding;
import com.weldetec.kahvefali.databinding.ItemReaderTagListEndBinding;
import com.weldetec.kahvefali.databinding.UserProfilePhotoAddRemoveDialogBinding;
import com.weldetec.kahvefali.databinding.ActivityBecomeReaderBinding;
import com.weldetec.kahvefali.databinding.ActivityBlockedReaderBinding;
import com.weldetec.kahvefali.databinding.ActivityChatRoomLiveBinding;
import com.weldetec.kahvefali.databinding.ActivityContactUsBindingImpl;
import com.weldetec.kahvefali.databinding.ActivityEnterMailAfterFacebookLoginBinding;
import com.weldetec.kahvefali.databinding.ActivityFavouriteReaderBindingImpl;
import com.weldetec.kahvefali.databinding.ActivityForgotPasswordBinding;
import com.weldetec.kahvefali.databinding.ActivityInstitutionalBindingImpl;
import com.weldetec.kahvefali.databinding.ActivityLiveBinding;
import com.weldetec.kahvefali.databinding.ActivityMainBindingImpl;
import com.weldetec.kahvefali.databinding.ActivityMembershipMessageBinding;
import com.weldetec.kahvefali.databinding.ActivityMembershipStatusBinding;
import com.weldetec.kahvefali.databinding.ActivityNotificationBindingImpl;
import com.weldetec.kahvefali.databinding.ActivityProfileEditBinding;
import com.weldetec.kahvefali.databinding.DialogConfirmation3Binding;
import com.weldetec.kahvefali.databinding.DialogPermissionBinding;
import com.weldetec.kahvefali.databinding.FragmentChatRoomLiveBinding;
import com.weldetec.kahvefali.databinding.FragmentPermissionsBinding;
import com.weldetec.kahvefali.databinding.FragmentTagFilterPickerBinding;
import com.weldetec.kahvefali.databinding.ItemAboutCardSelectionSubTitleBinding;
import com.weldetec.kahvefali.databinding.ItemFeedChatRoomDetailedBinding;
import com.weldetec.kahvefali.databinding.ItemMembershipUpgradedBinding;
import com.weldetec.kahvefali.databinding.ItemMessageTypingBinding;
import com.weldetec.kahvefali.databinding.ItemReadersBadgeBinding;
import com.weldetec.kahvefali.databinding.ActivityReaderSearchBindingImpl;
import com.weldetec.kahvefali.databinding.DialogConfirmation4Binding;
import com.weldetec.kahvefali.databinding.DialogPurchaseResultBinding;
import com.weldetec.kahvefali.databinding.FragmentFeedBinding;
import com.weldetec.kahvefali.databinding.FragmentPhotoZoomBinding;
import com.weldetec.kahvefali.databinding.FragmentTagFilterSortingBinding;
import com.weldetec.kahvefali.databinding.ItemAboutCardSelectionTitleBinding;
import com.weldetec.kahvefali.databinding.ItemFeedGridLayoutListBinding;
import com.weldetec.kahvefali.databinding.ItemMessageBinding;
import com.weldetec.kahvefali.databinding.ItemMethodBinding;
import com.weldetec.kahvefali.databinding.ItemReadingAudioBinding;
import com.weldetec.kahvefali.databinding.ActivityRegisterBinding;
import com.weldetec.kahvefali.databinding.DialogConfirmation5Binding;
import com.weldetec.kahvefali.databinding.DialogRateBinding;
import com.weldetec.kahvefali.databinding.FragmentFilterCreditBinding;
import com.weldetec.kahvefali.databinding.FragmentProfileBinding;
import com.weldetec.kahvefali.databinding.IncludeChatRoomListBinding;
import com.weldetec.kahvefali.databinding.ItemAboutReaderBinding;
import com.weldetec.kahvefali.databinding.ItemFeedGridTypeListItemBinding;
import com.weldetec.kahvefali.databinding.ItemMessageCreditDecreasingBinding;
import com.weldetec.kahvefali.databinding.ItemNotificationBinding;
import com.weldetec.kahvefali.databinding.ItemReadingBinding;
import com.weldetec.kahvefali.databinding.ActivityResetPasswordBinding;
import com.weldetec.kahvefali.databinding.DialogConfirmationBinding;
import com.weldetec.kahvefali.databinding.DialogReadingInfoBinding;
import com.weldetec.kahvefali.databinding.FragmentFilterMenuBinding;
import com.weldetec.kahvefali.databinding.FragmentReaderDetailBinding;
import com.weldetec.kahvefali.databinding.IncludeOutputButtonBinding;
import com.weldetec.kahvefali.databinding.ItemBadgeReaderBinding;
import com.weldetec.kahvefali.databinding.ItemFeedHorizontalListBinding;
import com.weldetec.kahvefali.databinding.ItemMessageImageBinding;
import com.weldetec.kahvefali.databinding.ItemReaderBinding;
import com.weldetec.kahvefali.databinding.ItemReadingInfoPhotoBinding;
import com.weldetec.kahvefali.databinding.ActivitySettingsBinding;
import com.weldetec.kahvefali.databinding.DialogConfirmationPrivateChatAcceptedBinding;
import com.weldetec.kahvefali.databinding.DialogRegisterPermissionsBottomSheetBinding;
import com.weldetec.kahvefali.databinding.FragmentFilterPickerBinding;
import com.weldetec.kahvefali.databinding.FragmentReaderListBinding;
import com.weldetec.kahvefali.databinding.IncludeRateReadingBinding;
import com.weldetec.kahvefali.databinding.ItemBannerIndicatorBinding;
import com.weldetec.kahvefali.databinding.ItemFeedImageListBinding;
import com.weldetec.kahvefali.databinding.ItemMessageImageRemoteBinding;
import com.weldetec.kahvefali.databinding.ItemReaderConsultingTypesBinding;
import com.weldetec.kahvefali.databinding.ItemSearchedReaderBinding;
import com.weldetec.kahvefali.databinding.ActivitySignInBindingImpl;
import com.weldetec.kahvefali.databinding.DialogConfirmationWithIconBinding;
import com.weldetec.kahvefali.databinding.DialogRegisterPermissionsIysBottomSheetBinding;
import com.weldetec.kahvefali.databinding.FragmentFilterSortingBinding;
import com.weldetec.kahvefali.databinding.FragmentReaderListPagerBinding;
import com.weldetec.kahvefali.databinding.IncludeReaderFooterDoubleBinding;
import com.weldetec.kahvefali.databinding.ItemBlockedReaderBinding;
import com.weldetec.kahvefali.databinding.ItemFeedReaderDetailedBinding;
import com.weldetec.kahvefali.databinding.ItemMessageNotificationBinding;
import com.weldetec.kahvefali.databinding.ItemReaderDetailBadgeBinding;
import com.weldetec.kahvefali.databinding.ItemStoreProductWithHeaderBinding;
import com.weldetec.kahvefali.databinding.ActivityTransactionHistoryBindingImpl;
import com.weldetec.kahvefali.databinding.DialogEndChatRoomStatisticBinding;
import com.weldetec.kahvefali.databinding.DialogStoreProductBinding;
import com.weldetec.kahvefali.databinding.FragmentInboxBinding;
import com.weldetec.kahvefali.databinding.FragmentReaderReadingTypeBinding;
import com.weldetec.kahvefali.databinding.IncludeReaderFooterSingleBinding;
import com.weldetec.kahvefali.databinding.ItemCameraPhotoBinding;
import com.weldetec.kahvefali.databinding.ItemFeedSingleImageBinding;
import com.weldetec.kahvefali.databinding.ItemMessagePrivateChatApprovedBinding;
import com.weldetec.kahvefali.databinding.ItemReaderInfoBinding;
import com.weldetec.kahvefali.databinding.ItemStoreProductWithoutHeaderBinding;
import com.weldetec.kahvefali.databinding.DialogAboutCardSelectionBinding;
import com.weldetec.kahvefali.databinding.DialogErrorInfoBinding;
import com.weldetec.kahvefali.databinding.DialogVideoPlayerCampingPlayerBinding;
import com.weldetec.kahvefali.databinding.FragmentInboxChatsBinding;
import com.weldetec.kahvefali.databinding.FragmentReaderTagListBinding;
import com.weldetec.kahvefali.databinding.IncludeReaderStatusIndicatorBinding;
import com.weldetec.kahvefali.databinding.ItemChatBinding;
import com.weldetec.kahvefali.databinding.ItemHorizontalWithIndicatorBinding;
import com.weldetec.kahvefali.databinding.ItemMessageRateBinding;
import com.weldetec.kahvefali.databinding.ItemReaderLanguagesBinding;
import com.weldetec.kahvefali.databinding.ItemTagBinding;
import com.weldetec.kahvefali.databinding.DialogChatRoomConfirmationWithIconBinding;
import com.weldetec.kahvefali.databinding.DialogInvalidDiscountCodeBinding;
import com.weldetec.kahvefali.databinding.DialogWhatsappAppointmentAggrementBinding;
import com.weldetec.kahvefali.databinding.FragmentInboxReadingsBinding;
import com.weldetec.kahvefali.databinding.FragmentReadersBadgesBinding;
import com.weldetec.kahvefali.databinding.IncludeReadingDetailAudioBinding;
import com.weldetec.kahvefali.databinding.ItemChatRoomHeaderBinding;
import com.weldetec.kahvefali.databinding.ItemLanguageBinding;
import com.weldetec.kahvefali.databinding.ItemMessageReadingRequestBinding;
import com.weldetec.kahvefali.databinding.ItemReaderListEndBinding;
import com.weldetec.kahvefali.databinding.ItemTagLanguageBinding;
import com.weldetec.kahvefali.databinding.DialogChatRoomGuestUserBinding;
import com.weldetec.kahvefali.databinding.DialogLgbtqBinding;
import com.weldetec.kahvefali.databinding.FragmentBecomeReaderWelcomeBinding;
import com.weldetec.kahvefali.databinding.FragmentLiveCallBinding;
import com.weldetec.kahvefali.databinding.FragmentReadingDetailBinding;
import com.weldetec.kahvefali.databinding.IncludeReadingDetailButtonsBinding;
import com.weldetec.kahvefali.databinding.ItemChatRoomLiveMessageBinding;
import com.weldetec.kahvefali.databinding.ItemListEndedChatRoomDetailedBinding;
import com.weldetec.kahvefali.databinding.ItemMessageRemoteBinding;
import com.weldetec.kahvefali.databinding.ItemReaderReadingMethodsBinding;
import com.weldetec.kahvefali.databinding.ItemTagReaderBinding;
import com.weldetec.kahvefali.databinding.DialogChatRoomReaderReconnectBinding;
import com.weldetec.kahvefali.databinding.DialogLiveConfirmationBinding;
import com.weldetec.kahvefali.databinding.FragmentCallRequestBinding;
import com.weldetec.kahvefali.databinding.FragmentLiveChatBinding;
import com.weldetec.kahvefali.databinding.FragmentShopBinding;
import com.weldetec.kahvefali.databinding.IncludeReadingDetailReaderHeaderBinding;
import com.weldetec.kahvefali.databinding.ItemDateHeaderBinding;
import com.weldetec.kahvefali.databinding.ItemMembershipBonusBinding;
import com.weldetec.kahvefali.databinding.ItemMessageSystemBinding;
import com.weldetec.kahvefali.databinding.ItemReaderReviewBinding;
import com.weldetec.kahvefali.databinding.ItemTransactionHistoryBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the data binding library's DataBinderMapper through five overrides: collectDependencies,
 * two getDataBinder overloads, getLayoutId and convertBrIdToString. The four private group methods
 * are called only from the single-view getDataBinder, which keeps each switch down to at most 50
 * cases.
 */
public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Internal ids start at 1, not 0. SparseIntArray.get returns 0 for an absent key, and getDataBinder treats 0
   * as "not a layout of this mapper". The ids run without gaps up to 158, following the
   * alphabetical order of the layout file names. getDataBinder groups them by (id - 1) / 50, so inserting a
   * layout in the middle renumbers every later id and can push a layout across a group boundary
   * into a method with no case for it.
   */
  private static final int LAYOUT_ACTIVITYBECOMEREADER = 1;

  /**
   * Id 2 gives (2 - 1) / 50 = 0, so getDataBinder sends it to bindFirstGroup. Each constant's
   * value must equal the value its put call stores, and its case must sit in the group method that
   * this quotient picks.
   */
  private static final int LAYOUT_ACTIVITYBLOCKEDREADER = 2;

  private static final int LAYOUT_ACTIVITYCHATROOMLIVE = 3;

  /**
   * Id 4 is the first constant whose case constructs a class with the Impl suffix,
   * ActivityContactUsBindingImpl. The constant name is the layout name activity_contact_us with
   * its underscores dropped and its letters upper-cased.
   */
  private static final int LAYOUT_ACTIVITYCONTACTUS = 4;

  private static final int LAYOUT_ACTIVITYENTERMAILAFTERFACEBOOKLOGIN = 5;

  private static final int LAYOUT_ACTIVITYFAVOURITEREADER = 6;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 7;

  private static final int LAYOUT_ACTIVITYINSTITUTIONAL = 8;

  private static final int LAYOUT_ACTIVITYLIVE = 9;

  /**
   * Id 10 for activity_main: (10 - 1) / 50 = 9 / 50 = 0 in integer division, so it shares
   * bindFirstGroup with every id from 1 to 50.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 10;

  private static final int LAYOUT_ACTIVITYMEMBERSHIPMESSAGE = 11;

  private static final int LAYOUT_ACTIVITYMEMBERSHIPSTATUS = 12;

  private static final int LAYOUT_ACTIVITYNOTIFICATION = 13;

  /**
   * Ids 13 and 14 differ only by a trailing s in the layout name. They are separate keys, separate
   * cases and separate tag literals, so a view tagged for one and bound with the other's layout id
   * throws IllegalArgumentException.
   */
  private static final int LAYOUT_ACTIVITYNOTIFICATIONS = 14;

  private static final int LAYOUT_ACTIVITYPHOTO = 15;

  private static final int LAYOUT_ACTIVITYPROFILEEDIT = 16;

  private static final int LAYOUT_ACTIVITYREADERSEARCH = 17;

  private static final int LAYOUT_ACTIVITYREGISTER = 18;

  private static final int LAYOUT_ACTIVITYRESETPASSWORD = 19;

  private static final int LAYOUT_ACTIVITYSETTINGS = 20;

  private static final int LAYOUT_ACTIVITYSIGNIN = 21;

  private static final int LAYOUT_ACTIVITYTRANSACTIONHISTORY = 22;

  private static final int LAYOUT_DIALOGABOUTCARDSELECTION = 23;

  private static final int LAYOUT_DIALOGCHATROOMCONFIRMATIONWITHICON = 24;

  private static final int LAYOUT_DIALOGCHATROOMGUESTUSER = 25;

  private static final int LAYOUT_DIALOGCHATROOMREADERRECONNECT = 26;

  private static final int LAYOUT_DIALOGCODE = 27;

  private static final int LAYOUT_DIALOGCONFIRMATION = 28;

  /**
   * Id 29 follows dialog_confirmation at 28. The bare name sorts first because it is a prefix of
   * the numbered names, and the digits 2 to 5 then take 29 to 32 in order.
   */
  private static final int LAYOUT_DIALOGCONFIRMATION2 = 29;

  private static final int LAYOUT_DIALOGCONFIRMATION3 = 30;

  private static final int LAYOUT_DIALOGCONFIRMATION4 = 31;

  private static final int LAYOUT_DIALOGCONFIRMATION5 = 32;

  /**
   * Digits sort before the underscore in character order ('2' is 50, '_' is 95). That is why
   * dialog_confirmation2 to 5 take ids 29 to 32, ahead of this layout at 33 and
   * dialog_confirmation_with_icon at 34.
   */
  private static final int LAYOUT_DIALOGCONFIRMATIONPRIVATECHATACCEPTED = 33;

  private static final int LAYOUT_DIALOGCONFIRMATIONWITHICON = 34;

  private static final int LAYOUT_DIALOGENDCHATROOMSTATISTIC = 35;

  private static final int LAYOUT_DIALOGERRORINFO = 36;

  private static final int LAYOUT_DIALOGINVALIDDISCOUNTCODE = 37;

  private static final int LAYOUT_DIALOGLGBTQ = 38;

  private static final int LAYOUT_DIALOGLIVECONFIRMATION = 39;

  private static final int LAYOUT_DIALOGLOADING = 40;

  private static final int LAYOUT_DIALOGMESSAGE = 41;

  private static final int LAYOUT_DIALOGPERMISSION = 42;

  private static final int LAYOUT_DIALOGPURCHASERESULT = 43;

  private static final int LAYOUT_DIALOGRATE = 44;

  private static final int LAYOUT_DIALOGREADINGINFO = 45;

  private static final int LAYOUT_DIALOGREGISTERPERMISSIONSBOTTOMSHEET = 46;

  private static final int LAYOUT_DIALOGREGISTERPERMISSIONSIYSBOTTOMSHEET = 47;

  private static final int LAYOUT_DIALOGSTOREPRODUCT = 48;

  private static final int LAYOUT_DIALOGVIDEOPLAYERCAMPINGPLAYER = 49;

  /**
   * This constant sits in the last slot of the first group: (50 - 1) / 50 = 0. Raising it to 51
   * would make getDataBinder call bindSecondGroup, whose switch has no case for it, so the call
   * would return null instead of a binding.
   */
  private static final int LAYOUT_DIALOGWHATSAPPAPPOINTMENTAGGREMENT = 50;

  /**
   * Id 51 opens the second group: (51 - 1) / 50 = 1, so its case lives in bindSecondGroup and not
   * in bindFirstGroup.
   */
  private static final int LAYOUT_FRAGMENTBECOMEREADERWELCOME = 51;

  private static final int LAYOUT_FRAGMENTCALLREQUEST = 52;

  private static final int LAYOUT_FRAGMENTCARDSELECTION = 53;

  private static final int LAYOUT_FRAGMENTCHATROOMLIST = 54;

  private static final int LAYOUT_FRAGMENTCHATROOMLIVE = 55;

  private static final int LAYOUT_FRAGMENTFEED = 56;

  private static final int LAYOUT_FRAGMENTFILTERCREDIT = 57;

  private static final int LAYOUT_FRAGMENTFILTERMENU = 58;

  private static final int LAYOUT_FRAGMENTFILTERPICKER = 59;

  private static final int LAYOUT_FRAGMENTFILTERSORTING = 60;

  private static final int LAYOUT_FRAGMENTINBOX = 61;

  private static final int LAYOUT_FRAGMENTINBOXCHATS = 62;

  private static final int LAYOUT_FRAGMENTINBOXREADINGS = 63;

  private static final int LAYOUT_FRAGMENTLIVECALL = 64;

  private static final int LAYOUT_FRAGMENTLIVECHAT = 65;

  private static final int LAYOUT_FRAGMENTLIVECHATREADERREPORT = 66;

  /**
   * fragment_permission takes 67 and fragment_permissions 68: a name that is a prefix of another
   * sorts first, and the two need separate keys, cases and tag literals.
   */
  private static final int LAYOUT_FRAGMENTPERMISSION = 67;

  private static final int LAYOUT_FRAGMENTPERMISSIONS = 68;

  private static final int LAYOUT_FRAGMENTPHOTOZOOM = 69;

  private static final int LAYOUT_FRAGMENTPROFILE = 70;

  private static final int LAYOUT_FRAGMENTREADERDETAIL = 71;

  private static final int LAYOUT_FRAGMENTREADERLIST = 72;

  private static final int LAYOUT_FRAGMENTREADERLISTPAGER = 73;

  private static final int LAYOUT_FRAGMENTREADERREADINGTYPE = 74;

  private static final int LAYOUT_FRAGMENTREADERTAGLIST = 75;

  /**
   * fragment_reader_tag_list (75) comes before fragment_readers_badges (76) because '_' (95) sorts
   * before 's' (115) at the position where the two names first differ.
   */
  private static final int LAYOUT_FRAGMENTREADERSBADGES = 76;

  private static final int LAYOUT_FRAGMENTREADINGDETAIL = 77;

  private static final int LAYOUT_FRAGMENTSHOP = 78;

  private static final int LAYOUT_FRAGMENTTAGFILTERCREDIT = 79;

  private static final int LAYOUT_FRAGMENTTAGFILTERMENU = 80;

  private static final int LAYOUT_FRAGMENTTAGFILTERPICKER = 81;

  private static final int LAYOUT_FRAGMENTTAGFILTERSORTING = 82;

  /**
   * Id 83 starts the include_ layouts, which run to 93. They go through the same lookup, null
   * check and tag comparison as every other layout in the table.
   */
  private static final int LAYOUT_INCLUDECHATROOMLIST = 83;

  private static final int LAYOUT_INCLUDEOUTPUTBUTTON = 84;

  private static final int LAYOUT_INCLUDERATEREADING = 85;

  private static final int LAYOUT_INCLUDEREADERFOOTERDOUBLE = 86;

  private static final int LAYOUT_INCLUDEREADERFOOTERSINGLE = 87;

  private static final int LAYOUT_INCLUDEREADERSTATUSINDICATOR = 88;

  private static final int LAYOUT_INCLUDEREADINGDETAILAUDIO = 89;

  private static final int LAYOUT_INCLUDEREADINGDETAILBUTTONS = 90;

  private static final int LAYOUT_INCLUDEREADINGDETAILREADERHEADER = 91;

  private static final int LAYOUT_INCLUDEREADINGDETAILSTATUS = 92;

  private static final int LAYOUT_INCLUDEREADINGDETAILTEXT = 93;

  private static final int LAYOUT_ITEMABOUTCARDSELECTIONSUBTITLE = 94;

  private static final int LAYOUT_ITEMABOUTCARDSELECTIONTITLE = 95;

  private static final int LAYOUT_ITEMABOUTREADER = 96;

  private static final int LAYOUT_ITEMBADGEREADER = 97;

  private static final int LAYOUT_ITEMBANNERINDICATOR = 98;

  private static final int LAYOUT_ITEMBLOCKEDREADER = 99;

  /**
   * Last id of the second group: (100 - 1) / 50 = 99 / 50 = 1, so item_camera_photo is handled in
   * bindSecondGroup even though most item_ layouts are in the third.
   */
  private static final int LAYOUT_ITEMCAMERAPHOTO = 100;

  /**
   * (101 - 1) / 50 = 2 sends item_chat to bindThirdGroup. Grouping goes by number alone, not by
   * name prefix, so the item_ layouts are split across three group methods.
   */
  private static final int LAYOUT_ITEMCHAT = 101;

  private static final int LAYOUT_ITEMCHATROOMHEADER = 102;

  private static final int LAYOUT_ITEMCHATROOMLIVEMESSAGE = 103;

  private static final int LAYOUT_ITEMDATEHEADER = 104;

  private static final int LAYOUT_ITEMFAVOURITEREADER = 105;

  private static final int LAYOUT_ITEMFEEDBANNER = 106;

  private static final int LAYOUT_ITEMFEEDCHATROOMDETAILED = 107;

  private static final int LAYOUT_ITEMFEEDGRIDLAYOUTLIST = 108;

  private static final int LAYOUT_ITEMFEEDGRIDTYPELISTITEM = 109;

  private static final int LAYOUT_ITEMFEEDHORIZONTALLIST = 110;

  private static final int LAYOUT_ITEMFEEDIMAGELIST = 111;

  private static final int LAYOUT_ITEMFEEDREADERDETAILED = 112;

  private static final int LAYOUT_ITEMFEEDSINGLEIMAGE = 113;

  private static final int LAYOUT_ITEMHORIZONTALWITHINDICATOR = 114;

  private static final int LAYOUT_ITEMLANGUAGE = 115;

  private static final int LAYOUT_ITEMLISTENDEDCHATROOMDETAILED = 116;

  private static final int LAYOUT_ITEMMEMBERSHIPBONUS = 117;

  private static final int LAYOUT_ITEMMEMBERSHIPINFO = 118;

  private static final int LAYOUT_ITEMMEMBERSHIPPROGRESSBAR = 119;

  private static final int LAYOUT_ITEMMEMBERSHIPUPGRADED = 120;

  /**
   * item_message at 121 is followed by twelve item_message_ variants from 122 to 133, each with
   * its own constant, put call and case.
   */
  private static final int LAYOUT_ITEMMESSAGE = 121;

  private static final int LAYOUT_ITEMMESSAGECREDITDECREASING = 122;

  private static final int LAYOUT_ITEMMESSAGEIMAGE = 123;

  private static final int LAYOUT_ITEMMESSAGEIMAGEREMOTE = 124;

  private static final int LAYOUT_ITEMMESSAGENOTIFICATION = 125;

  private static final int LAYOUT_ITEMMESSAGEPRIVATECHATAPPROVED = 126;

  private static final int LAYOUT_ITEMMESSAGERATE = 127;

  private static final int LAYOUT_ITEMMESSAGEREADINGREQUEST = 128;

  private static final int LAYOUT_ITEMMESSAGEREMOTE = 129;

  private static final int LAYOUT_ITEMMESSAGESYSTEM = 130;

  /**
   * Id 131 for item_message_tag; its plural form follows at 132, again because a name that is a
   * prefix of another sorts first.
   */
  private static final int LAYOUT_ITEMMESSAGETAG = 131;

  /**
   * item_message_tags differs from id 131 only by the final s. Each literal is compared as a whole
   * string, so neither layout's tag passes the other's check.
   */
  private static final int LAYOUT_ITEMMESSAGETAGS = 132;

  private static final int LAYOUT_ITEMMESSAGETYPING = 133;

  private static final int LAYOUT_ITEMMETHOD = 134;

  private static final int LAYOUT_ITEMNOTIFICATION = 135;

  private static final int LAYOUT_ITEMREADER = 136;

  private static final int LAYOUT_ITEMREADERCONSULTINGTYPES = 137;

  private static final int LAYOUT_ITEMREADERDETAILBADGE = 138;

  private static final int LAYOUT_ITEMREADERINFO = 139;

  private static final int LAYOUT_ITEMREADERLANGUAGES = 140;

  private static final int LAYOUT_ITEMREADERLISTEND = 141;

  private static final int LAYOUT_ITEMREADERREADINGMETHODS = 142;

  private static final int LAYOUT_ITEMREADERREVIEW = 143;

  private static final int LAYOUT_ITEMREADERREVIEWSTITLE = 144;

  /**
   * item_reader_tag_list_end (145) precedes item_readers_badge (146): at the first differing
   * character '_' (95) sorts before 's' (115).
   */
  private static final int LAYOUT_ITEMREADERTAGLISTEND = 145;

  private static final int LAYOUT_ITEMREADERSBADGE = 146;

  private static final int LAYOUT_ITEMREADING = 147;

  private static final int LAYOUT_ITEMREADINGAUDIO = 148;

  private static final int LAYOUT_ITEMREADINGINFOPHOTO = 149;

  /**
   * Last id of the third group: (150 - 1) / 50 = 149 / 50 = 2.
   */
  private static final int LAYOUT_ITEMSEARCHEDREADER = 150;

  /**
   * (151 - 1) / 50 = 3, the only quotient that getDataBinder routes to bindFourthGroup.
   */
  private static final int LAYOUT_ITEMSTOREPRODUCTWITHHEADER = 151;

  private static final int LAYOUT_ITEMSTOREPRODUCTWITHOUTHEADER = 152;

  private static final int LAYOUT_ITEMTAG = 153;

  private static final int LAYOUT_ITEMTAGLANGUAGE = 154;

  private static final int LAYOUT_ITEMTAGREADER = 155;

  private static final int LAYOUT_ITEMTRANSACTIONHISTORY = 156;

  /**
   * Id 157 lands in the fourth group, (157 - 1) / 50 = 3, while the related
   * item_feed_chat_room_detailed (107) and item_list_ended_chat_room_detailed (116) sit in the
   * third group.
   */
  private static final int LAYOUT_ITEMVERTICALFEEDCHATROOMDETAILED = 157;

  /**
   * Highest id, and equal to the lookup's capacity. A 159th layout would still give (159 - 1) / 50
   * = 3 and fit bindFourthGroup, but id 201 would give 4 and match no label in getDataBinder's
   * switch.
   */
  private static final int LAYOUT_USERPROFILEPHOTOADDREMOVEDIALOG = 158;

  /**
   * Sized for the 158 put calls below. Keys are R.layout ids and values are the dense ids 1 to
   * 158. SparseIntArray keeps its keys sorted and finds them by binary search, so a lookup costs
   * about log2(158), roughly 8 comparisons.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(158);

  static {
    // Filled once during class initialisation, before any instance method can run. An R.layout id
    // not put here maps to 0, and getDataBinder returns null for it even if a case exists for its constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_become_reader, LAYOUT_ACTIVITYBECOMEREADER);
    // Key and value must pair the same layout. If the values of this put and the one above were
    // swapped, a view would reach the other layout's case, fail its tag literal and throw
    // IllegalArgumentException rather than bind.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_blocked_reader, LAYOUT_ACTIVITYBLOCKEDREADER);
    // activity_chat_room_live has its own key here. The similar fragment_chat_room_live gets a
    // separate key and id 55, so both layouts need a put call.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_room_live, LAYOUT_ACTIVITYCHATROOMLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_us, LAYOUT_ACTIVITYCONTACTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_enter_mail_after_facebook_login, LAYOUT_ACTIVITYENTERMAILAFTERFACEBOOKLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_favourite_reader, LAYOUT_ACTIVITYFAVOURITEREADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_institutional, LAYOUT_ACTIVITYINSTITUTIONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_live, LAYOUT_ACTIVITYLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_membership_message, LAYOUT_ACTIVITYMEMBERSHIPMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_membership_status, LAYOUT_ACTIVITYMEMBERSHIPSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification, LAYOUT_ACTIVITYNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifications, LAYOUT_ACTIVITYNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo, LAYOUT_ACTIVITYPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile_edit, LAYOUT_ACTIVITYPROFILEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reader_search, LAYOUT_ACTIVITYREADERSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset_password, LAYOUT_ACTIVITYRESETPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_in, LAYOUT_ACTIVITYSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_transaction_history, LAYOUT_ACTIVITYTRANSACTIONHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_about_card_selection, LAYOUT_DIALOGABOUTCARDSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_room_confirmation_with_icon, LAYOUT_DIALOGCHATROOMCONFIRMATIONWITHICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_room_guest_user, LAYOUT_DIALOGCHATROOMGUESTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_chat_room_reader_reconnect, LAYOUT_DIALOGCHATROOMREADERRECONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_code, LAYOUT_DIALOGCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation, LAYOUT_DIALOGCONFIRMATION);
    // put on a key that is already present replaces the value, so listing one R.layout id twice
    // would keep only the later internal id. Each key in this block appears once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation2, LAYOUT_DIALOGCONFIRMATION2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation3, LAYOUT_DIALOGCONFIRMATION3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation4, LAYOUT_DIALOGCONFIRMATION4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation5, LAYOUT_DIALOGCONFIRMATION5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation_private_chat_accepted, LAYOUT_DIALOGCONFIRMATIONPRIVATECHATACCEPTED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirmation_with_icon, LAYOUT_DIALOGCONFIRMATIONWITHICON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_end_chat_room_statistic, LAYOUT_DIALOGENDCHATROOMSTATISTIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_error_info, LAYOUT_DIALOGERRORINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_invalid_discount_code, LAYOUT_DIALOGINVALIDDISCOUNTCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_lgbtq, LAYOUT_DIALOGLGBTQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_live_confirmation, LAYOUT_DIALOGLIVECONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_message, LAYOUT_DIALOGMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission, LAYOUT_DIALOGPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_purchase_result, LAYOUT_DIALOGPURCHASERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rate, LAYOUT_DIALOGRATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_reading_info, LAYOUT_DIALOGREADINGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_register_permissions_bottom_sheet, LAYOUT_DIALOGREGISTERPERMISSIONSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_register_permissions_iys_bottom_sheet, LAYOUT_DIALOGREGISTERPERMISSIONSIYSBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_store_product, LAYOUT_DIALOGSTOREPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_video_player_camping_player, LAYOUT_DIALOGVIDEOPLAYERCAMPINGPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_whatsapp_appointment_aggrement, LAYOUT_DIALOGWHATSAPPAPPOINTMENTAGGREMENT);
    // First put whose value falls in the second group. The order of put calls does not affect
    // lookups, because SparseIntArray sorts keys on insertion no matter the order they arrive in.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_become_reader_welcome, LAYOUT_FRAGMENTBECOMEREADERWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_call_request, LAYOUT_FRAGMENTCALLREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_card_selection, LAYOUT_FRAGMENTCARDSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_room_list, LAYOUT_FRAGMENTCHATROOMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_room_live, LAYOUT_FRAGMENTCHATROOMLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feed, LAYOUT_FRAGMENTFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filter_credit, LAYOUT_FRAGMENTFILTERCREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filter_menu, LAYOUT_FRAGMENTFILTERMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filter_picker, LAYOUT_FRAGMENTFILTERPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_filter_sorting, LAYOUT_FRAGMENTFILTERSORTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_inbox, LAYOUT_FRAGMENTINBOX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_inbox_chats, LAYOUT_FRAGMENTINBOXCHATS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_inbox_readings, LAYOUT_FRAGMENTINBOXREADINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_call, LAYOUT_FRAGMENTLIVECALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_chat, LAYOUT_FRAGMENTLIVECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_live_chat_reader_report, LAYOUT_FRAGMENTLIVECHATREADERREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_permission, LAYOUT_FRAGMENTPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_permissions, LAYOUT_FRAGMENTPERMISSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photo_zoom, LAYOUT_FRAGMENTPHOTOZOOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reader_detail, LAYOUT_FRAGMENTREADERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reader_list, LAYOUT_FRAGMENTREADERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reader_list_pager, LAYOUT_FRAGMENTREADERLISTPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reader_reading_type, LAYOUT_FRAGMENTREADERREADINGTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reader_tag_list, LAYOUT_FRAGMENTREADERTAGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_readers_badges, LAYOUT_FRAGMENTREADERSBADGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reading_detail, LAYOUT_FRAGMENTREADINGDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shop, LAYOUT_FRAGMENTSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tag_filter_credit, LAYOUT_FRAGMENTTAGFILTERCREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tag_filter_menu, LAYOUT_FRAGMENTTAGFILTERMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tag_filter_picker, LAYOUT_FRAGMENTTAGFILTERPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tag_filter_sorting, LAYOUT_FRAGMENTTAGFILTERSORTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_chat_room_list, LAYOUT_INCLUDECHATROOMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_output_button, LAYOUT_INCLUDEOUTPUTBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_rate_reading, LAYOUT_INCLUDERATEREADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reader_footer_double, LAYOUT_INCLUDEREADERFOOTERDOUBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reader_footer_single, LAYOUT_INCLUDEREADERFOOTERSINGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reader_status_indicator, LAYOUT_INCLUDEREADERSTATUSINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reading_detail_audio, LAYOUT_INCLUDEREADINGDETAILAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reading_detail_buttons, LAYOUT_INCLUDEREADINGDETAILBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reading_detail_reader_header, LAYOUT_INCLUDEREADINGDETAILREADERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reading_detail_status, LAYOUT_INCLUDEREADINGDETAILSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_reading_detail_text, LAYOUT_INCLUDEREADINGDETAILTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_about_card_selection_sub_title, LAYOUT_ITEMABOUTCARDSELECTIONSUBTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_about_card_selection_title, LAYOUT_ITEMABOUTCARDSELECTIONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_about_reader, LAYOUT_ITEMABOUTREADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_badge_reader, LAYOUT_ITEMBADGEREADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_banner_indicator, LAYOUT_ITEMBANNERINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_blocked_reader, LAYOUT_ITEMBLOCKEDREADER);
    // Value 100 is the last that maps to bindSecondGroup; the next put, item_chat at 101, maps to
    // bindThirdGroup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_camera_photo, LAYOUT_ITEMCAMERAPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat, LAYOUT_ITEMCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_room_header, LAYOUT_ITEMCHATROOMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_chat_room_live_message, LAYOUT_ITEMCHATROOMLIVEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_date_header, LAYOUT_ITEMDATEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_favourite_reader, LAYOUT_ITEMFAVOURITEREADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_banner, LAYOUT_ITEMFEEDBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_chat_room_detailed, LAYOUT_ITEMFEEDCHATROOMDETAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_grid_layout_list, LAYOUT_ITEMFEEDGRIDLAYOUTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_grid_type_list_item, LAYOUT_ITEMFEEDGRIDTYPELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_horizontal_list, LAYOUT_ITEMFEEDHORIZONTALLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_image_list, LAYOUT_ITEMFEEDIMAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_reader_detailed, LAYOUT_ITEMFEEDREADERDETAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feed_single_image, LAYOUT_ITEMFEEDSINGLEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_horizontal_with_indicator, LAYOUT_ITEMHORIZONTALWITHINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_language, LAYOUT_ITEMLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_ended_chat_room_detailed, LAYOUT_ITEMLISTENDEDCHATROOMDETAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_membership_bonus, LAYOUT_ITEMMEMBERSHIPBONUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_membership_info, LAYOUT_ITEMMEMBERSHIPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_membership_progress_bar, LAYOUT_ITEMMEMBERSHIPPROGRESSBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_membership_upgraded, LAYOUT_ITEMMEMBERSHIPUPGRADED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message, LAYOUT_ITEMMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_credit_decreasing, LAYOUT_ITEMMESSAGECREDITDECREASING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_image, LAYOUT_ITEMMESSAGEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_image_remote, LAYOUT_ITEMMESSAGEIMAGEREMOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_notification, LAYOUT_ITEMMESSAGENOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_private_chat_approved, LAYOUT_ITEMMESSAGEPRIVATECHATAPPROVED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_rate, LAYOUT_ITEMMESSAGERATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_reading_request, LAYOUT_ITEMMESSAGEREADINGREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_remote, LAYOUT_ITEMMESSAGEREMOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_system, LAYOUT_ITEMMESSAGESYSTEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_tag, LAYOUT_ITEMMESSAGETAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_tags, LAYOUT_ITEMMESSAGETAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_message_typing, LAYOUT_ITEMMESSAGETYPING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_method, LAYOUT_ITEMMETHOD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader, LAYOUT_ITEMREADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_consulting_types, LAYOUT_ITEMREADERCONSULTINGTYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_detail_badge, LAYOUT_ITEMREADERDETAILBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_info, LAYOUT_ITEMREADERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_languages, LAYOUT_ITEMREADERLANGUAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_list_end, LAYOUT_ITEMREADERLISTEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_reading_methods, LAYOUT_ITEMREADERREADINGMETHODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_review, LAYOUT_ITEMREADERREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_reviews_title, LAYOUT_ITEMREADERREVIEWSTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reader_tag_list_end, LAYOUT_ITEMREADERTAGLISTEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_readers_badge, LAYOUT_ITEMREADERSBADGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reading, LAYOUT_ITEMREADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reading_audio, LAYOUT_ITEMREADINGAUDIO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reading_info_photo, LAYOUT_ITEMREADINGINFOPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_searched_reader, LAYOUT_ITEMSEARCHEDREADER);
    // First put for the fourth group, value 151. From here to the end of the block there are eight
    // entries, ids 151 to 158.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_product_with_header, LAYOUT_ITEMSTOREPRODUCTWITHHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_store_product_without_header, LAYOUT_ITEMSTOREPRODUCTWITHOUTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tag, LAYOUT_ITEMTAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tag_language, LAYOUT_ITEMTAGLANGUAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tag_reader, LAYOUT_ITEMTAGREADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_transaction_history, LAYOUT_ITEMTRANSACTIONHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vertical_feed_chat_room_detailed, LAYOUT_ITEMVERTICALFEEDCHATROOMDETAILED);
    // After this line the table holds 158 entries, one per constant. The static block runs before
    // any instance exists, so every getDataBinder call sees the full table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_profile_photo_add_remove_dialog, LAYOUT_USERPROFILEPHOTOADDREMOVEDIALOG);
  }

  /**
   * Returns a new one-element list holding a new instance of the DataBinderMapperImpl from
   * androidx.databinding.library.baseAdapters. The capacity of 1 matches that single entry. A
   * fresh list and a fresh mapper are created on every call.
   */
  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    // Written fully qualified because a single-type import of that class would clash with the
    // class declared in this file, which has the same simple name.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Callers get a mutable ArrayList. Changes they make to it touch only this call's list,
    // because the next call builds another one.
    return result;
  }

  /**
   * Builds the binding for one inflated root view. layoutId is an R.layout id, and the result
   * is null when that id is not in INTERNAL_LAYOUT_ID_LOOKUP. For a registered id, the root view's
   * tag must be non-null and must equal "layout/<layout name>_0"; otherwise an exception is
   * thrown. bindingComponent is passed unchanged to the binding constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it lacks. A layoutId of 0, a negative id or any
    // layout outside the table therefore gives 0 here and skips to the null return without
    // touching view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only 0 is excluded. All stored values are 1 to 158, so any positive result names exactly one
    // case in exactly one group method.
    if(localizedLayoutId > 0) {
      // Read once and passed down, so the group methods compare the same object that was
      // null-checked here. A null view throws NullPointerException at this call, but only for
      // registered ids.
      final Object tag = view.getTag();
      if(tag == null) {
        // Thrown as a plain RuntimeException, not IllegalArgumentException. A caller that catches
        // only IllegalArgumentException for bad tags will not catch the missing-tag case.
        throw new RuntimeException("view must have a tag");
      }
      // layouts are dispatched in groups of 50
      switch((localizedLayoutId - 1) / 50) {
        // Ids 51 to 100: for example 51 gives (51 - 1) / 50 = 1, and 100 gives 99 / 50 = 1.
        case 1: {
          return bindSecondGroup(bindingComponent, view, localizedLayoutId, tag);
        }
        // Ids 101 to 150: 101 gives 100 / 50 = 2, and 150 gives 149 / 50 = 2.
        case 2: {
          return bindThirdGroup(bindingComponent, view, localizedLayoutId, tag);
        }
        // Ids 151 to 158: 151 gives 150 / 50 = 3, and 158 gives 157 / 50 = 3. No stored id reaches
        // 201, so a quotient of 4 cannot occur.
        case 3: {
          return bindFourthGroup(bindingComponent, view, localizedLayoutId, tag);
        }
        // Ids 1 to 50: 1 gives 0 / 50 = 0, and 50 gives 49 / 50 = 0. The order of the labels in
        // this switch has no effect, because each quotient matches only one label.
        case 0: {
          return bindFirstGroup(bindingComponent, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached only for unregistered ids. The switch has no default, but with ids capped at 158
    // every positive id matches one of the four labels and returns or throws inside it.
    return null;
  }

  /**
   * Handles dense ids 1 to 50, the activity_ and dialog_ layouts. Each case either constructs that
   * layout's binding or throws IllegalArgumentException naming the layout; no case falls through
   * to the next.
   */
  private final ViewDataBinding bindFirstGroup(androidx.databinding.DataBindingComponent bindingComponent, View view,
                                               int localizedLayoutId, Object tag) {
    // Switches on the dense id from the lookup. Its labels are the static final constants above,
    // not R.layout ids.
    switch (localizedLayoutId) {
      // Id 1 is the lowest value the lookup can return. 0 never reaches this switch, because
      // getDataBinder filters it out first.
      case  LAYOUT_ACTIVITYBECOMEREADER: {
        // String.equals on the literal is true only when tag is a String with exactly these
        // characters. A tag of another type, even one whose toString matches, fails and reaches
        // the throw.
        if ("layout/activity_become_reader_0".equals(tag)) {
          // A new binding object is created on every call. Nothing in this class caches or reuses
          // one for the same view.
          return new ActivityBecomeReaderBinding(bindingComponent, view);
        }
        // The message appends the received tag through string concatenation, so it shows the tag's
        // toString(). The tag cannot be null here because getDataBinder already rejected null.
        throw new IllegalArgumentException("The tag for activity_become_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBLOCKEDREADER: {
        // A view tagged layout/activity_blocked_reader_0 passes. One tagged
        // layout/activity_become_reader_0 but passed with this layout id fails here and throws,
        // even though the earlier case would have accepted it.
        if ("layout/activity_blocked_reader_0".equals(tag)) {
          return new ActivityBlockedReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_blocked_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATROOMLIVE: {
        // A tag of layout/fragment_chat_room_live_0 fails here even though the two layouts share
        // most of their name. That fragment layout is matched only in bindSecondGroup under id 55.
        if ("layout/activity_chat_room_live_0".equals(tag)) {
          return new ActivityChatRoomLiveBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_room_live is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONTACTUS: {
        if ("layout/activity_contact_us_0".equals(tag)) {
          // The class name has an Impl suffix but the layout name and tag do not. The tag string
          // follows the layout name, not the class name. The same holds for the other classes
          // ending in BindingImpl.
          return new ActivityContactUsBindingImpl(bindingComponent, view);
        }
        // Example: a tag of layout/activity_main_0 passed with this layout id yields the message
        // "The tag for activity_contact_us is invalid. Received: layout/activity_main_0".
        throw new IllegalArgumentException("The tag for activity_contact_us is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYENTERMAILAFTERFACEBOOKLOGIN: {
        if ("layout/activity_enter_mail_after_facebook_login_0".equals(tag)) {
          return new ActivityEnterMailAfterFacebookLoginBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_enter_mail_after_facebook_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFAVOURITEREADER: {
        if ("layout/activity_favourite_reader_0".equals(tag)) {
          return new ActivityFavouriteReaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_favourite_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
        if ("layout/activity_forgot_password_0".equals(tag)) {
          return new ActivityForgotPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINSTITUTIONAL: {
        if ("layout/activity_institutional_0".equals(tag)) {
          return new ActivityInstitutionalBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_institutional is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIVE: {
        // equals compares the whole string, so a tag with extra text, such as a trailing space
        // after the _0, fails even when it starts with this literal.
        if ("layout/activity_live_0".equals(tag)) {
          return new ActivityLiveBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_live is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          // The constructed binding is returned straight through getDataBinder to its caller, with
          // no further checks on it in this class.
          return new ActivityMainBindingImpl(bindingComponent, view);
        }
        // Example: binding a view tagged layout/activity_live_0 with activity_main's layout id
        // gives "The tag for activity_main is invalid. Received: layout/activity_live_0".
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEMBERSHIPMESSAGE: {
        if ("layout/activity_membership_message_0".equals(tag)) {
          return new ActivityMembershipMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_membership_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMEMBERSHIPSTATUS: {
        if ("layout/activity_membership_status_0".equals(tag)) {
          return new ActivityMembershipStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_membership_status is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTIFICATION: {
        if ("layout/activity_notification_0".equals(tag)) {
          // ActivityNotificationBindingImpl serves id 13, while id 14 below uses
          // ActivityNotificationsBinding without the suffix. Each literal is tied to its own
          // layout name, so the two cases must not be swapped.
          return new ActivityNotificationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTIFICATIONS: {
        if ("layout/activity_notifications_0".equals(tag)) {
          // Accepts only the plural tag. layout/activity_notification_0 fails here and is accepted
          // only by the case for id 13 above.
          return new ActivityNotificationsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_notifications is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPHOTO: {
        if ("layout/activity_photo_0".equals(tag)) {
          return new ActivityPhotoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_photo is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPROFILEEDIT: {
        if ("layout/activity_profile_edit_0".equals(tag)) {
          return new ActivityProfileEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_profile_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREADERSEARCH: {
        if ("layout/activity_reader_search_0".equals(tag)) {
          return new ActivityReaderSearchBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_reader_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGISTER: {
        if ("layout/activity_register_0".equals(tag)) {
          return new ActivityRegisterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRESETPASSWORD: {
        if ("layout/activity_reset_password_0".equals(tag)) {
          return new ActivityResetPasswordBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_reset_password is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTINGS: {
        if ("layout/activity_settings_0".equals(tag)) {
          return new ActivitySettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIGNIN: {
        if ("layout/activity_sign_in_0".equals(tag)) {
          return new ActivitySignInBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_sign_in is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTRANSACTIONHISTORY: {
        if ("layout/activity_transaction_history_0".equals(tag)) {
          return new ActivityTransactionHistoryBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_transaction_history is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGABOUTCARDSELECTION: {
        if ("layout/dialog_about_card_selection_0".equals(tag)) {
          return new DialogAboutCardSelectionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_about_card_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHATROOMCONFIRMATIONWITHICON: {
        // Distinct from dialog_confirmation_with_icon at id 34: that layout's tag lacks chat_room_
        // and fails this check, and this tag fails there.
        if ("layout/dialog_chat_room_confirmation_with_icon_0".equals(tag)) {
          return new DialogChatRoomConfirmationWithIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_room_confirmation_with_icon is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHATROOMGUESTUSER: {
        if ("layout/dialog_chat_room_guest_user_0".equals(tag)) {
          return new DialogChatRoomGuestUserBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_room_guest_user is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHATROOMREADERRECONNECT: {
        if ("layout/dialog_chat_room_reader_reconnect_0".equals(tag)) {
          return new DialogChatRoomReaderReconnectBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_room_reader_reconnect is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCODE: {
        if ("layout/dialog_code_0".equals(tag)) {
          return new DialogCodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_code is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMATION: {
        // The bare dialog_confirmation literal. Tags of the numbered variants dialog_confirmation2
        // to 5 differ just before _0 and fail here.
        if ("layout/dialog_confirmation_0".equals(tag)) {
          return new DialogConfirmationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirmation is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMATION2: {
        // Accepts only the tag ending in confirmation2_0. The layouts for ids 28 and 30 to 32
        // differ by a single character before _0, and each literal accepts only its own tag.
        if ("layout/dialog_confirmation2_0".equals(tag)) {
          return new DialogConfirmation2Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirmation2 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMATION3: {
        if ("layout/dialog_confirmation3_0".equals(tag)) {
          return new DialogConfirmation3Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirmation3 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMATION4: {
        if ("layout/dialog_confirmation4_0".equals(tag)) {
          return new DialogConfirmation4Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirmation4 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMATION5: {
        if ("layout/dialog_confirmation5_0".equals(tag)) {
          return new DialogConfirmation5Binding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirmation5 is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMATIONPRIVATECHATACCEPTED: {
        // Long literal: a tag that drops any word of dialog_confirmation_private_chat_accepted,
        // for instance dialog_confirmation_0, fails here and throws.
        if ("layout/dialog_confirmation_private_chat_accepted_0".equals(tag)) {
          return new DialogConfirmationPrivateChatAcceptedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirmation_private_chat_accepted is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONFIRMATIONWITHICON: {
        // Matches only dialog_confirmation_with_icon. The chat-room variant at id 24 has its own
        // literal in an earlier case.
        if ("layout/dialog_confirmation_with_icon_0".equals(tag)) {
          return new DialogConfirmationWithIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_confirmation_with_icon is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGENDCHATROOMSTATISTIC: {
        if ("layout/dialog_end_chat_room_statistic_0".equals(tag)) {
          return new DialogEndChatRoomStatisticBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_end_chat_room_statistic is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGERRORINFO: {
        if ("layout/dialog_error_info_0".equals(tag)) {
          return new DialogErrorInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_error_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGINVALIDDISCOUNTCODE: {
        if ("layout/dialog_invalid_discount_code_0".equals(tag)) {
          return new DialogInvalidDiscountCodeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_invalid_discount_code is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLGBTQ: {
        if ("layout/dialog_lgbtq_0".equals(tag)) {
          return new DialogLgbtqBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_lgbtq is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLIVECONFIRMATION: {
        if ("layout/dialog_live_confirmation_0".equals(tag)) {
          return new DialogLiveConfirmationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_live_confirmation is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLOADING: {
        // Like every case, this accepts one tag string. A null tag cannot reach here, because
        // getDataBinder throws on null first.
        if ("layout/dialog_loading_0".equals(tag)) {
          return new DialogLoadingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMESSAGE: {
        if ("layout/dialog_message_0".equals(tag)) {
          return new DialogMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_message is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPERMISSION: {
        if ("layout/dialog_permission_0".equals(tag)) {
          return new DialogPermissionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPURCHASERESULT: {
        if ("layout/dialog_purchase_result_0".equals(tag)) {
          return new DialogPurchaseResultBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_purchase_result is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGRATE: {
        if ("layout/dialog_rate_0".equals(tag)) {
          return new DialogRateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_rate is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREADINGINFO: {
        if ("layout/dialog_reading_info_0".equals(tag)) {
          return new DialogReadingInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_reading_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREGISTERPERMISSIONSBOTTOMSHEET: {
        if ("layout/dialog_register_permissions_bottom_sheet_0".equals(tag)) {
          // The two bottom-sheet layouts differ only by iys_ in the name. This literal accepts
          // just the tag without it, and id 47 below accepts just the one with it.
          return new DialogRegisterPermissionsBottomSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_register_permissions_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREGISTERPERMISSIONSIYSBOTTOMSHEET: {
        if ("layout/dialog_register_permissions_iys_bottom_sheet_0".equals(tag)) {
          // Id 47, the last bottom-sheet layout. A view tagged for id 46 but passed with this
          // layout id throws IllegalArgumentException naming
          // dialog_register_permissions_iys_bottom_sheet.
          return new DialogRegisterPermissionsIysBottomSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_register_permissions_iys_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSTOREPRODUCT: {
        if ("layout/dialog_store_product_0".equals(tag)) {
          return new DialogStoreProductBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_store_product is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVIDEOPLAYERCAMPINGPLAYER: {
        if ("layout/dialog_video_player_camping_player_0".equals(tag)) {
          return new DialogVideoPlayerCampingPlayerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_video_player_camping_player is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWHATSAPPAPPOINTMENTAGGREMENT: {
        if ("layout/dialog_whatsapp_appointment_aggrement_0".equals(tag)) {
          return new DialogWhatsappAppointmentAggrementBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_whatsapp_appointment_aggrement is invalid. Received: " + tag);
      }
    }
    // Returns null only if an id outside 1 to 50 reaches this method. getDataBinder never passes one as long
    // as each constant's case sits in the method that its (id - 1) / 50 value selects.
    return null;
  }

  /**
   * Handles dense ids 51 to 100: the fragment_ layouts, the include_ layouts and the first item_
   * layouts up to item_camera_photo. Each case follows bindFirstGroup's pattern: match the literal
   * or throw.
   */
  private final ViewDataBinding bindSecondGroup(androidx.databinding.DataBindingComponent bindingComponent, View view,
                                                int localizedLayoutId, Object tag) {
    switch (localizedLayoutId) {
      // Id 51, the lowest value getDataBinder routes here, since (51 - 1) / 50 = 1.
      case  LAYOUT_FRAGMENTBECOMEREADERWELCOME: {
        if ("layout/fragment_become_reader_welcome_0".equals(tag)) {
          return new FragmentBecomeReaderWelcomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_become_reader_welcome is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALLREQUEST: {
        if ("layout/fragment_call_request_0".equals(tag)) {
          return new FragmentCallRequestBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_call_request is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCARDSELECTION: {
        if ("layout/fragment_card_selection_0".equals(tag)) {
          return new FragmentCardSelectionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_card_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHATROOMLIST: {
        if ("layout/fragment_chat_room_list_0".equals(tag)) {
          return new FragmentChatRoomListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chat_room_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHATROOMLIVE: {
        if ("layout/fragment_chat_room_live_0".equals(tag)) {
          // The fragment counterpart of activity_chat_room_live (id 3). Tags of the two layouts
          // differ in their first word, so neither passes the other's check.
          return new FragmentChatRoomLiveBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_chat_room_live is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFEED: {
        if ("layout/fragment_feed_0".equals(tag)) {
          return new FragmentFeedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_feed is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILTERCREDIT: {
        if ("layout/fragment_filter_credit_0".equals(tag)) {
          // fragment_filter_credit (57) and fragment_tag_filter_credit (79) are separate layouts.
          // A tag of one fails the other's check even though both end in filter_credit_0.
          return new FragmentFilterCreditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_filter_credit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILTERMENU: {
        if ("layout/fragment_filter_menu_0".equals(tag)) {
          return new FragmentFilterMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_filter_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILTERPICKER: {
        if ("layout/fragment_filter_picker_0".equals(tag)) {
          return new FragmentFilterPickerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_filter_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFILTERSORTING: {
        if ("layout/fragment_filter_sorting_0".equals(tag)) {
          return new FragmentFilterSortingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_filter_sorting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINBOX: {
        if ("layout/fragment_inbox_0".equals(tag)) {
          return new FragmentInboxBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_inbox is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINBOXCHATS: {
        if ("layout/fragment_inbox_chats_0".equals(tag)) {
          // fragment_inbox_chats and fragment_inbox_readings (63) share the fragment_inbox_ prefix
          // with id 61. Each case still requires its own complete tag.
          return new FragmentInboxChatsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_inbox_chats is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTINBOXREADINGS: {
        if ("layout/fragment_inbox_readings_0".equals(tag)) {
          // Accepts only the tag ending in inbox_readings_0. A view tagged for fragment_inbox or
          // fragment_inbox_chats fails here.
          return new FragmentInboxReadingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_inbox_readings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLIVECALL: {
        if ("layout/fragment_live_call_0".equals(tag)) {
          return new FragmentLiveCallBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_call is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLIVECHAT: {
        if ("layout/fragment_live_chat_0".equals(tag)) {
          // The comparison is equals, not startsWith, so layout/fragment_live_chat_reader_report_0
          // does not pass here even though it begins with fragment_live_chat.
          return new FragmentLiveChatBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLIVECHATREADERREPORT: {
        if ("layout/fragment_live_chat_reader_report_0".equals(tag)) {
          // Id 66 accepts only the full reader_report tag. The shorter fragment_live_chat tag is
          // matched by the case for id 65 just above.
          return new FragmentLiveChatReaderReportBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_live_chat_reader_report is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERMISSION: {
        if ("layout/fragment_permission_0".equals(tag)) {
          // Singular form, id 67. A tag ending in permissions_0 fails here and belongs to id 68.
          return new FragmentPermissionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERMISSIONS: {
        if ("layout/fragment_permissions_0".equals(tag)) {
          // Plural form, id 68. The singular tag layout/fragment_permission_0 fails this check and
          // throws with fragment_permissions in the message.
          return new FragmentPermissionsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_permissions is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPHOTOZOOM: {
        if ("layout/fragment_photo_zoom_0".equals(tag)) {
          return new FragmentPhotoZoomBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_photo_zoom is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPROFILE: {
        if ("layout/fragment_profile_0".equals(tag)) {
          return new FragmentProfileBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREADERDETAIL: {
        if ("layout/fragment_reader_detail_0".equals(tag)) {
          return new FragmentReaderDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reader_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREADERLIST: {
        if ("layout/fragment_reader_list_0".equals(tag)) {
          return new FragmentReaderListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reader_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREADERLISTPAGER: {
        if ("layout/fragment_reader_list_pager_0".equals(tag)) {
          return new FragmentReaderListPagerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reader_list_pager is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREADERREADINGTYPE: {
        if ("layout/fragment_reader_reading_type_0".equals(tag)) {
          return new FragmentReaderReadingTypeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reader_reading_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREADERTAGLIST: {
        if ("layout/fragment_reader_tag_list_0".equals(tag)) {
          // fragment_reader_tag_list at 75 and fragment_readers_badges at 76 sit next to each
          // other by character order, but their tags are unrelated strings.
          return new FragmentReaderTagListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reader_tag_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREADERSBADGES: {
        if ("layout/fragment_readers_badges_0".equals(tag)) {
          return new FragmentReadersBadgesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_readers_badges is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREADINGDETAIL: {
        if ("layout/fragment_reading_detail_0".equals(tag)) {
          return new FragmentReadingDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_reading_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHOP: {
        if ("layout/fragment_shop_0".equals(tag)) {
          return new FragmentShopBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_shop is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTAGFILTERCREDIT: {
        if ("layout/fragment_tag_filter_credit_0".equals(tag)) {
          // Tag-filter counterpart of id 57. The four fragment_tag_filter_ layouts, ids 79 to 82,
          // mirror the four fragment_filter_ layouts, ids 57 to 60, and each has its own literal.
          return new FragmentTagFilterCreditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tag_filter_credit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTAGFILTERMENU: {
        if ("layout/fragment_tag_filter_menu_0".equals(tag)) {
          return new FragmentTagFilterMenuBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tag_filter_menu is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTAGFILTERPICKER: {
        if ("layout/fragment_tag_filter_picker_0".equals(tag)) {
          return new FragmentTagFilterPickerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tag_filter_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTAGFILTERSORTING: {
        if ("layout/fragment_tag_filter_sorting_0".equals(tag)) {
          return new FragmentTagFilterSortingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tag_filter_sorting is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDECHATROOMLIST: {
        // include_chat_room_list at 83 and fragment_chat_room_list at 54 are distinct layouts with
        // distinct tags and binding classes.
        if ("layout/include_chat_room_list_0".equals(tag)) {
          return new IncludeChatRoomListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_chat_room_list is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEOUTPUTBUTTON: {
        if ("layout/include_output_button_0".equals(tag)) {
          return new IncludeOutputButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_output_button is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDERATEREADING: {
        if ("layout/include_rate_reading_0".equals(tag)) {
          return new IncludeRateReadingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_rate_reading is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADERFOOTERDOUBLE: {
        if ("layout/include_reader_footer_double_0".equals(tag)) {
          // The double and single footer layouts, ids 86 and 87, differ in their last word. Each
          // literal accepts only its own tag.
          return new IncludeReaderFooterDoubleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reader_footer_double is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADERFOOTERSINGLE: {
        if ("layout/include_reader_footer_single_0".equals(tag)) {
          // A view tagged layout/include_reader_footer_double_0 but passed with this layout id
          // throws IllegalArgumentException naming include_reader_footer_single.
          return new IncludeReaderFooterSingleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reader_footer_single is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADERSTATUSINDICATOR: {
        if ("layout/include_reader_status_indicator_0".equals(tag)) {
          return new IncludeReaderStatusIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reader_status_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADINGDETAILAUDIO: {
        if ("layout/include_reading_detail_audio_0".equals(tag)) {
          return new IncludeReadingDetailAudioBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reading_detail_audio is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADINGDETAILBUTTONS: {
        if ("layout/include_reading_detail_buttons_0".equals(tag)) {
          return new IncludeReadingDetailButtonsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reading_detail_buttons is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADINGDETAILREADERHEADER: {
        if ("layout/include_reading_detail_reader_header_0".equals(tag)) {
          return new IncludeReadingDetailReaderHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reading_detail_reader_header is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADINGDETAILSTATUS: {
        if ("layout/include_reading_detail_status_0".equals(tag)) {
          return new IncludeReadingDetailStatusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reading_detail_status is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDEREADINGDETAILTEXT: {
        if ("layout/include_reading_detail_text_0".equals(tag)) {
          return new IncludeReadingDetailTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for include_reading_detail_text is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMABOUTCARDSELECTIONSUBTITLE: {
        if ("layout/item_about_card_selection_sub_title_0".equals(tag)) {
          // sub_title (94) sorts before title (95) because 's' precedes 't'. The two literals
          // share the item_about_card_selection_ prefix but nothing after it.
          return new ItemAboutCardSelectionSubTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_about_card_selection_sub_title is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMABOUTCARDSELECTIONTITLE: {
        if ("layout/item_about_card_selection_title_0".equals(tag)) {
          // Accepts only the _title_0 tag. The sub_title variant is handled by the case for id 94
          // just above.
          return new ItemAboutCardSelectionTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_about_card_selection_title is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMABOUTREADER: {
        if ("layout/item_about_reader_0".equals(tag)) {
          return new ItemAboutReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_about_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBADGEREADER: {
        if ("layout/item_badge_reader_0".equals(tag)) {
          return new ItemBadgeReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_badge_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBANNERINDICATOR: {
        if ("layout/item_banner_indicator_0".equals(tag)) {
          return new ItemBannerIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_banner_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBLOCKEDREADER: {
        if ("layout/item_blocked_reader_0".equals(tag)) {
          return new ItemBlockedReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_blocked_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCAMERAPHOTO: {
        // Id 100, the last case of this method: (100 - 1) / 50 = 1. An item_ layout that sorted
        // just before item_camera_photo would push it to 101 and out of this method's reach.
        if ("layout/item_camera_photo_0".equals(tag)) {
          return new ItemCameraPhotoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_camera_photo is invalid. Received: " + tag);
      }
    }
    // With ids 51 to 100 covered here, only an id that getDataBinder never sends to this method,
    // such as 101, could reach this line.
    return null;
  }

  /**
   * Handles ids 101 to 150, all of them item_ layouts from item_chat to item_searched_reader, with
   * the same match-or-throw case body.
   */
  private final ViewDataBinding bindThirdGroup(androidx.databinding.DataBindingComponent bindingComponent, View view,
                                               int localizedLayoutId, Object tag) {
    switch (localizedLayoutId) {
      case  LAYOUT_ITEMCHAT: {
        // Id 101, the first case of this group. item_chat is a prefix of item_chat_room_header and
        // item_chat_room_live_message, which follow at 102 and 103 with their own tags.
        if ("layout/item_chat_0".equals(tag)) {
          return new ItemChatBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHATROOMHEADER: {
        // item_chat_room_header and item_chat_room_live_message, id 103, share the item_chat_room_
        // prefix. Each case requires its own complete tag.
        if ("layout/item_chat_room_header_0".equals(tag)) {
          return new ItemChatRoomHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_room_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCHATROOMLIVEMESSAGE: {
        if ("layout/item_chat_room_live_message_0".equals(tag)) {
          return new ItemChatRoomLiveMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_chat_room_live_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDATEHEADER: {
        if ("layout/item_date_header_0".equals(tag)) {
          return new ItemDateHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_date_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFAVOURITEREADER: {
        if ("layout/item_favourite_reader_0".equals(tag)) {
          return new ItemFavouriteReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_favourite_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDBANNER: {
        if ("layout/item_feed_banner_0".equals(tag)) {
          // item_feed_banner at 106 and item_banner_indicator at 98 both mention a banner but sit
          // in different groups: (106 - 1) / 50 = 2 and (98 - 1) / 50 = 1.
          return new ItemFeedBannerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_banner is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDCHATROOMDETAILED: {
        if ("layout/item_feed_chat_room_detailed_0".equals(tag)) {
          // One of three chat_room_detailed layouts, together with
          // item_list_ended_chat_room_detailed at 116 and item_vertical_feed_chat_room_detailed at
          // 157. Each has a separate tag and class, and 157 is handled in bindFourthGroup.
          return new ItemFeedChatRoomDetailedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_chat_room_detailed is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDGRIDLAYOUTLIST: {
        if ("layout/item_feed_grid_layout_list_0".equals(tag)) {
          return new ItemFeedGridLayoutListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_grid_layout_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDGRIDTYPELISTITEM: {
        if ("layout/item_feed_grid_type_list_item_0".equals(tag)) {
          return new ItemFeedGridTypeListItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_grid_type_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDHORIZONTALLIST: {
        if ("layout/item_feed_horizontal_list_0".equals(tag)) {
          return new ItemFeedHorizontalListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_horizontal_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDIMAGELIST: {
        if ("layout/item_feed_image_list_0".equals(tag)) {
          return new ItemFeedImageListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_image_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDREADERDETAILED: {
        if ("layout/item_feed_reader_detailed_0".equals(tag)) {
          return new ItemFeedReaderDetailedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_reader_detailed is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFEEDSINGLEIMAGE: {
        if ("layout/item_feed_single_image_0".equals(tag)) {
          return new ItemFeedSingleImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_feed_single_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMHORIZONTALWITHINDICATOR: {
        if ("layout/item_horizontal_with_indicator_0".equals(tag)) {
          return new ItemHorizontalWithIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_horizontal_with_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLANGUAGE: {
        if ("layout/item_language_0".equals(tag)) {
          // item_language at 115 is distinct from item_reader_languages at 140 and
          // item_tag_language at 154. This literal matches only the plain item_language tag.
          return new ItemLanguageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMLISTENDEDCHATROOMDETAILED: {
        if ("layout/item_list_ended_chat_room_detailed_0".equals(tag)) {
          // Id 116 and id 107 both end in chat_room_detailed. A view tagged for either one throws
          // here unless its tag is exactly item_list_ended_chat_room_detailed's.
          return new ItemListEndedChatRoomDetailedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_list_ended_chat_room_detailed is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEMBERSHIPBONUS: {
        if ("layout/item_membership_bonus_0".equals(tag)) {
          return new ItemMembershipBonusBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_membership_bonus is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEMBERSHIPINFO: {
        if ("layout/item_membership_info_0".equals(tag)) {
          return new ItemMembershipInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_membership_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEMBERSHIPPROGRESSBAR: {
        if ("layout/item_membership_progress_bar_0".equals(tag)) {
          return new ItemMembershipProgressBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_membership_progress_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEMBERSHIPUPGRADED: {
        if ("layout/item_membership_upgraded_0".equals(tag)) {
          return new ItemMembershipUpgradedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_membership_upgraded is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGE: {
        if ("layout/item_message_0".equals(tag)) {
          // The tag for item_message is an exact string. The twelve item_message_ variants from
          // 122 to 133 each have their own case and fail this check.
          return new ItemMessageBinding(bindingComponent, view);
        }
        // Example: a view tagged layout/item_message_remote_0 passed with item_message's layout id
        // gives "The tag for item_message is invalid. Received: layout/item_message_remote_0".
        throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGECREDITDECREASING: {
        if ("layout/item_message_credit_decreasing_0".equals(tag)) {
          return new ItemMessageCreditDecreasingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_credit_decreasing is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGEIMAGE: {
        if ("layout/item_message_image_0".equals(tag)) {
          // item_message_image at 123 is a prefix of item_message_image_remote at 124. Because
          // equals compares whole strings, the remote tag fails here.
          return new ItemMessageImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGEIMAGEREMOTE: {
        if ("layout/item_message_image_remote_0".equals(tag)) {
          // Accepts only the _image_remote_0 tag. The shorter image tag is handled by the case for
          // id 123.
          return new ItemMessageImageRemoteBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_image_remote is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGENOTIFICATION: {
        if ("layout/item_message_notification_0".equals(tag)) {
          return new ItemMessageNotificationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGEPRIVATECHATAPPROVED: {
        if ("layout/item_message_private_chat_approved_0".equals(tag)) {
          return new ItemMessagePrivateChatApprovedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_private_chat_approved is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGERATE: {
        if ("layout/item_message_rate_0".equals(tag)) {
          return new ItemMessageRateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_rate is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGEREADINGREQUEST: {
        if ("layout/item_message_reading_request_0".equals(tag)) {
          return new ItemMessageReadingRequestBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_reading_request is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGEREMOTE: {
        if ("layout/item_message_remote_0".equals(tag)) {
          // item_message_remote at 129 and item_message_image_remote at 124 both end in remote_0
          // but are distinct layouts with distinct bindings.
          return new ItemMessageRemoteBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_remote is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGESYSTEM: {
        if ("layout/item_message_system_0".equals(tag)) {
          return new ItemMessageSystemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_system is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGETAG: {
        if ("layout/item_message_tag_0".equals(tag)) {
          // Singular item_message_tag, id 131. A tag ending in tags_0 fails here and is matched by
          // id 132.
          return new ItemMessageTagBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_tag is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGETAGS: {
        if ("layout/item_message_tags_0".equals(tag)) {
          // Plural item_message_tags, id 132. The singular tag throws here with item_message_tags
          // named in the message.
          return new ItemMessageTagsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_tags is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMESSAGETYPING: {
        if ("layout/item_message_typing_0".equals(tag)) {
          return new ItemMessageTypingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_message_typing is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMETHOD: {
        if ("layout/item_method_0".equals(tag)) {
          // item_method at 134 is separate from item_reader_reading_methods at 142. The literals
          // share no prefix beyond item_.
          return new ItemMethodBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_method is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMNOTIFICATION: {
        if ("layout/item_notification_0".equals(tag)) {
          return new ItemNotificationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADER: {
        if ("layout/item_reader_0".equals(tag)) {
          // item_reader at 136 is a prefix of nine other item_reader_ layouts, ids 137 to 145.
          // Each of them fails this exact-match check.
          return new ItemReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERCONSULTINGTYPES: {
        if ("layout/item_reader_consulting_types_0".equals(tag)) {
          return new ItemReaderConsultingTypesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_consulting_types is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERDETAILBADGE: {
        if ("layout/item_reader_detail_badge_0".equals(tag)) {
          return new ItemReaderDetailBadgeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_detail_badge is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERINFO: {
        if ("layout/item_reader_info_0".equals(tag)) {
          return new ItemReaderInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERLANGUAGES: {
        if ("layout/item_reader_languages_0".equals(tag)) {
          return new ItemReaderLanguagesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_languages is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERLISTEND: {
        if ("layout/item_reader_list_end_0".equals(tag)) {
          return new ItemReaderListEndBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_list_end is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERREADINGMETHODS: {
        if ("layout/item_reader_reading_methods_0".equals(tag)) {
          return new ItemReaderReadingMethodsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_reading_methods is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERREVIEW: {
        if ("layout/item_reader_review_0".equals(tag)) {
          // item_reader_review (143) and item_reader_reviews_title (144) differ at review versus
          // reviews_. Each case takes only its own tag.
          return new ItemReaderReviewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_review is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERREVIEWSTITLE: {
        if ("layout/item_reader_reviews_title_0".equals(tag)) {
          // Accepts only the reviews_title tag. layout/item_reader_review_0 fails here and throws
          // with item_reader_reviews_title in the message.
          return new ItemReaderReviewsTitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_reviews_title is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERTAGLISTEND: {
        if ("layout/item_reader_tag_list_end_0".equals(tag)) {
          // item_reader_tag_list_end (145) and item_readers_badge (146) are neighbours by
          // character order, '_' before 's', but have unrelated tags.
          return new ItemReaderTagListEndBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reader_tag_list_end is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADERSBADGE: {
        if ("layout/item_readers_badge_0".equals(tag)) {
          return new ItemReadersBadgeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_readers_badge is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADING: {
        if ("layout/item_reading_0".equals(tag)) {
          return new ItemReadingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reading is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADINGAUDIO: {
        if ("layout/item_reading_audio_0".equals(tag)) {
          return new ItemReadingAudioBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reading_audio is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREADINGINFOPHOTO: {
        if ("layout/item_reading_info_photo_0".equals(tag)) {
          return new ItemReadingInfoPhotoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_reading_info_photo is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSEARCHEDREADER: {
        if ("layout/item_searched_reader_0".equals(tag)) {
          // Id 150, the last case of the third group: (150 - 1) / 50 = 2. The next layout, id 151,
          // goes to bindFourthGroup.
          return new ItemSearchedReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_searched_reader is invalid. Received: " + tag);
      }
    }
    // Covers ids 101 to 150. Only a value that getDataBinder would never route here, such as 151,
    // could fall through to this null.
    return null;
  }

  /**
   * Handles ids 151 to 158, only eight cases, because 158 layouts fill three groups of 50 and
   * leave 8 over. New layouts sorting after user_profile_photo_add_remove_dialog would extend this
   * method.
   */
  private final ViewDataBinding bindFourthGroup(androidx.databinding.DataBindingComponent bindingComponent, View view,
                                                int localizedLayoutId, Object tag) {
    switch (localizedLayoutId) {
      case  LAYOUT_ITEMSTOREPRODUCTWITHHEADER: {
        // The with_header and without_header literals, ids 151 and 152, differ only by out. A tag
        // for one fails the other's check.
        if ("layout/item_store_product_with_header_0".equals(tag)) {
          return new ItemStoreProductWithHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_store_product_with_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMSTOREPRODUCTWITHOUTHEADER: {
        // Accepts only the without_header tag. A view tagged with the with_header tag but passed
        // with this layout id throws here.
        if ("layout/item_store_product_without_header_0".equals(tag)) {
          return new ItemStoreProductWithoutHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_store_product_without_header is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTAG: {
        // item_tag is a prefix of item_tag_language and item_tag_reader, ids 154 and 155. Exact
        // matching keeps those tags out of this case.
        if ("layout/item_tag_0".equals(tag)) {
          return new ItemTagBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_tag is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTAGLANGUAGE: {
        if ("layout/item_tag_language_0".equals(tag)) {
          return new ItemTagLanguageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_tag_language is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTAGREADER: {
        if ("layout/item_tag_reader_0".equals(tag)) {
          return new ItemTagReaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_tag_reader is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMTRANSACTIONHISTORY: {
        if ("layout/item_transaction_history_0".equals(tag)) {
          return new ItemTransactionHistoryBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_transaction_history is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMVERTICALFEEDCHATROOMDETAILED: {
        if ("layout/item_vertical_feed_chat_room_detailed_0".equals(tag)) {
          // Id 157, the one chat_room_detailed layout in this group. The feed and list_ended
          // variants are matched in bindThirdGroup.
          return new ItemVerticalFeedChatRoomDetailedBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_vertical_feed_chat_room_detailed is invalid. Received: " + tag);
      }
      case  LAYOUT_USERPROFILEPHOTOADDREMOVEDIALOG: {
        // Id 158, the highest dense id: (158 - 1) / 50 = 3, so it lands here alongside the item_
        // layouts.
        if ("layout/user_profile_photo_add_remove_dialog_0".equals(tag)) {
          return new UserProfilePhotoAddRemoveDialogBinding(bindingComponent, view);
        }
        // Example: a tag of layout/item_tag_0 passed with this layout id gives "The tag for
        // user_profile_photo_add_remove_dialog is invalid. Received: layout/item_tag_0".
        throw new IllegalArgumentException("The tag for user_profile_photo_add_remove_dialog is invalid. Received: " + tag);
      }
    }
    // Only ids 151 to 158 have cases here. An id such as 159, which getDataBinder would also route
    // here, would get null rather than an exception.
    return null;
  }

  /**
   * Handles a layout given as several root views. Returns null for a null or empty array and
   * for an unregistered layout id. For a registered id, only views[0] is inspected. A null tag
   * there throws RuntimeException; any other tag still ends in null, because no case here builds a
   * binding from an array of views.
   */
  @Override
  public ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Checked before the lookup, so an empty array returns null even for a registered layout id,
    // where a non-empty array whose first view has a null tag would throw.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as for a single view; 0 means the layout is not registered here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only registered ids reach the tag read. For an unregistered id the array's contents are
    // never touched, so even a null views[0] is ignored.
    if(localizedLayoutId > 0) {
      // Views after index 0 are never read, so their tags, or a null element after the first, make
      // no difference. A null views[0] throws NullPointerException here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Same exception type and message as the single-view overload, so callers see one failure
        // form for a missing tag on either path.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so this method's result is always null.
    return null;
  }

  /**
   * Tags are not mapped back to layouts here: the app binds only by layout id (setContentView,
   * inflate, bind with a layout), so a bare tag is not one of this mapper's layouts.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for any tag, including null and the layout/..._0 strings that getDataBinder
    // accepts. A caller cannot tell a known tag from an unknown one through this method.
    return 0;
  }

  /** The app's layouts hold no binding expressions, so no variable id needs a name. */
  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every localId, 0 and negative values included, without any lookup.
    return null;
  }
}
