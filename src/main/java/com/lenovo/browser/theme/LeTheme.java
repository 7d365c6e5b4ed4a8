/*
 * Resolves theme colors and drawables by resource name through LeResources, falling back through
 * several sources when one is missing. Colors go through getColor, which caches each looked-up
 * value in a static map until clearColorMap empties it, and every color the drawable builders
 * fetch passes through that cache. State drawables are built by appending suffixes such as
 * _pressed or _disabled to a base name. For each state the getOutterDrawable result is used if
 * present, otherwise the getInnerDrawable result with a matching color. Wallpaper and bar getters
 * first check LeThemeManager for a custom, non-night theme before using named resources.
 */
package com.lenovo.browser.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;

import java.util.HashMap;

import unnamed.BitmapDrawableWrapper;
import unnamed.ColorDebugView;
import unnamed.CornerStateDrawable;
import unnamed.TintStateDrawable;

public class LeTheme extends LeBasicContainer {

    /**
     * Cache from color name to resolved int color; filled lazily by getColor and emptied only by
     * clearColorMap.
     */
    private static HashMap<String, Integer> sColorMap = new HashMap<String, Integer>();

    /**
     * All members are static, so the class is never instantiated from outside.
     */
    private LeTheme(){};

    /**
     * After this call, the next getColor for each name reads LeResources again; without it,
     * earlier cached values keep being returned even if the resources behind them change.
     */
    public static void clearColorMap(){
        sColorMap.clear();
    }

    /**
     * Returns a debug override when one is active, else the cached value, else the LeResources
     * value, which is then cached. Example: the first getColor("toolbar_bg") reads LeResources and
     * stores the result; a second call returns the stored int without touching LeResources.
     */
    public static int getColor(String name){
        int color = Color.RED;
        if(sColorMap == null){return color;}
        // The override is checked before the cache, so it wins even for names already cached, and
        // it is never stored in the map.
        if(ColorDebugView.colorDebugEnabled){
            int overrideColor = ColorDebugView.getOverrideColor(name);
            // A zero result means no override, so an override of 0 (fully transparent black)
            // cannot be forced this way.
            if(overrideColor != 0){return overrideColor;}
        }
        if(sColorMap.containsKey(name)){
            color = sColorMap.get(name);
        }else{
            // Whatever LeResources returns is cached as is, and the lookup is not retried for this
            // name until the map is cleared.
            color = LeResources.getInstance().getColor(name);
            sColorMap.put(name, color);
        }
        return color;
    }

    /**
     * Tries the plain named resource first; only on null does it build a state drawable via
     * getStateBgDrawable(name), which repeats that lookup and then assembles the drawable from
     * suffixed names, using name as the color base too.
     */
    public static Drawable getDrawable(String name){
        Drawable drawable = LeResources.getInstance().getDrawable(name);
        if(drawable == null){
            drawable = getDrawableWithStateColor(name, null);
        }
        return drawable;
    }

    /*
     * Get drawable with state from equal color.
     * colorName is the base name of the state colors; with null the background state drawable is used.
     */
    public static Drawable getDrawableWithStateColor(String name, String colorName) {
        // Passing false means a non-null colorName yields a TintStateDrawable from
        // getStateIconDrawable rather than a CornerStateDrawable.
        return getDrawableWithStateColor(name, colorName, false);
    }

    public static Drawable getDrawableWithStateColor(String name, String colorName, boolean background) {
        Drawable drawable = null;
        // A null colorName takes precedence over background: the flag is ignored and the
        // single-argument getStateBgDrawable is used.
        if(colorName == null){
            drawable = getStateBgDrawable(name);
        } else if(background){
            drawable = getStateBgDrawable(name, colorName);
        } else {
            drawable = getStateIconDrawable(name, colorName);
        }
        return drawable;
    }

    // Tints the drawable with the named color; clears its filter when the color is missing
    public static Drawable getDrawableWithColorFilter(String name, String colorName) {
        Drawable drawable = null;
        ColorMatrixColorFilter colorFilter = null;
        // hasColor is checked first so getColor is never asked for, and never caches, a name
        // absent from the resources; colorFilter stays null in that case.
        if(LeResources.getInstance().hasColor(colorName)){
            colorFilter = ColorFilterUtils.createColorFilter(getColor(colorName));
        }
        // An unknown name yields null, which is returned without any filter being applied.
        drawable = LeResources.getInstance().getDrawable(name);
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
        return drawable;
    }


    /**
     * Unlike the wallpaper getters, the color key is the bare name with no _color suffix. Example:
     * "menu_bg" looks up drawables "menu_bg", "menu_bg_tile" and "menu_bg_drawable" and, failing
     * those, the color "menu_bg".
     */
    public static Drawable getHybridDrawable(String name){
        String nameTile = name + "_tile";
        String nameDrawable = name + "_drawable";
        String nameColor = name;
        return getBgDrawable(name, nameTile, nameDrawable, nameColor);
    }

    public static ColorStateList getColorStateList(String name){
        return LeResources.getInstance().getColorStateList(name);
    }

    /**
     * view must be non-null; the drawable comes from getFeatureWallpaper, so its custom-theme
     * rules apply here too.
     */
    public static void setFeatureWallpaper(View view){
        view.setBackgroundDrawable(getFeatureWallpaper());
    }

    public static Drawable getWallpaper(){
        // Only a custom theme outside night mode uses the custom wallpaper; night mode or a
        // non-custom theme falls through to the named resources below.
        if (LeThemeManager.getInstance().isCustomTheme() && !LeThemeManager.getInstance().isNightTheme()) {
            if (LeThemeManager.getInstance().getCustomWallpaper() != null) {
                return LeThemeManager.getInstance().getCustomWallpaper();
            } else {
                // Without a custom wallpaper image, the theme's average background color fills the
                // area as a flat ColorDrawable.
                return new ColorDrawable(LeThemeManager.getInstance().getCurrentBgAvgColor());
            }
        }

        String name = "wallpaper";
        String nameTile = name + "_tile";
        String nameDrawable = name + "_drawable";
        // Here the color key carries the _color suffix, so the chain is wallpaper, wallpaper_tile
        // and wallpaper_drawable, then the color wallpaper_color.
        String nameColor = name + "_color";
        return getBgDrawable(name, nameTile, nameDrawable, nameColor);
    }

    public static Drawable getFeatureWallpaper(){
        // Same custom-theme rule as getWallpaper, but it returns the blurred custom wallpaper
        // instead.
        if (LeThemeManager.getInstance().isCustomTheme() && !LeThemeManager.getInstance().isNightTheme()) {
            if (LeThemeManager.getInstance().getCustomBlurWallpaper() != null) {
                return LeThemeManager.getInstance().getCustomBlurWallpaper();
            }  else {
                return new ColorDrawable(LeThemeManager.getInstance().getCurrentBgAvgColor());
            }
        }

        String name = "feature_wallpaper";
        String nameTile = name + "_tile";
        String nameDrawable = name + "_drawable";
        String nameColor = name + "_color";
        return getBgDrawable(name, nameTile, nameDrawable, nameColor);
    }

    /**
     * Returns null whenever the theme is not custom or night mode is on, so callers must handle
     * null.
     */
    public static BitmapDrawableWrapper getCustomTitleBarBackground() {
        if (LeThemeManager.getInstance().isCustomTheme() && !LeThemeManager.getInstance().isNightTheme()) {
            return LeThemeManager.getInstance().getCustomTitlebarBg();
        }

        return null;
    }

    /**
     * Same null rule as the title bar variant, returning the custom toolbar image instead.
     */
    public static BitmapDrawableWrapper getCustomToolBarBackground() {
        if (LeThemeManager.getInstance().isCustomTheme() && !LeThemeManager.getInstance().isNightTheme()) {
            return LeThemeManager.getInstance().getCustomToolbarBg();
        }

        return null;
    }

    public static Drawable getTitleBarBackground(){
        return getHybridDrawable("titlebar_bg");
    }

    public static Drawable getSuggestTitleBarBackground(){
        return getHybridDrawable("suggest_titlebar_bg");
    }

    public static Drawable getDialogBackground(){
        return getHybridDrawable("dialog_bg");
    }

    public static Drawable getFeatureTitleBarBackground() {
        return getHybridDrawable("feature_titlebar_bg");
    }

    public static Drawable getToolBarBackground() {
        return getHybridDrawable("toolbar_bg");
    }

    public static Drawable getMenuBackground() {
        return getHybridDrawable("menu_bg");
    }

    public static Drawable getMultiWindowBackground(){
        return getHybridDrawable("multiwin_bg");
    }

    /**
     * Each of these three checks also requires API level 19 (KITKAT) or newer, so it reports false
     * on older devices whatever the ROM.
     */
    public static boolean isMiui() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.isMiuiRom();
    }

    public static boolean isMeizu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.isMeizuRom();
    }

    public static boolean isSamsung() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.isSamsungRom();
    }

    /**
     * Builds a TintStateDrawable for six states: normal, pressed, focused, disabled,
     * disabled_focused and selected. Example: with name "back" and colorName "icon", the pressed
     * state tries getOutterDrawable("back_pressed"), else getInnerDrawable("back_pressed") tinted
     * with getColor("icon_pressed") if hasColor finds it.
     */
    private static Drawable getStateIconDrawable(String name, String colorName){
        TintStateDrawable stateDrawable = new TintStateDrawable();
        Drawable drawableNormal = LeResources.getInstance().getOutterDrawable(name);
        if(drawableNormal != null){
            stateDrawable.setNormalDrawable(drawableNormal);
        }else{
            // The inner drawable is set even if it is null, and the color is applied only when the
            // resources define it.
            stateDrawable.setNormalDrawable(LeResources.getInstance().getInnerDrawable(name));
            if(LeResources.getInstance().hasColor(colorName)){
                stateDrawable.setNormalColor(getColor(colorName));
            }
        }

        String namePressed = name + "_pressed";
        // The only caller passes a non-null colorName, so these suffixed color keys never start
        // with "null".
        String nameColorPressed = colorName + "_pressed";
        Drawable drawablePressed = LeResources.getInstance().getOutterDrawable(namePressed);
        if(drawablePressed != null){
            stateDrawable.setPressedDrawable(drawablePressed);
        }else{
            stateDrawable.setPressedDrawable(LeResources.getInstance().getInnerDrawable(namePressed));
            if(LeResources.getInstance().hasColor(nameColorPressed)){
                stateDrawable.setPressedColor(getColor(nameColorPressed));
            }
        }

        String nameFocused = name + "_focused";
        String nameColorFocused = colorName + "_focused";
        Drawable drawableFocused = LeResources.getInstance().getOutterDrawable(nameFocused);
        if(drawableFocused != null){
            stateDrawable.setFocusedDrawable(drawableFocused);
        }else{
            stateDrawable.setFocusedDrawable(LeResources.getInstance().getInnerDrawable(nameFocused));
            if(LeResources.getInstance().hasColor(nameColorFocused)){
                stateDrawable.setFocusedColor(getColor(nameColorFocused));
            }
        }

        String nameDisabled = name + "_disabled";
        String nameColorDisabled = colorName + "_disabled";
        Drawable drawableDisabled = LeResources.getInstance().getOutterDrawable(nameDisabled);
        if(drawableDisabled != null){
            stateDrawable.setDisabledDrawable(drawableDisabled);
        }else{
            stateDrawable.setDisabledDrawable(LeResources.getInstance().getInnerDrawable(nameDisabled));
            if(LeResources.getInstance().hasColor(nameColorDisabled)){
                stateDrawable.setDisabledColor(getColor(nameColorDisabled));
            }
        }

        String nameDisabledFocused = name + "_disabled_focused";
        String nameColorDisabledFocused = colorName + "_disabled_focused";
        Drawable drawableDisabledFocused = LeResources.getInstance().getOutterDrawable(nameDisabledFocused);
        if(drawableDisabledFocused != null){
            stateDrawable.setDisabledFocusedDrawable(drawableDisabledFocused);
        }else{
            stateDrawable.setDisabledFocusedDrawable(LeResources.getInstance().getInnerDrawable(nameDisabledFocused));
            if(LeResources.getInstance().hasColor(nameColorDisabledFocused)){
                stateDrawable.setDisabledFocusedColor(getColor(nameColorDisabledFocused));
            }
        }

        String nameSelected = name + "_selected";
        String nameColorSelected = colorName + "_selected";
        Drawable drawableSelected = LeResources.getInstance().getOutterDrawable(nameSelected);
        if(drawableSelected != null){
            stateDrawable.setSelectedDrawable(drawableSelected);
        }else{
            stateDrawable.setSelectedDrawable(LeResources.getInstance().getInnerDrawable(nameSelected));
            if(LeResources.getInstance().hasColor(nameColorSelected)){
                stateDrawable.setSelectedColor(getColor(nameColorSelected));
            }
        }
        return stateDrawable;
    }

    /**
     * A resource drawable is kept only if it is stateful; a null or stateless one is replaced by a
     * CornerStateDrawable built from suffixed names, using name itself as the color base.
     */
    private static Drawable getStateBgDrawable(String name){
        Drawable drawable = LeResources.getInstance().getDrawable(name);
        if(drawable == null || !drawable.isStateful()){
            drawable = getStateBgDrawable(name, name);
        }
        return drawable;
    }

    /**
     * Same six-state assembly as getStateIconDrawable, but into a CornerStateDrawable; the
     * preference for getOutterDrawable, and applying a color only when hasColor is true, are
     * identical.
     */
    private static Drawable getStateBgDrawable(String name, String colorName){
        CornerStateDrawable stateDrawable = new CornerStateDrawable();
        Drawable drawableNormal = LeResources.getInstance().getOutterDrawable(name);
        if(drawableNormal != null){
            stateDrawable.setNormalDrawable(drawableNormal);
        }else{
            stateDrawable.setNormalDrawable(LeResources.getInstance().getInnerDrawable(name));
            if(LeResources.getInstance().hasColor(colorName)){
                stateDrawable.setNormalColor(getColor(colorName));
            }
        }

        String namePressed = name + "_pressed";
        String nameColorPressed = colorName + "_pressed";
        Drawable drawablePressed = LeResources.getInstance().getOutterDrawable(namePressed);
        if(drawablePressed != null){
            stateDrawable.setPressedDrawable(drawablePressed);
        }else{
            stateDrawable.setPressedDrawable(LeResources.getInstance().getInnerDrawable(namePressed));
            if(LeResources.getInstance().hasColor(nameColorPressed)){
                stateDrawable.setPressedColor(getColor(nameColorPressed));
            }
        }

        String nameFocused = name + "_focused";
        String nameColorFocused = colorName + "_focused";
        Drawable drawableFocused = LeResources.getInstance().getOutterDrawable(nameFocused);
        if(drawableFocused != null){
            stateDrawable.setFocusedDrawable(drawableFocused);
        }else{
            stateDrawable.setFocusedDrawable(LeResources.getInstance().getInnerDrawable(nameFocused));
            if(LeResources.getInstance().hasColor(nameColorFocused)){
                stateDrawable.setFocusedColor(getColor(nameColorFocused));
            }
        }

        String nameDisabled = name + "_disabled";
        String nameColorDisabled = colorName + "_disabled";
        Drawable drawableDisabled = LeResources.getInstance().getOutterDrawable(nameDisabled);
        if(drawableDisabled != null){
            stateDrawable.setDisabledDrawable(drawableDisabled);
        }else{
            stateDrawable.setDisabledDrawable(LeResources.getInstance().getInnerDrawable(nameDisabled));
            if(LeResources.getInstance().hasColor(nameColorDisabled)){
                stateDrawable.setDisabledColor(getColor(nameColorDisabled));
            }
        }

        String nameDisabledFocused = name + "_disabled_focused";
        String nameColorDisabledFocused = colorName + "_disabled_focused";
        Drawable drawableDisabledFocused = LeResources.getInstance().getOutterDrawable(nameDisabledFocused);
        if(drawableDisabledFocused != null){
            stateDrawable.setDisabledFocusedDrawable(drawableDisabledFocused);
        }else{
            stateDrawable.setDisabledFocusedDrawable(LeResources.getInstance().getInnerDrawable(nameDisabledFocused));
            if (LeResources.getInstance().hasColor(nameColorDisabledFocused)){
                stateDrawable.setDisabledFocusedColor(getColor(nameColorDisabledFocused));
            }
        }

        String nameSelected = name + "_selected";
        String nameColorSelected = colorName + "_selected";
        Drawable drawableSelected = LeResources.getInstance().getOutterDrawable(nameSelected);
        if(drawableSelected != null){
            stateDrawable.setSelectedDrawable(drawableSelected);
        }else{
            stateDrawable.setSelectedDrawable(LeResources.getInstance().getInnerDrawable(nameSelected));
            if(LeResources.getInstance().hasColor(nameColorSelected)){
                stateDrawable.setSelectedColor(getColor(nameColorSelected));
            }
        }
        return stateDrawable;
    }

    /**
     * Resolution order: getOutterDrawable over the three names, then a flat color if
     * getOutterColorResId finds a nonzero id for nameColor, then getInnerDrawable over the three
     * names, and finally a flat color from getColor. Because the outer color check comes first, an
     * outer color overrides an inner drawable.
     */
    private static Drawable getBgDrawable(String name, String nameTile, String nameDrawable, String nameColor){
        Drawable drawable = LeResources.getInstance().getOutterDrawable(name, nameTile, nameDrawable);
        if(drawable == null){
            // A zero id means no such outer color resource exists.
            if (LeResources.getInstance().getOutterColorResId(nameColor) != 0x00000000) {
                // This getColor call also caches the value, so the next line reads it from
                // sColorMap.
                Logger.debug("dev:name:" + nameColor + "|color:" + getColor(nameColor));
                drawable = new ColorDrawable(getColor(nameColor));
            } else {
                drawable = LeResources.getInstance().getInnerDrawable(name, nameTile, nameDrawable);
                if(drawable == null){
                    // Last resort: a ColorDrawable is built even when no color check passed, so
                    // this method never returns null.
                    drawable = new ColorDrawable(getColor(nameColor));
                }
            }
        }
        return drawable;
    }
}
