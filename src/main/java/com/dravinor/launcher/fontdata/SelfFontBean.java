/*
 * Holds one font's package path, package name, font path, name and style. It precomputes a display
 * string for toString and joins the fields into a semicolon-separated string.
 */
package com.dravinor.launcher.fontdata;

public final class SelfFontBean {
   public String mPackagePath;
   public String mPackageName;
   public String mFontPath;
   public String mFontName;
   public String mShowStr = null;
   public String mStyle;


    public SelfFontBean(String pkgPaht, String pkgName,String fPath, String fontName, String style) {
        mPackagePath = pkgPaht;
        mPackageName = pkgName;
        mFontPath = fPath;
        mFontName = fontName;
        mStyle = style;

        // Built once, so later writes to the public fields do not change toString; a null name
        // with style Bold gives " Bold".
        StringBuffer sb = new StringBuffer();
        if(mFontName != null){
            sb.append(mFontName);
        }
        if(mStyle != null) {
            sb.append(" " + mStyle);
        }
        mShowStr = sb.toString();
    }

    /**
     * Returns name;style;pkgName;pkgPath;fontPath; and leaves out the package name segment when it
     * is null, so Sans, Bold, no package, /p and /f.ttf give Sans;Bold;/p;/f.ttf; with one segment
     * fewer.
     */
    public final String getSavePrefStr(){
        StringBuffer sb = new StringBuffer();
        if(mFontName != null){
            sb.append(mFontName);
        }
        sb.append(";");

        sb.append(mStyle);

        if(mPackageName != null){
            sb.append(";");
            sb.append(mPackageName);
        }

        sb.append(";");

        sb.append(mPackagePath);

        sb.append(";");

        sb.append(mFontPath);

        sb.append(";");

        return sb.toString();
    }

    @Override
    public final String toString(){
        return mShowStr;
    }
}
