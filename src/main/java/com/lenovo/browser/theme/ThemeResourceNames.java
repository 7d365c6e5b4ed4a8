/*
 * Declares string constants that serve as lookup keys for themed UI slots: shared colors, icons,
 * and per-widget text, background and line colors in plain, pressed, focused, disabled, read, dark
 * or night variants. The class has no methods and no mutable state; callers only read these
 * fields. The values follow three spelling forms: lowercase snake_case, PascalCase segments joined
 * by underscores, and capitalised words joined by underscores. Every field is a public static
 * final String set from a literal, so each is a compile-time constant.
 */
package com.lenovo.browser.theme;

/**
 * Fields here are compile-time constants, so javac copies their text into every class that reads
 * them. After editing a value, recompile all referencing classes; otherwise they keep the old
 * text. Because they are constant expressions, they can also serve as case labels in a switch on
 * String. No declaration depends on another, so reordering fields changes nothing at run time.
 */
public class ThemeResourceNames {

    /**
     * The common_ keys use the lowercase snake_case form and are not tied to one widget. The field
     * name is the same words in camelCase, e.g. common_alert becomes commonAlert. Renaming a field
     * leaves the key unchanged; editing the literal changes it.
     */
    public static final String commonAlert = "common_alert";
    /**
     * Holds only the text "common_disable". What a theme maps it to is decided elsewhere, not by
     * this class.
     */
    public static final String commonDisable = "common_disable";
    /**
     * Distinct from common_indicate_button further down. The two share a stem but are separate
     * strings, so one cannot stand in for the other.
     */
    public static final String commonIndicator = "common_indicator";
    /**
     * This is the base focused key. The next three declarations extend its stem with a part name,
     * and each resolves as an independent key.
     */
    public static final String commonFocused = "common_focused";

    /**
     * Built from common_focused with a "sub" part placed inside the text, not appended. A prefix
     * test on "common_focused" alone would therefore not match it.
     */
    public static final String commonSubFocused = "common_sub_focused";
    /**
     * Adds the "ico" part to the focused stem. The word is spelled as in the literal and must be
     * used exactly so, since String comparison is case- and character-exact.
     */
    public static final String commonIcoFocused = "common_ico_focused";
    /**
     * The _bg ending marks a background slot; the same ending appears later on common_item_bg and
     * common_card_item_bg.
     */
    public static final String commonFocusedBg = "common_focused_bg";

    //button
    public static final String commonButtonText = "common_button_text";
    //special button
    public static final String commonSpecialButtonText = "common_special_button_text";

    /**
     * Keeps the word "descript" as written in both field and value.
     * Settings_ItemBaseView_DescriptTextColor further down is a separate key in the PascalCase
     * form, not an alias of this one.
     */
    public static final String settingsOptionDescript = "settings_option_descript";

    /**
     * Feature-specific slots can also use the lowercase form, so the form alone does not show
     * whether a key is shared or belongs to one view.
     */
    public static final String rssArrow = "rss_arrow";
    /**
     * Holds the key text "multiwin_bar_icon" with "multiwin" spelled as written.
     */
    public static final String multiwinBarIcon = "multiwin_bar_icon";
    /**
     * Like the two keys above it, this is an icon slot named in lowercase snake_case.
     */
    public static final String bookmarkTypeIcon = "bookmark_type_icon";

    /**
     * Pairs by stem with menu_item_text declared much later. The two are separate keys, and
     * changing one literal does not affect the other.
     */
    public static final String menuItemIcon = "menu_item_icon";

    /**
     * Holds "traffic_wave_circle", the only key here with "wave" in it.
     */
    public static final String trafficWaveCircle = "traffic_wave_circle";

    /**
     * Differs from titlebar_icon two declarations below only by its "feature_" prefix, but the two
     * are unrelated strings as far as equality is concerned.
     */
    public static final String featureTitlebarIcon = "feature_titlebar_icon";
    /**
     * Several titlebar keys follow. Each is its own string, so using a different one of these
     * fields in a caller changes which slot is read.
     */
    public static final String titlebarSearch = "titlebar_search";

    /**
     * Plain titlebar icon key. feature_titlebar_icon and the search and scan keys are separate
     * strings.
     */
    public static final String titlebarIcon = "titlebar_icon";

    /**
     * Holds "titlebar_scan". Like titlebar_search, it has no "_icon" ending.
     */
    public static final String titlebarScan = "titlebar_scan";

    /**
     * The word "white" is part of the key text only. The color this key resolves to is not set in
     * this class.
     */
    public static final String clearTitlebarColorWhite = "clear_titlebar_color_white";

    /**
     * Lowercase titlebar search key for the suggest context. SuggestTitleBar_EditText_TextColor
     * further down is a different key in the PascalCase form.
     */
    public static final String suggestTitlebarSearch = "suggest_titlebar_search";

    /**
     * Holds "toolbar_icon", the last lowercase key before the PascalCase block starts.
     */
    public static final String toolbarIcon = "toolbar_icon";

    /**
     * The PascalCase form starts here: ViewName_Property, optionally with part segments between
     * them and a state suffix after. For example, FrameTabButton_TextColor_Selected splits into
     * view FrameTabButton, property TextColor and state Selected. The field name joins the same
     * segments in camelCase with no underscores.
     */
    public static final String borderDecorViewBackgroundColor = "BorderDecorView_BackgroundColor";
    /**
     * Holds the key text for the CheckBox text color, which has no state variants here.
     */
    public static final String checkBoxTextColor = "CheckBox_TextColor";

    /**
     * The two CircleProgressButton keys differ by the extra "Progress" in the property segment.
     * They are separate strings, not a base and a state.
     */
    public static final String circleProgressButtonLineColor = "CircleProgressButton_LineColor";

    /**
     * Adds "Progress" before LineColor, so it is a different property segment rather than a
     * trailing state.
     */
    public static final String circleProgressButtonProgressLineColor = "CircleProgressButton_ProgressLineColor";

    /**
     * A lowercase common_ key placed among PascalCase keys. Where a field sits in the class has no
     * effect on its value or on lookup.
     */
    public static final String commonTheme = "common_theme";
    /**
     * Base FrameProgressBar progress key. Its disabled sibling on the next declaration is a
     * separate string, so code that varies by state must pick the constant itself.
     */
    public static final String frameProgressBarProgressColor = "FrameProgressBar_ProgressColor";

    /**
     * Appends _Disabled to the base key's text. No other state of this property is declared in the
     * class.
     */
    public static final String frameProgressBarProgressColorDisabled = "FrameProgressBar_ProgressColor_Disabled";

    /**
     * The slot color key for the seek bar. FrameProgressBar_SlotColor further down uses the same
     * property segment on a different view.
     */
    public static final String frameSeekBarSlotColor = "FrameSeekBar_SlotColor";

    /**
     * FrameTabButton has two text color keys and two background color keys. The background keys
     * carry only Focused and Pressed suffixes and have no plain base entry.
     */
    public static final String frameTabButtonTextColor = "FrameTabButton_TextColor";

    /**
     * Appends the _Selected suffix to the base text color key above.
     */
    public static final String frameTabButtonTextColorSelected = "FrameTabButton_TextColor_Selected";

    /**
     * Focused background key for FrameTabButton. Its Pressed counterpart follows.
     */
    public static final String frameTabButtonBackgroundColorFocused = "FrameTabButton_BackgroundColor_Focused";

    /**
     * With the focused key above, these are the only background keys declared for FrameTabButton.
     */
    public static final String frameTabButtonBackgroundColorPressed = "FrameTabButton_BackgroundColor_Pressed";

    /**
     * Uses three segments: view, part Title and property TextColor.
     */
    public static final String frameTitleBarTitleTextColor = "FrameTitleBar_Title_TextColor";

    /**
     * Line and background keys for HorizontalPopMenu. FramePopMenu further down has its own
     * LineColor key with the same property segment.
     */
    public static final String horizontalPopMenuLineColor = "HorizontalPopMenu_LineColor";
    public static final String horizontalPopMenuBackgroundColor = "HorizontalPopMenu_BackgroundColor";
    /**
     * RefreshListView header keys nest the part HeaderContent between view and property.
     */
    public static final String refreshListViewHeaderContentTextColor = "RefreshListView_HeaderContent_TextColor";

    /**
     * Differs from the previous key only by Sub in the property segment.
     */
    public static final String refreshListViewHeaderContentSubTextColor = "RefreshListView_HeaderContent_SubTextColor";

    /**
     * This key uses part Header, not HeaderContent.
     */
    public static final String refreshListViewHeaderBackgroundColor = "RefreshListView_Header_BackgroundColor";

    /**
     * The only SimpleButton key here, and it carries the _Focused state.
     */
    public static final String simpleButtonLineColorFocused = "SimpleButton_LineColor_Focused";

    /**
     * Long keys keep every segment. The field name is the value with its underscores removed and
     * the first letter lowercased.
     */
    public static final String singleOptionDialogContentRadioItemTextColor = "SingleOptionDialogContent_RadioItem_TextColor";

    /**
     * Base text color of SingleTextOptionDialogContent text items. The next three add a state to
     * the text or background property.
     */
    public static final String singleTextOptionDialogContentTextItemTextColor = "SingleTextOptionDialogContent_TextItem_TextColor";

    /**
     * Pressed text color. The background keys that follow have Pressed and Focused states but no
     * plain base.
     */
    public static final String singleTextOptionDialogContentTextItemTextColorPressed = "SingleTextOptionDialogContent_TextItem_TextColor_Pressed";

    /**
     * Pressed background key for the text item.
     */
    public static final String singleTextOptionDialogContentTextItemBackgroundColorPressed = "SingleTextOptionDialogContent_TextItem_BackgroundColor_Pressed";

    /**
     * Focused background key. Its pressed counterpart is on the declaration above.
     */
    public static final String singleTextOptionDialogContentTextItemBackgroundColorFocused = "SingleTextOptionDialogContent_TextItem_BackgroundColor_Focused";

    /**
     * Background key for SlideDialog. The SlideDialogContent keys that follow name a different
     * view segment.
     */
    public static final String slideDialogBackgroundColor = "SlideDialog_BackgroundColor";

    /**
     * The value ends in "textColor" with a lowercase t, unlike most keys here. String equality is
     * case-sensitive, so this text must be matched exactly as written.
     */
    public static final String slideDialogContentTitleTextColor = "SlideDialogContent_Title_textColor";

    /**
     * Confirm button text color for SlideDialogContent. The pressed variant follows.
     */
    public static final String slideDialogContentConfirmButtonTextColor = "SlideDialogContent_ConfirmButton_TextColor";

    /**
     * Appends _Pressed to the confirm button key above.
     */
    public static final String slideDialogContentConfirmButtonTextColorPressed = "SlideDialogContent_ConfirmButton_TextColor_Pressed";

    /**
     * ToolbarTextButton background keys come in base, Pressed and Disabled. Its text color keys
     * further down add a Focused state.
     */
    public static final String toolbarTextButtonBackgroundColor = "ToolbarTextButton_BackgroundColor";

    /**
     * Pressed background key for ToolbarTextButton.
     */
    public static final String toolbarTextButtonBackgroundColorPressed = "ToolbarTextButton_BackgroundColor_Pressed";

    /**
     * Disabled background key. No Focused background variant is declared.
     */
    public static final String toolbarTextButtonBackgroundColorDisabled = "ToolbarTextButton_BackgroundColor_Disabled";

    /**
     * Holds "LeClock_TextColor" with the "Le" prefix kept as written.
     */
    public static final String leClockTextColor = "LeClock_TextColor";
    /**
     * CommonButton_TextColor is a different string from common_button_text near the top. The two
     * forms do not alias each other.
     */
    public static final String commonButtonTextColor = "CommonButton_TextColor";
    /**
     * Pressed state of the CommonButton text color.
     */
    public static final String commonButtonTextColorPressed = "CommonButton_TextColor_Pressed";
    /**
     * Disabled state. Together with the two above, this gives CommonButton three text states.
     */
    public static final String commonButtonTextColorDisabled = "CommonButton_TextColor_Disabled";
    /**
     * DashLineDrawable has a line color and a shadow line color.
     */
    public static final String dashLineDrawableLineColor = "DashLineDrawable_LineColor";
    /**
     * Appends _Shadow, a suffix used by no other key in the class.
     */
    public static final String dashLineDrawableLineColorShadow = "DashLineDrawable_LineColor_Shadow";
    /**
     * The only DownloadDeleteDialogContent key here.
     */
    public static final String downloadDeleteDialogContentCheckBoxTextColor = "DownloadDeleteDialogContent_CheckBox_TextColor";
    /**
     * Text color of the edit text in EditDialogContent.
     */
    public static final String editDialogContentEditTextTextColor = "EditDialogContent_EditText_TextColor";
    /**
     * EditTitleBar button text color and its pressed variant.
     */
    public static final String editTitleBarButtonTextColor = "EditTitleBar_Button_TextColor";
    /**
     * Pressed variant of the EditTitleBar button text color.
     */
    public static final String editTitleBarButtonTextColorPressed = "EditTitleBar_Button_TextColor_Pressed";
    /**
     * EditToolBar button keys: one background color plus text color in base, Pressed and Disabled.
     */
    public static final String editToolBarButtonBackgroundColor = "EditToolBar_Button_BackgroundColor";
    /**
     * Base text color of the EditToolBar button.
     */
    public static final String editToolBarButtonTextColor = "EditToolBar_Button_TextColor";
    /**
     * Pressed text color of the EditToolBar button.
     */
    public static final String editToolBarButtonTextColorPressed = "EditToolBar_Button_TextColor_Pressed";
    /**
     * Disabled text color of the EditToolBar button.
     */
    public static final String editToolBarButtonTextColorDisabled = "EditToolBar_Button_TextColor_Disabled";
    /**
     * FrameDialogContent keys start here: message, title, confirm button and cancel button.
     */
    public static final String frameDialogContentMessageTextColor = "FrameDialogContent_Message_TextColor";
    /**
     * Like the SlideDialogContent title key, this value uses lowercase "textColor" and must be
     * matched with that exact casing.
     */
    public static final String frameDialogContentTitleTextColor = "FrameDialogContent_Title_textColor";
    /**
     * Confirm button text color of FrameDialogContent.
     */
    public static final String frameDialogContentConfirmButtonTextColor = "FrameDialogContent_ConfirmButton_TextColor";
    /**
     * The state suffix here is "_pressed" in lowercase, while the cancel button key two
     * declarations below ends in "_Pressed". The two endings are different text.
     */
    public static final String frameDialogContentConfirmButtonTextColorPressed = "FrameDialogContent_ConfirmButton_TextColor_pressed";
    /**
     * Cancel button text color, followed by its pressed key with a capital P.
     */
    public static final String frameDialogContentCancelButtonTextColor = "FrameDialogContent_CancelButton_TextColor";
    /**
     * Ends in "_Pressed" with a capital P, unlike the confirm button key above.
     */
    public static final String frameDialogContentCancelButtonTextColorPressed = "FrameDialogContent_CancelButton_TextColor_Pressed";
    /**
     * FramePopMenu line color. The background key that follows nests Background and Drawable
     * before RectColor.
     */
    public static final String framePopMenuLineColor = "FramePopMenu_LineColor";
    /**
     * Four segments: view FramePopMenu, then Background, Drawable and the property RectColor.
     */
    public static final String framePopMenuBackgroundDrawableRectColor = "FramePopMenu_Background_Drawable_RectColor";
    /**
     * FramePopMenuItem is a separate view segment from FramePopMenu.
     */
    public static final String framePopMenuItemBackgroundColor = "FramePopMenuItem_BackgroundColor";
    public static final String framePopMenuItemTextColor = "FramePopMenuItem_TextColor";
    /**
     * FrameProgressBar running line and slot keys, separate from the progress color keys near the
     * top.
     */
    public static final String frameProgressBarRunningLineColor = "FrameProgressBar_RunningLineColor";
    public static final String frameProgressBarSlotColor = "FrameProgressBar_SlotColor";
    /**
     * Lowercase common_ key among PascalCase keys. It is distinct from common_indicator.
     */
    public static final String commonIndicateButton = "common_indicate_button";
    /**
     * ErrorPage_Content keys for the cause title, the cause list and two buttons. More ErrorPage
     * keys are declared further down, so the group is not contiguous; find it by prefix.
     */
    public static final String errorPageContentCauseTitleViewTextColor = "ErrorPage_Content_CauseTitleView_TextColor";
    public static final String errorPageContentCauseListViewTextColor = "ErrorPage_Content_CauseListView_TextColor";
    /**
     * Refresh button text color, followed by its pressed state.
     */
    public static final String errorPageContentRefreshButtonTextColor = "ErrorPage_Content_RefreshButton_TextColor";
    public static final String errorPageContentRefreshButtonTextColorPressed = "ErrorPage_Content_RefreshButton_TextColor_Pressed";
    /**
     * Back button text color, followed by its pressed state.
     */
    public static final String errorPageContentBackButtonTextColor = "ErrorPage_Content_BackButton_TextColor";
    public static final String errorPageContentBackButtonTextColorPressed = "ErrorPage_Content_BackButton_TextColor_Pressed";
    /**
     * ExploreAssistToolBar background and text button keys.
     */
    public static final String exploreAssistToolBarBackgroundColor = "ExploreAssistToolBar_BackgroundColor";
    public static final String exploreAssistToolBarTextButtonTextColor = "ExploreAssistToolBar_TextButton_TextColor";
    public static final String exploreAssistToolBarTextButtonTextColorPressed = "ExploreAssistToolBar_TextButton_TextColor_Pressed";
    /**
     * Names a gradient color for the MeteorAnimation shape holder, three segments before the
     * property.
     */
    public static final String meteorAnimationShapeHolderGradientColor = "MeteorAnimation_ShapeHolder_GradientColor";
    /**
     * SelectionContextMenu keys for background and separator. SelectionContextMenuItem is a
     * separate view segment.
     */
    public static final String selectionContextMenuBackgroundColor = "SelectionContextMenu_BackgroundColor";
    public static final String selectionContextMenuSeparatorColor = "SelectionContextMenu_SeparatorColor";
    public static final String selectionContextMenuItemTextColor = "SelectionContextMenuItem_TextColor";
    public static final String selectionContextMenuItemBackgroundColor = "SelectionContextMenuItem_BackgroundColor";
    /**
     * AddFolderView keys nest up to five segments. For example, the Editing key splits into
     * AddFolderView, FolderPathView, FolderName, TextColor and Editing.
     */
    public static final String addFolderViewEditTextTextColor = "AddFolderView_EditText_TextColor";
    public static final String addFolderViewEditTextHintColor = "AddFolderView_EditText_HintColor";
    public static final String addFolderViewTitleBarButtonTextColor = "AddFolderView_TitleBar_Button_TextColor";
    public static final String addFolderViewTitleBarButtonTextColorPressed = "AddFolderView_TitleBar_Button_TextColor_Pressed";
    /**
     * Pressed background of the folder path view. No base background key is declared for it.
     */
    public static final String addFolderViewFolderPathViewBackgroundColorPressed = "AddFolderView_FolderPathView_BackgroundColor_Pressed";
    public static final String addFolderViewFolderPathViewTitleTextColor = "AddFolderView_FolderPathView_Title_TextColor";
    public static final String addFolderViewFolderPathViewTitleTextColorPressed = "AddFolderView_FolderPathView_Title_TextColor_Pressed";
    public static final String addFolderViewFolderPathViewFolderNameTextColor = "AddFolderView_FolderPathView_FolderName_TextColor";
    /**
     * Uses the _Editing state, which appears only on this key.
     */
    public static final String addFolderViewFolderPathViewFolderNameTextColorEditing = "AddFolderView_FolderPathView_FolderName_TextColor_Editing";
    /**
     * BookmarkAddView keys begin here and continue further down the class.
     */
    public static final String bookmarkAddViewBackgroundColor = "BookmarkAddView_BackgroundColor";
    public static final String bookmarkAddViewTitleTextColor = "BookmarkAddView_Title_TextColor";
    public static final String bookmarkAddViewTitleBarSaveButtonTextColor = "BookmarkAddView_TitleBar_SaveButton_TextColor";
    /**
     * ToolbarTextButton text color in four states: base, Pressed, Disabled and Focused.
     */
    public static final String toolbarTextButtonTextColor = "ToolbarTextButton_TextColor";
    public static final String toolbarTextButtonTextColorPressed = "ToolbarTextButton_TextColor_Pressed";
    public static final String toolbarTextButtonTextColorDisabled = "ToolbarTextButton_TextColor_Disabled";
    public static final String toolbarTextButtonTextColorFocused = "ToolbarTextButton_TextColor_Focused";
    /**
     * WaitingDialog text view color.
     */
    public static final String waitingDialogTextViewTextColor = "WaitingDialog_TextView_TextColor";
    /**
     * AvailSpaceView background and text keys.
     */
    public static final String availSpaceViewBackgroundColor = "AvailSpaceView_BackgroundColor";
    public static final String availSpaceViewTextColor = "AvailSpaceView_TextColor";
    /**
     * Download view keys follow: content, detail, toast, item and rename views.
     */
    public static final String downloadContentViewTextColor = "DownloadContentView_TextColor";
    public static final String downloadDetailViewBackgroundColor = "DownloadDetailView_BackgroundColor";
    public static final String downloadDetailViewDetailContentViewTextColor = "DownloadDetailView_DetailContentView_TextColor";
    /**
     * Ends in the two-segment suffix Deleted_File, so splitting on the last underscore yields only
     * "File".
     */
    public static final String downloadDetailViewDetailContentViewTextColorDeletedFile = "DownloadDetailView_DetailContentView_TextColor_Deleted_File";
    public static final String downloadingToastBackgroundColor = "DownloadingToast_BackgroundColor";
    /**
     * The numeric suffixes _1 and _2 are part of the key text. They are separate keys with no
     * ordering between them implied by this class.
     */
    public static final String downloadingToastTextColor1 = "DownloadingToast_TextColor_1";
    public static final String downloadingToastTextColor2 = "DownloadingToast_TextColor_2";
    public static final String downloadItemViewBackgroundColor = "DownloadItemView_BackgroundColor";
    public static final String downloadItemViewTextColor = "DownloadItemView_TextColor";
    public static final String downloadItemViewSubTextColor = "DownloadItemView_SubTextColor";
    /**
     * Positive button text color in the FileNotFoundDialog nested under DownloadItemView.
     */
    public static final String downloadItemViewFileNotFoundDialogPositiveButtonTextColor = "DownloadItemView_FileNotFoundDialog_PositiveButton_TextColor";
    public static final String downloadItemViewFailedDialogPositiveButtonTextColor = "DownloadItemView_FailedDialog_PositiveButton_TextColor";
    /**
     * DownloadRenameView background and edit area text keys.
     */
    public static final String downloadRenameViewBackgroundColor = "DownloadRenameView_BackgroundColor";
    public static final String downloadRenameViewEditAreaTextColor = "DownloadRenameView_EditArea_TextColor";
    /**
     * UserOptionDialog label and edit text keys.
     */
    public static final String userOptionDialogLabelTextColor = "UserOptionDialog_Label_TextColor";
    public static final String userOptionDialogEditTextTextColor = "UserOptionDialog_EditText_TextColor";
    /**
     * More ErrorPage keys, declared apart from the ErrorPage_Content block above.
     */
    public static final String errorPageBackgroundColor = "ErrorPage_BackgroundColor";
    public static final String errorPageContentTextColor = "ErrorPage_Content_TextColor";
    public static final String errorPageContentTitleViewTextColor = "ErrorPage_Content_TitleView_TextColor";
    /**
     * Lowercase common_ key for a transparent slot. The actual color value is not set here.
     */
    public static final String commonTransparent = "common_transparent";
    /**
     * Settings keys carry a leading Settings_ segment before the view name, one more segment than
     * most PascalCase keys.
     */
    public static final String settingsDebugContentViewBackgroundColor = "Settings_DebugContentView_BackgroundColor";
    public static final String settingsDebugContentViewPanelTitleTextColor = "Settings_DebugContentView_PanelTitle_TextColor";
    public static final String settingsDefaultAppViewClearButtonTextColor = "Settings_DefaultAppView_ClearButton_TextColor";
    public static final String settingsItemBaseViewTextColor = "Settings_ItemBaseView_TextColor";
    public static final String settingsItemBaseViewSubTextColor = "Settings_ItemBaseView_SubTextColor";
    public static final String settingsItemBaseViewDescriptTextColor = "Settings_ItemBaseView_DescriptTextColor";
    /**
     * Here the state sits inside the property segment (PressedTextColor), not in a trailing
     * suffix.
     */
    public static final String settingsCheckItemViewPressedTextColor = "Settings_CheckItemView_PressedTextColor";
    public static final String settingsCheckItemViewPressedSubTextColor = "Settings_CheckItemView_PressedSubTextColor";
    public static final String settingsOptionViewQuoteViewTextColor = "Settings_OptionView_QuoteView_TextColor";
    public static final String settingsSettingViewBackgroundColor = "Settings_SettingView_BackgroundColor";
    /**
     * The value contains "SycButton" exactly as written, and lookups must use this spelling.
     */
    public static final String settingsSyncContentViewSycButtonTextColor = "Settings_SyncContentView_SycButton_TextColor";
    public static final String settingsSyncContentViewTitleColor = "Settings_SyncContentView_TitleColor";
    public static final String settingsSyncContentViewSubTitleColor = "Settings_SyncContentView_SubTitleColor";
    /**
     * Traffic center keys nest a content view under TrafficCenterContentView.
     */
    public static final String settingsTrafficCenterContentViewMonthDataContentViewTextColor = "Settings_TrafficCenterContentView_MonthDataContentView_TextColor";
    public static final String settingsTrafficCenterContentViewTotalDataContentViewTextColor = "Settings_TrafficCenterContentView_TotalDataContentView_TextColor";
    public static final String settingsTrafficItemViewTextColor = "Settings_TrafficItemView_TextColor";
    /**
     * WebviewThemeView subtitle and content text keys.
     */
    public static final String settingsWebviewThemeViewSubTitleColor = "Settings_WebviewThemeView_SubTitleColor";
    public static final String settingsWebviewThemeViewContentTextColor = "Settings_WebviewThemeView_ContentTextColor";
    /**
     * About view icon text and subtext keys.
     */
    public static final String settingsAboutContentViewAboutIconTextColor = "Settings_AboutContentView_AboutIconTextColor";
    public static final String settingsAboutContentViewAboutIconSubTextColor = "Settings_AboutContentView_AboutIconSubTextColor";
    /**
     * PascalCase key for the suggest title bar edit text. It is separate from
     * suggest_titlebar_search.
     */
    public static final String suggestTitleBarEditTextTextColor = "SuggestTitleBar_EditText_TextColor";
    /**
     * Last-reading text key for NewsCard.
     */
    public static final String newsCardLastReadingTextColor = "NewsCard_LastReadingTextColor";
    /**
     * StandardCard has title and footer text colors, each with a _Read variant. TextCard and
     * MultiPictureCard further down repeat the same four-key shape under their own view names.
     */
    public static final String standardCardTitleTextViewTextColor = "StandardCard_TitleTextView_TextColor";
    public static final String standardCardTitleTextViewTextColorRead = "StandardCard_TitleTextView_TextColor_Read";
    public static final String standardCardFooterTextViewTextColor = "StandardCard_FooterTextView_TextColor";
    public static final String standardCardFooterTextViewTextColorRead = "StandardCard_FooterTextView_TextColor_Read";
    /**
     * Continues the BookmarkAddView keys: the pressed save button, edit panel title and link
     * text/hint, add-to-panel button and position chooser.
     */
    public static final String bookmarkAddViewTitleBarSaveButtonTextColorPressed = "BookmarkAddView_TitleBar_SaveButton_TextColor_Pressed";
    public static final String bookmarkAddViewEditPanelTitleTextColor = "BookmarkAddView_EditPanel_Title_TextColor";
    public static final String bookmarkAddViewEditPanelTitleHintColor = "BookmarkAddView_EditPanel_Title_HintColor";
    public static final String bookmarkAddViewEditPanelLinkTextColor = "BookmarkAddView_EditPanel_Link_TextColor";
    public static final String bookmarkAddViewEditPanelLinkHintColor = "BookmarkAddView_EditPanel_Link_HintColor";
    public static final String bookmarkAddViewAddToPanelButtonTextColor = "BookmarkAddView_AddToPanel_Button_TextColor";
    /**
     * Uses the _Selected state on the add-to-panel button text color.
     */
    public static final String bookmarkAddViewAddToPanelButtonTextColorSelected = "BookmarkAddView_AddToPanel_Button_TextColor_Selected";
    public static final String bookmarkAddViewPositionChooseButtonBackgroundColor = "BookmarkAddView_PositionChooseButton_BackgroundColor";
    public static final String bookmarkAddViewPositionChooseButtonTitleTextColor = "BookmarkAddView_PositionChooseButton_Title_TextColor";
    public static final String bookmarkAddViewPositionChooseButtonTitleTextColorPressed = "BookmarkAddView_PositionChooseButton_Title_TextColor_Pressed";
    public static final String bookmarkAddViewPositionChooseButtonSubTitleTextColor = "BookmarkAddView_PositionChooseButton_SubTitle_TextColor";
    /**
     * Folder chooser list item title in base, Pressed and Focused states.
     */
    public static final String bookmarkFolderChooserViewListItemTitleTextColor = "BookmarkFolderChooserView_ListItem_Title_TextColor";
    public static final String bookmarkFolderChooserViewListItemTitleTextColorPressed = "BookmarkFolderChooserView_ListItem_Title_TextColor_Pressed";
    public static final String bookmarkFolderChooserViewListItemTitleTextColorFocused = "BookmarkFolderChooserView_ListItem_Title_TextColor_Focused";
    /**
     * _Dragging is a state used only by this bookmark list key.
     */
    public static final String bookmarkListItemBackgroundColorDragging = "BookmarkListItem_BackgroundColor_Dragging";
    /**
     * Bookmark list item title with a Focused variant.
     */
    public static final String bookmarkListItemTitleTextColor = "BookmarkListItem_Title_TextColor";
    public static final String bookmarkListItemTitleTextColorFocused = "BookmarkListItem_Title_TextColor_Focused";
    /**
     * Text color for the bookmark view's no-record message.
     */
    public static final String bookmarkViewNoRecordTextColor = "BookmarkView_NoRecord_TextColor";
    /**
     * History list item title and URL keys, each with a Focused variant.
     */
    public static final String historyListItemTitleTextColor = "HistoryListItem_Title_TextColor";
    public static final String historyListItemTitleTextColorFocused = "HistoryListItem_Title_TextColor_Focused";
    public static final String historyListItemUrlTextColor = "HistoryListItem_Url_TextColor";
    public static final String historyListItemUrlTextColorFocused = "HistoryListItem_Url_TextColor_Focused";
    /**
     * History list section and view text keys.
     */
    public static final String historyListSectionTextColor = "HistoryListSection_TextColor";
    public static final String historyListViewTextColor = "HistoryListView_TextColor";
    /**
     * Further Settings_ keys, declared apart from the main Settings block.
     */
    public static final String settingsSettingGroupViewBackgroundColor = "Settings_SettingGroupView_BackgroundColor";
    public static final String settingsAboutViewCopyRightTextColor = "Settings_AboutView_CopyRight_TextColor";
    /**
     * Lowercase common_ title key. common_sub_title is declared further down.
     */
    public static final String commonTitle = "common_title";
    /**
     * LeftScreenNewsListView divider keys; header and footer text keys use their own view
     * segments.
     */
    public static final String leftScreenNewsListViewDividerColor = "LeftScreenNewsListView_DividerColor";
    public static final String leftScreenNewsListViewTopDividerColor = "LeftScreenNewsListView_TopDividerColor";
    public static final String leftScreenNewsListViewHeaderTextColor = "LeftScreenNewsListViewHeader_TextColor";
    public static final String leftScreenNewsListViewFooterTextColor = "LeftScreenNewsListViewFooter_TextColor";
    /**
     * HeadGraphInputView keys cover text and background in default, custom and dark variants.
     */
    public static final String headGraphInputViewTextColor = "HeadGraphInputView_TextColor";
    public static final String headGraphInputViewBackgroundColor = "HeadGraphInputView_BackgroundColor";
    public static final String headGraphInputViewCustomBackgroundColor = "HeadGraphInputView_CustomBackgroundColor";
    /**
     * Ends in "Null" with no separating underscore, so Null belongs to the last segment rather
     * than forming its own.
     */
    public static final String headGraphInputViewCustomBackgroundColorNull = "HeadGraphInputView_CustomBackgroundColorNull";
    public static final String headGraphInputViewDefaultTextColor = "HeadGraphInputView_DefaultTextColor";
    /**
     * The digits 1 and 2 attach directly to the property with no underscore.
     */
    public static final String headGraphInputViewCustomTextColor1 = "HeadGraphInputView_CustomTextColor1";
    public static final String headGraphInputViewCustomTextColor2 = "HeadGraphInputView_CustomTextColor2";
    /**
     * _Dark variants of the head graph input view colors follow.
     */
    public static final String headGraphInputViewDefaultTextColorDark = "HeadGraphInputView_DefaultTextColor_Dark";
    public static final String headGraphInputViewTextColorDark = "HeadGraphInputView_TextColor_Dark";
    public static final String headGraphInputViewBackgroundColorDark = "HeadGraphInputView_BackgroundColor_Dark";
    public static final String headGraphInputViewDefaultBackgroundColorDark = "HeadGraphInputView_DefaultBackgroundColor_Dark";
    public static final String headGraphInputViewDefaultBackgroundColor = "HeadGraphInputView_DefaultBackgroundColor";
    /**
     * HeadGraphBottom line color with its _Dark variant.
     */
    public static final String headGraphBottomLineColor = "HeadGraphBottom_LineColor";
    public static final String headGraphBottomLineColorDark = "HeadGraphBottom_LineColor_Dark";
    /**
     * Background key for LeftScreenNewsDetailsView.
     */
    public static final String leftScreenNewsDetailsViewBackgroundColor = "LeftScreenNewsDetailsView_BackgroundColor";
    /**
     * HeadGraphView background keys use a weather word as the state suffix. More of them follow
     * further down.
     */
    public static final String headGraphViewTextColor = "HeadGraphView_TextColor";
    public static final String headGraphViewBackgroundColorSun = "HeadGraphView_BackgroundColor_Sun";
    public static final String headGraphViewBackgroundColorCloud = "HeadGraphView_BackgroundColor_Cloud";
    public static final String headGraphViewBackgroundColorRain = "HeadGraphView_BackgroundColor_Rain";
    public static final String headGraphViewBackgroundColorFog = "HeadGraphView_BackgroundColor_Fog";
    public static final String headGraphViewBackgroundColorSnow = "HeadGraphView_BackgroundColor_Snow";
    public static final String headGraphViewBackgroundColorRainAndSnow = "HeadGraphView_BackgroundColor_RainAndSnow";
    /**
     * TextCard uses the same four-key title/footer and _Read shape as StandardCard.
     */
    public static final String textCardTitleTextViewTextColor = "TextCard_TitleTextView_TextColor";
    public static final String textCardTitleTextViewTextColorRead = "TextCard_TitleTextView_TextColor_Read";
    public static final String textCardFooterTextViewTextColor = "TextCard_FooterTextView_TextColor";
    public static final String textCardFooterTextViewTextColorRead = "TextCard_FooterTextView_TextColor_Read";
    /**
     * MultiPictureCard follows the same four-key shape.
     */
    public static final String multiPictureCardTitleTextViewTextColor = "MultiPictureCard_TitleTextView_TextColor";
    public static final String multiPictureCardTitleTextViewTextColorRead = "MultiPictureCard_TitleTextView_TextColor_Read";
    public static final String multiPictureCardFooterTextViewTextColor = "MultiPictureCard_FooterTextView_TextColor";
    public static final String multiPictureCardFooterTextViewTextColorRead = "MultiPictureCard_FooterTextView_TextColor_Read";
    /**
     * LeftScreenNewsContainerView keys, including a header tab text color with an _Activated
     * variant.
     */
    public static final String leftScreenNewsContainerViewBackgroundColor = "LeftScreenNewsContainerView_BackgroundColor";
    public static final String leftScreenNewsContainerViewHeaderViewTabTextViewTextColor = "LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor";
    public static final String leftScreenNewsContainerViewHeaderViewTabTextViewTextColorActivated = "LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor_Activated";
    public static final String leftScreenNewsContainerViewHeaderViewBackgroundColor = "LeftScreenNewsContainerView_HeaderView_BackgroundColor";
    public static final String leftScreenNewsContainerViewHeaderViewTitleTextColor = "LeftScreenNewsContainerView_HeaderView_TitleTextColor";
    /**
     * LeLeftScreenTabSelectionView keys for the title view and for the selected and unselected
     * views.
     */
    public static final String leLeftScreenTabSelectionViewBackgroundColor = "LeLeftScreenTabSelectionView_BackgroundColor";
    public static final String leLeftScreenTabSelectionViewTitleViewBackgroundColor = "LeLeftScreenTabSelectionView_TitleView_BackgroundColor";
    public static final String leLeftScreenTabSelectionViewTitleViewTextColor = "LeLeftScreenTabSelectionView_TitleView_TextColor";
    public static final String leLeftScreenTabSelectionViewTitleViewBorderColor = "LeLeftScreenTabSelectionView_TitleView_BorderColor";
    public static final String leLeftScreenTabSelectionViewSelectedViewBackgroundColor = "LeLeftScreenTabSelectionView_SelectedView_BackgroundColor";
    public static final String leLeftScreenTabSelectionViewSelectedViewTitleTextColor = "LeLeftScreenTabSelectionView_SelectedView_TitleTextColor";
    public static final String leLeftScreenTabSelectionViewSelectedViewFinishTextColor = "LeLeftScreenTabSelectionView_SelectedView_FinishTextColor";
    public static final String leLeftScreenTabSelectionViewUnselectedViewBackgroundColor = "LeLeftScreenTabSelectionView_UnselectedView_BackgroundColor";
    public static final String leLeftScreenTabSelectionViewUnselectedViewTitleTextColor = "LeLeftScreenTabSelectionView_UnselectedView_TitleTextColor";
    /**
     * Tab view holder text color in four states: Selected, Unselected, Activated and Disabled.
     */
    public static final String leftScreenTabViewHolderTextColorSelected = "LeftScreenTabViewHolder_TextColor_Selected";
    public static final String leftScreenTabViewHolderTextColorUnselected = "LeftScreenTabViewHolder_TextColor_Unselected";
    public static final String leftScreenTabViewHolderTextColorActivated = "LeftScreenTabViewHolder_TextColor_Activated";
    public static final String leftScreenTabViewHolderTextColorDisabled = "LeftScreenTabViewHolder_TextColor_Disabled";
    /**
     * Lowercase sub-title counterpart of common_title.
     */
    public static final String commonSubTitle = "common_sub_title";
    /**
     * Shares the menu_item stem with menu_item_icon near the top, but is a separate key.
     */
    public static final String menuItemText = "menu_item_text";
    /**
     * Circle color for the new-message mark on the user avatar view.
     */
    public static final String userAvatarViewNewMessageCircleColor = "UserAvatarView_NewMessage_CircleColor";
    /**
     * Messaging view keys: empty view, footer, info view, item remove button and title bar.
     */
    public static final String messagingEmptyViewTextColor = "MessagingEmptyView_TextColor";
    public static final String messagingFooterViewBackgroundColor = "MessagingFooterView_BackgroundColor";
    public static final String messagingFooterViewTextColor = "MessagingFooterView_TextColor";
    public static final String messagingInfoViewNameTextColor = "MessagingInfoView_NameTextColor";
    public static final String messagingInfoViewTimeTextColor = "MessagingInfoView_TimeTextColor";
    public static final String messagingInfoViewLikeTextColor = "MessagingInfoView_LikeTextColor";
    public static final String messagingInfoViewReplyTextColor = "MessagingInfoView_ReplyTextColor";
    /**
     * Original comment text and background keys nested under MessagingInfoView.
     */
    public static final String messagingInfoViewOriginalCommentTextColor = "MessagingInfoView_OriginalComment_TextColor";
    public static final String messagingInfoViewOriginalCommentBackgroundColor = "MessagingInfoView_OriginalComment_BackgroundColor";
    public static final String messagingItemViewRemoveButtonBackgroundColor = "MessagingItemView_RemoveButton_BackgroundColor";
    public static final String messagingItemViewRemoveButtonTextColor = "MessagingItemView_RemoveButton_TextColor";
    /**
     * The Enabled and Disabled states appear inside the property segment rather than after it.
     */
    public static final String messagingTitleBarClearTextColorEnabled = "MessagingTitleBar_ClearTextColor_Enabled";
    public static final String messagingTitleBarClearTextColorDisabled = "MessagingTitleBar_ClearTextColor_Disabled";
    /**
     * New-message circle and text keys for the user center title bar.
     */
    public static final String userCenterViewTitleBarNewMessageCircleColor = "UserCenterViewTitleBar_NewMessage_CircleColor";
    public static final String userCenterViewTitleBarNewMessageTextColor = "UserCenterViewTitleBar_NewMessage_TextColor";
    public static final String blankA = "";
    public static final String blankB = "";
    public static final String blankC = "";
    /**
     * These keys use a third form: every word capitalised and joined by underscores. The field
     * name still joins them in camelCase.
     */
    public static final String leftNewsCloseDialogConditionUnSelected = "Left_News_Close_Dialog_Condition_UnSelected";
    public static final String leftNewsCloseDialogConditionSelected = "Left_News_Close_Dialog_Condition_Selected";
    public static final String leftNewsCloseDialogConditionConfirm = "Left_News_Close_Dialog_Condition_Confirm";
    public static final String leftNewsCloseDialogLine = "Left_News_Close_Dialog_Line";
    public static final String leftNewsCloseDialogTitle = "Left_News_Close_Dialog_Title";
    /**
     * Ends in "Unclickable", while the night variant below ends in "UnClickable". The capital C
     * makes them different text.
     */
    public static final String leftNewsCloseDialogConditionConfirmUnclickable = "Left_News_Close_Dialog_Condition_Confirm_Unclickable";
    /**
     * More HeadGraphView background keys, continuing the weather states above. NightMode is one of
     * the suffixes.
     */
    public static final String headGraphViewBackgroundColorRainAndHail = "HeadGraphView_BackgroundColor_RainAndHail";
    public static final String headGraphViewBackgroundColorHaze = "HeadGraphView_BackgroundColor_Haze";
    public static final String headGraphViewBackgroundColorThundershower = "HeadGraphView_BackgroundColor_Thundershower";
    public static final String headGraphViewBackgroundColorHail = "HeadGraphView_BackgroundColor_Hail";
    public static final String headGraphViewBackgroundColorNightMode = "HeadGraphView_BackgroundColor_NightMode";
    /**
     * WifiAccessView round rect background and text keys.
     */
    public static final String wifiAccessViewRoundRectBackgroundColor = "WifiAccessView_RoundRect_BackgroundColor";
    public static final String wifiAccessViewTextColor = "WifiAccessView_TextColor";
    /**
     * NavigationPanelView keys for background, hint text, divider and text.
     */
    public static final String navigationPanelViewBackgroundColor = "NavigationPanelView_BackgroundColor";
    public static final String navigationPanelViewHintTextTextColor = "NavigationPanelView_HintText_TextColor";
    public static final String navigationPanelViewDividerColor = "NavigationPanelView_DividerColor";
    public static final String navigationPanelViewTextTextColor = "NavigationPanelView_Text_TextColor";
    /**
     * Simplified news item and container keys.
     */
    public static final String simplifiedNewsItemViewTextColor = "SimplifiedNewsItemView_TextColor";
    public static final String simplifiedNewsContainerViewMoreTextViewTextColor = "SimplifiedNewsContainerView_MoreTextView_TextColor";
    /**
     * SitePanelView background, divider and name text keys.
     */
    public static final String sitePanelViewBackgroundColor = "SitePanelView_BackgroundColor";
    public static final String sitePanelViewDividerColor = "SitePanelView_DividerColor";
    public static final String sitePanelViewNameTextColor = "SitePanelView_NameTextColor";
    /**
     * Background key for the main page.
     */
    public static final String mainPageBackgroundColor = "MainPage_BackgroundColor";
    /**
     * Reward point keys for the container, the title, today, total and task texts, and the task
     * status view.
     */
    public static final String rewardPointContainerViewBackgroundColor = "RewardPointContainerView_BackgroundColor";
    public static final String rewardPointViewTitleTextColor = "RewardPointView_TitleTextColor";
    public static final String rewardPointViewTodayTextColor = "RewardPointView_TodayTextColor";
    public static final String rewardPointViewTotalTextColor = "RewardPointView_TotalTextColor";
    public static final String rewardPointViewTaskTextColor = "RewardPointView_TaskTextColor";
    public static final String rewardPointTaskStatusViewBackgroundColor = "RewardPointTaskStatusView_BackgroundColor";
    public static final String rewardPointTaskStatusViewClickAreaTextColor = "RewardPointTaskStatusView_ClickArea_TextColor";
    /**
     * Menu keys for the user portrait border and the login text.
     */
    public static final String menuUserPortraitBorderColor = "Menu_UserPortrait_BorderColor";
    public static final String menuLoginTextViewTextColor = "Menu_LoginTextView_TextColor";
    /**
     * Lowercase common_text key. The disable, hint, sub and link variants follow a few
     * declarations below.
     */
    public static final String commonText = "common_text";
    /**
     * Night variants of the close-dialog keys, each with a Night segment before any trailing
     * state.
     */
    public static final String leftNewsCloseDialogNightBg = "Left_News_Close_Dialog_Night_Bg";
    public static final String leftNewsCloseDialogConditionUnSelectedNight = "Left_News_Close_Dialog_Condition_UnSelected_Night";
    public static final String leftNewsCloseDialogConditionSelectedNight = "Left_News_Close_Dialog_Condition_Selected_Night";
    public static final String leftNewsCloseDialogConditionConfirmNight = "Left_News_Close_Dialog_Condition_Confirm_Night";
    public static final String leftNewsCloseDialogLineNight = "Left_News_Close_Dialog_Line_Night";
    public static final String leftNewsCloseDialogTitleNight = "Left_News_Close_Dialog_Title_Night";
    /**
     * Ends in "Night_UnClickable" with a capital C, unlike "Unclickable" on the day key.
     */
    public static final String leftNewsCloseDialogConditionConfirmNightUnclickable = "Left_News_Close_Dialog_Condition_Confirm_Night_UnClickable";
    /**
     * Left scroll text keys come in Night and Normal pairs for the line and the text.
     */
    public static final String leftScrollTextLineNight = "Left_Scroll_Text_Line_Night";
    public static final String leftScrollTextLineNormal = "Left_Scroll_Text_Line_Normal";
    public static final String leftScrollTextNight = "Left_Scroll_Text_Night";
    public static final String leftScrollTextNormal = "Left_Scroll_Text_Normal";
    /**
     * Text variants of common_text: disable, hint, sub and link.
     */
    public static final String commonTextDisable = "common_text_disable";
    public static final String commonTextHint = "common_text_hint";
    public static final String commonSubText = "common_sub_text";
    public static final String commonLinkText = "common_link_text";

    /**
     * Select and unselect keys, a base and its opposite state as separate strings.
     */
    public static final String commonSelect = "common_select";
    public static final String commonUnselect = "common_unselect";
    /**
     * Press-related keys for background, border and dark press.
     */
    public static final String commonPressBg = "common_press_bg";
    public static final String commonBorderPress = "common_border_press";
    public static final String commonDarkPress = "common_dark_press";
    public static final String commonContrast = "common_contrast";
    /**
     * The key text is "splitline", spelled as one word.
     */
    public static final String commonSplitline = "common_splitline";
    public static final String commonBackground = "common_background";
    /**
     * Item and card item background keys, each with a _pressed variant in lowercase.
     */
    public static final String commonItemBg = "common_item_bg";
    public static final String commonItemBgPressed = "common_item_bg_pressed";
    public static final String commonCardItemBg = "common_card_item_bg";
    public static final String commonCardItemBgPressed = "common_card_item_bg_pressed";
    public static final String commonHint = "common_hint";
    /**
     * Icon key with a _pressed variant, followed by the suggest icon key.
     */
    public static final String commonIcon = "common_icon";
    public static final String commonIconPressed = "common_icon_pressed";
    public static final String commonSuggestIcon = "common_suggest_icon";
}
