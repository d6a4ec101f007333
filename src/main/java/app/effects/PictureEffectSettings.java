/*
 * Supplies the settings one picture effect needs. When overridden is true, each getter returns the
 * value given through its setter. Otherwise it reads the stored choice for this effect's name from
 * default shared preferences or WallpaperUtils. The setters therefore matter only in the
 * overridden case.
 */
package app.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.effect.EffectItem;
import app.util.WallpaperUtils;

public final class PictureEffectSettings extends EffectItem {
    private boolean overridden;
    private int pictureNumber;
    private String[] pictureNames;
    private float strength;
    private int edgeType;
    private boolean useDefault=false;

    public PictureEffectSettings(int key, int categoryKey, int edgeType,
                                 boolean overridden, String name) {
        super(key, categoryKey, name);
        this.edgeType = edgeType;
        this.overridden = overridden;
    }

    public int getEdgeType() {
        return this.edgeType;
    }

    public int getEdgeStrength(Context context) {
        if (this.overridden) {
            // When overridden, the edge strength is the stored picture number. Otherwise it is the
            // preference keyed by the effect name, or 0 if the preference is absent.
            return this.pictureNumber;
        } else {
            String name = this.getName();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            return sp.getInt("pref_picture_effect_edge_" + name, 0);
        }
    }

    public String[] getPictureNameList(Context context) {
        return this.overridden ? this.pictureNames : WallpaperUtils.getPictureEffectPaths(context, this.getName());
    }

    public float getScale(Context context){
        if(this.overridden){
            return this.strength;
        }else{
            String name = this.getName();
            int sizeType = WallpaperUtils.getPictureEffectSize(context, name);
            // Size type 0 maps to 0.8 and 2 maps to 1.2. Any other value, including 1, maps to
            // 1.0.
            if(sizeType == 0) return 0.8f;
            if(sizeType == 2) return 1.2f;
            return 1.0f;
        }
    }

    public boolean isNumberUnlimited(Context context) {
        if (this.overridden) {
            return this.useDefault;
        } else {
            String name = this.getName();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            int number = sp.getInt("pref_picture_effect_picture_number_" + name, 0);
            // A stored -1 marks an unlimited count. A missing key reads as 0 and so counts as
            // limited.
            return number == -1;
        }
    }

    public void setPictureNumber(int number) {
        this.pictureNumber = number;
    }

    public void setPictureNames(String[] names) {
        this.pictureNames = names;
    }

    public void setUseDefault(){
        // This only ever sets the flag to true; no setter turns it back off.
        this.useDefault = true;
    }

    public void setStrength(float strength){
        this.strength = strength;
    }
}
