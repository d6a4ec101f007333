/*
 * A serializable record of one wallpaper entry: source and thumbnail URIs and paths, name, date, a
 * downloaded flag and an extra string. toString starts its builder with j_2.g, adds several quoted
 * fields through a_2.g, and appends the rest directly.
 */
package app.wallpaper3;

import android.support.v4.media.j_2;
import androidx.appcompat.graphics.drawable.a_2;

import java.io.Serializable;

public final class RenmeRiaBean implements Serializable {
    /**
     * Only uri starts non-null, as an empty string; the other strings stay null until assigned.
     */
    public String uri = "";
    public String thumbUri;
    public String path;
    public String thumbPath;
    public String name;
    public String date;
    public boolean downloaded;
    public String mDiyWPExtra;

    @Override
    public final String toString() {
        StringBuilder sb = j_2.g("RenmeRiaBean{mDiyWPUri='");
        a_2.g(sb, this.uri, '\'', ", mDiyWPThumbUri='");
        a_2.g(sb, this.thumbUri, '\'', ", mDiyWPThumbPath='");
        a_2.g(sb, this.thumbPath, '\'', ", mDiyWPName='");
        sb.append(this.name);
        sb.append('\'');
        sb.append(", mDiyWPDate='");
        sb.append((String) null);
        sb.append('\'');
        sb.append(", isDownloaded=");
        sb.append(this.downloaded);
        sb.append('}');
        return sb.toString();
    }
}
