package app.common.android.plugin;

import com.JalnoVo.Android.Tools.PreferenceSet;

/**
 * The values a screen started by another app or plugin receives in its Intent, held as options
 * (readIntent fills them, valid tells whether the Intent held them all).
 */
public class AvatarIcon extends PreferenceSet {
}
