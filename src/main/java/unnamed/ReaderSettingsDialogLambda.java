/*
 * Captures every argument of one `ReaderSettingsDialog` call so the dialog can be composed again
 * later with the same inputs. `invoke` receives a `Composer` and a boxed `Integer`. It replays all
 * captured values with that composer and the recomputed change flags, then returns
 * `UnitResult.INSTANCE`. The object holds no mutable state, so each invocation forwards identical
 * values. Most settings are stored as a current value paired with the callback that reports a new
 * value.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.text.font.FontFamily;

import java.util.List;

public final class ReaderSettingsDialogLambda implements TwoArgFunction {
    /**
     * Passed through as-is; it is called only by the dialog, never here.
     */
    public final ZeroArgAction onDismiss;
    /**
     * Forwarded untouched alongside the individual setting values.
     */
    public final SharedPreferences preferences;
    /**
     * The three string keys (font, color, background) travel with their own change callbacks; each
     * callback receives the new key.
     */
    public final String fontKey;
    public final OneArgFunction onFontKeyChange;
    public final boolean useCustomFont;
    public final OneArgFunction onUseCustomFontChange;
    public final String colorKey;
    public final OneArgFunction onColorKeyChange;
    public final String backgroundKey;
    public final OneArgFunction onBackgroundKeyChange;
    /**
     * `fontFamily` is the current choice and `fontFamilies` the options list; `onFontFamilyClick`
     * takes no argument, unlike the other callbacks.
     */
    public final FontFamily fontFamily;
    public final List fontFamilies;
    public final ZeroArgAction onFontFamilyClick;
    public final boolean nightMode;
    public final OneArgFunction onNightModeChange;
    /**
     * `fontSize` and `letterSpacing` are floats, while line spacing, margin and brightness are
     * ints; the types must match the dialog function's parameters in this exact order.
     */
    public final float fontSize;
    public final OneArgFunction onFontSizeChange;
    public final int lineSpacingIndex;
    public final OneArgFunction onLineSpacingChange;
    public final int marginIndex;
    public final OneArgFunction onMarginChange;
    public final boolean keepScreenOn;
    public final OneArgFunction onKeepScreenOnChange;
    public final boolean showProgress;
    public final OneArgFunction onShowProgressChange;
    public final int brightnessLevel;
    public final OneArgFunction onBrightnessChange;
    public final float letterSpacing;
    public final OneArgFunction onLetterSpacingChange;
    public final boolean twoPage;
    public final OneArgFunction onTwoPageChange;
    public final boolean immersive;
    public final OneArgFunction onImmersiveChange;
    public final boolean pageTurnEnabled;
    public final OneArgFunction onPageTurnChange;
    public final boolean fontFlag;
    public final OneArgFunction onFontFlagChange;
    /**
     * Three packed long values passed through in position; their order must match the dialog's
     * parameter order.
     */
    public final long colorA;
    public final long colorB;
    public final long colorC;
    public final ZeroArgAction onReset;
    /**
     * Compose packs change-tracking bits for about ten parameters per int, so the 41 dialog
     * parameters need ceil(41/10) = 5 ints.
     */
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;
    public final int changed4;

    public ReaderSettingsDialogLambda(ZeroArgAction onDismiss, SharedPreferences preferences, String fontKey, OneArgFunction onFontKeyChange, boolean useCustomFont, OneArgFunction onUseCustomFontChange, String colorKey, OneArgFunction onColorKeyChange, String backgroundKey, OneArgFunction onBackgroundKeyChange, FontFamily fontFamily, List fontFamilies, ZeroArgAction onFontFamilyClick, boolean nightMode, OneArgFunction onNightModeChange, float fontSize, OneArgFunction onFontSizeChange, int lineSpacingIndex, OneArgFunction onLineSpacingChange, int marginIndex, OneArgFunction onMarginChange, boolean keepScreenOn, OneArgFunction onKeepScreenOnChange, boolean showProgress, OneArgFunction onShowProgressChange, int brightnessLevel, OneArgFunction onBrightnessChange, float letterSpacing, OneArgFunction onLetterSpacingChange, boolean twoPage, OneArgFunction onTwoPageChange, boolean immersive, OneArgFunction onImmersiveChange, boolean pageTurnEnabled, OneArgFunction onPageTurnChange, boolean fontFlag, OneArgFunction onFontFlagChange, long colorA, long colorB, long colorC, ZeroArgAction onReset, int changed, int changed1, int changed2, int changed3, int changed4) {
        this.onDismiss = onDismiss;
        this.preferences = preferences;
        this.fontKey = fontKey;
        this.onFontKeyChange = onFontKeyChange;
        this.useCustomFont = useCustomFont;
        this.onUseCustomFontChange = onUseCustomFontChange;
        this.colorKey = colorKey;
        this.onColorKeyChange = onColorKeyChange;
        this.backgroundKey = backgroundKey;
        this.onBackgroundKeyChange = onBackgroundKeyChange;
        this.fontFamily = fontFamily;
        this.fontFamilies = fontFamilies;
        this.onFontFamilyClick = onFontFamilyClick;
        this.nightMode = nightMode;
        this.onNightModeChange = onNightModeChange;
        this.fontSize = fontSize;
        this.onFontSizeChange = onFontSizeChange;
        this.lineSpacingIndex = lineSpacingIndex;
        this.onLineSpacingChange = onLineSpacingChange;
        this.marginIndex = marginIndex;
        this.onMarginChange = onMarginChange;
        this.keepScreenOn = keepScreenOn;
        this.onKeepScreenOnChange = onKeepScreenOnChange;
        this.showProgress = showProgress;
        this.onShowProgressChange = onShowProgressChange;
        this.brightnessLevel = brightnessLevel;
        this.onBrightnessChange = onBrightnessChange;
        this.letterSpacing = letterSpacing;
        this.onLetterSpacingChange = onLetterSpacingChange;
        this.twoPage = twoPage;
        this.onTwoPageChange = onTwoPageChange;
        this.immersive = immersive;
        this.onImmersiveChange = onImmersiveChange;
        this.pageTurnEnabled = pageTurnEnabled;
        this.onPageTurnChange = onPageTurnChange;
        this.fontFlag = fontFlag;
        this.onFontFlagChange = onFontFlagChange;
        this.colorA = colorA;
        this.colorB = colorB;
        this.colorC = colorC;
        this.onReset = onReset;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
        this.changed4 = changed4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // OR-ing in 1 sets bit 0, which Compose reads as a forced recomposition. That bit applies
        // only to the first flags word, so the other four words are passed without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed2);
        int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed3);
        int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed4);
        // The argument order mirrors the constructor, followed by the composer and then the five
        // flag words in their original order.
        ReaderSettingsDialogKt.ReaderSettingsDialog_DuZlpLM(this.onDismiss, this.preferences, this.fontKey, this.onFontKeyChange, this.useCustomFont, this.onUseCustomFontChange, this.colorKey, this.onColorKeyChange, this.backgroundKey, this.onBackgroundKeyChange, this.fontFamily, this.fontFamilies, this.onFontFamilyClick, this.nightMode, this.onNightModeChange, this.fontSize, this.onFontSizeChange, this.lineSpacingIndex, this.onLineSpacingChange, this.marginIndex, this.onMarginChange, this.keepScreenOn, this.onKeepScreenOnChange, this.showProgress, this.onShowProgressChange, this.brightnessLevel, this.onBrightnessChange, this.letterSpacing, this.onLetterSpacingChange, this.twoPage, this.onTwoPageChange, this.immersive, this.onImmersiveChange, this.pageTurnEnabled, this.onPageTurnChange, this.fontFlag, this.onFontFlagChange, this.colorA, this.colorB, this.colorC, this.onReset, composer, updateChangedFlags, updateChangedFlags1, updateChangedFlags2, updateChangedFlags3, updateChangedFlags4);
        return UnitResult.INSTANCE;
    }
}
