/*
 * Holds the style and theme resource ids of the widget package as int compile-time constants. Java
 * copies such values into every class that reads them, so a change here takes effect there only
 * after recompiling. The class offers no lookup from one id to a related one.
 */
package com.JalnoVo.Android.Widget;

/**
 * <p>Style - Ids aus Resource</p>
 */
public final class StyleResources {
// Konstante
	public static final int LevelThemeDark = 2131951626;
	/**
	 * Dark and light forms are separate constants (LevelTheme, WindowTitleBackground,
	 * TitleBarDropDownContainer and the Light_ entries), so code that chooses by theme must pick
	 * the matching member of each pair itself.
	 */
	public static final int LevelThemeLight = 2131951627;
	public static final int FeldHeaderText = 2131951623;
	public static final int Widget = 2131951673;
	public static final int WindowTitleBackgroundDark = 2131951734;
	public static final int WindowTitleBackgroundLight = 2131951735;
	public static final int Widget_AutoSizeText = 2131951678;
	public static final int Widget_AutoFitText = 2131951677;
	public static final int Widget_EditTextBase = 2131951695;
	public static final int Widget_EditTextSIP = 2131951696;
	public static final int Widget_EbeneIndikator = 2131951694;
	public static final int Widget_GeheimEingabe = 2131951701;
	public static final int Widget_TextViewLinks = 2131951723;
	public static final int Widget_FadingEdge = 2131951697;
	public static final int Widget_NavigatePanel = 2131951714;
	public static final int Widget_PanoramaSlider = 2131951715;
	public static final int Widget_BarButton = 2131951679;
	/**
	 * The BarButton variants are independent values; nothing here ties Widget_BarButton_Voll or
	 * Widget_BarButton_Top back to Widget_BarButton.
	 */
	public static final int Widget_BarButton_Voll = 2131951686;
	public static final int Widget_BarButton_Zentriert = 2131951687;
	public static final int Widget_BarButton_Oben = 2131951681;
	public static final int Widget_BarButton_ObenDelimiter = 2131951682;
	public static final int Widget_BarButton_Top = 2131951684;
	public static final int Widget_BarButton_UntenDelimiter = 2131951685;
	public static final int Widget_BarButton_Bottom = 2131951680;
	public static final int Widget_BarButton_Panorama = 2131951683;
	public static final int Widget_TitleMenuBar = 2131951726;
	public static final int Widget_LazyListView = 2131951707;
	public static final int Widget_LazyItemsView = 2131951706;
	public static final int Widget_FitText = 2131951698;
	public static final int Widget_FitTextPanel = 2131951699;
	public static final int Widget_ValueSelector = 2131951728;
	public static final int Widget_GridPanel = 2131951702;
	public static final int Widget_FlowGridPanel = 2131951700;
	public static final int Widget_MaxSizePanel = 2131951713;
	public static final int Widget_SelfScrollableContainer = 2131951718;
	public static final int Widget_TitleBarDropDownContainer = 2131951724;
	public static final int Widget_TitleBarDropDownContainer_Light = 2131951725;
	public static final int Widget_ScrollBars = 2131951716;
	public static final int Widget_CheckButton = 2131951688;
	public static final int Widget_CheckButton_Top = 2131951689;
	public static final int Widget_TextView_AppSpinnerItem = 2131951722;
	public static final int Widget_DropDownItem_AppSpinner = 2131951693;
	public static final int Widget_Light_DropDownItem_AppSpinner = 2131951710;
	public static final int Widget_AppButton = 2131951675;
	public static final int Widget_Light_AppButton = 2131951708;
	public static final int Widget_AppSpinner = 2131951676;
	public static final int Widget_Light_AppSpinner = 2131951709;
	/**
	 * TerraTheme and its Light and MenuTitle forms are declared in no numeric order; for example,
	 * TerraTheme_Light_MenuTitle is smaller than TerraTheme_MenuTitle.
	 */
	public static final int TerraTheme = 2131951638;
	public static final int Widget_MarketLink = 2131951712;
	public static final int TerraTheme_Light = 2131951639;
	public static final int TerraTheme_MenuTitle = 2131951641;
	public static final int TerraTheme_Light_MenuTitle = 2131951640;
	public static final int Widget_ImageZoomView = 2131951705;
	public static final int Widget_ScrollEdge = 2131951717;
	public static final int UndoDialog = 2131951669;
	public static final int Widget_CropPanel = 2131951692;
	public static final int Widget_LineButton = 2131951711;
	public static final int TextAppearance_Widget_TextView_AppSpinnerItem = 2131951659;
	public static final int Widget_Support_CoordinatorLayout = 2131951720;
	public static final int Widget_Compat_NotificationActionContainer = 2131951690;
	/**
	 * Every TextAppearance_Compat_Notification entry has a _Media counterpart, the base one being
	 * TextAppearance_Compat_Notification_Media; counterparts have adjacent values but are listed
	 * apart.
	 */
	public static final int TextAppearance_Compat_Notification = 2131951642;
	public static final int TextAppearance_Compat_Notification_Title = 2131951650;
	public static final int Widget_Compat_NotificationActionText = 2131951691;
	public static final int TextAppearance_Compat_Notification_Line2 = 2131951645;
	public static final int TextAppearance_Compat_Notification_Time = 2131951648;
	public static final int TextAppearance_Compat_Notification_Info = 2131951643;
	public static final int TextAppearance_Compat_Notification_Title_Media = 2131951651;
	public static final int TextAppearance_Compat_Notification_Time_Media = 2131951649;
	public static final int TextAppearance_Compat_Notification_Info_Media = 2131951644;
	public static final int TextAppearance_Compat_Notification_Media = 2131951647;
	public static final int TextAppearance_Compat_Notification_Line2_Media = 2131951646;
	public static final int Widget_TeilSelector = 2131951721;
	public static final int Widget_WrapPanel = 2131951733;
	public static final int Widget_ImageFitView = 2131951704;
	public static final int Widget_ImageCheck = 2131951703;
	public static final int Widget_ValuePreference = 2131951727;
	public static final int Widget_ShrinkPanel = 2131951719;
}   //StyleResources
