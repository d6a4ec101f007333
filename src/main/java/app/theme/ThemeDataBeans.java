/*
 * Mutable, serializable record of one theme's display, download and like state, with public fields
 * that callers set directly. reset returns most fields to their defaults so an instance can be
 * reused.
 */
package app.theme;

import java.io.Serializable;
import java.util.ArrayList;

public final class ThemeDataBeans implements Serializable {
    public String categoryName;
    public boolean isVisible;
    public String themeName;
    public String themePackageName;
    public double zipSize;
    public long themeFileLastModified;
    public String imgFilePath;
    public String imgUrl;
    public String imgZipUrl;
    public int themeId;
    public int position;
    public int thirdPartyThemeLikeNum;
    /**
     * -1 is both the initial value and the value reset restores.
     */
    public int currentIndex = -1;
    public int newHotType = 0;
    public int themeLike;
    public boolean isDownloading = false;
    public boolean isApply = false;
    public boolean isLike;
    public boolean isNewStyleTheme;
    public boolean isExtra;

    /**
     * These are raw ArrayLists, so serializing the bean succeeds only if every element is
     * Serializable.
     */
    public ArrayList categoryNames = new ArrayList();
    public ArrayList themePreviews = new ArrayList();
    public ArrayList extraImages = new ArrayList();

    @Override
    public final String toString() {
        // Labels use m-prefixed names, and mIsTestTheme is always printed as false. isVisible,
        // isExtra and extraImages are not printed.
        return "ThemeDataBeans{" +
                "mThemeName='" + themeName + '\'' +
                ", mThemePackageName='" + themePackageName + '\'' +
                ", mIsApply=" + isApply +
                ", mImgFilePath='" + imgFilePath + '\'' +
                ", mImgUrl='" + imgUrl + '\'' +
                ", mPosition=" + position +
                ", mThemeId=" + themeId +
                ", mNewHotType=" + newHotType +
                ", mImgZipUrl='" + imgZipUrl + '\'' +
                ", mZipSize" + zipSize +
                ", mIsNewStyleTheme=" + isNewStyleTheme +
                ", mThemeFileLastModified=" + themeFileLastModified +
                ", mIsTestTheme=" + false +
                ", mThemeLike=" + themeLike +
                ", mThirdPartyThemeLikeNum=" + thirdPartyThemeLikeNum +
                ", mIsLike=" + isLike +
                ", mCategoryNames=" + categoryNames +
                ", mThemePreview=" + themePreviews +
                ", mCategoryName='" + categoryName + '\'' +
                '}';
    }

    /**
     * The lists are cleared in place, so any code holding a reference to them sees them emptied
     * too. isVisible, isExtra and extraImages are left untouched, so a reused instance keeps those
     * values.
     */
    public final void reset(){
        themeName = null;
        themePackageName = null;
        isApply = false;
        imgFilePath = null;
        imgUrl = null;
        position = 0;
        themeId = 0;
        newHotType = 0;
        imgZipUrl = null;
        zipSize = 0;
        isNewStyleTheme = false;
        themeFileLastModified = 0L;
        themeLike = 0;
        thirdPartyThemeLikeNum = 0;
        isLike = false;
        categoryNames.clear();
        themePreviews.clear();
        categoryName = null;
        isDownloading = false;
        currentIndex = -1;
    }
}
