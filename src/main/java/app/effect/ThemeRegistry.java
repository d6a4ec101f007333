package app.effect;

import android.text.TextUtils;

import app.breath.BreathLightConfig;
import app.breath.GradientConfig;
import app.effects.ParticleConfig;
import app.effects.PictureEffectSettings;
import animation2.EffectKindSix;
import app.wave.ImageEffectInfo;
import app.pendulum.PendulumConfig;
import app.clock.EffectKindFive;
import app.wobble.WobbleConfig;
import animation.GifAnimationConfig;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static, lazily built theme lists. Each getter builds its list on the first call and returns that
 * same instance afterwards. A caller that modifies a returned list changes it for every later
 * caller. None of the getters is synchronized.
 */
public final class ThemeRegistry {
    private static ArrayList marqueeThemes;
    private static ArrayList flowerThemes;
    private static ArrayList footprintThemes;
    private static ArrayList allThemes;
    private static ArrayList baseThemes;
    private static ArrayList leafThemes;
    private static ArrayList lampThemes;
    private static ArrayList pictureThemes;
    private static ArrayList meteorThemes;
    private static ArrayList birdThemes;

    /**
     * If no name matches, this falls back to entry 0 of getAllThemes, the base "none" item. Names
     * are compared with TextUtils.equals, so a null name matches only an item whose name is null.
     */
    public static EffectItem findThemeByName(String name) {
        ArrayList themes = getAllThemes();
        Iterator iterator = themes.iterator();
        while (iterator.hasNext()) {
            EffectItem item = (EffectItem) iterator.next();
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        return (EffectItem) themes.get(0);
    }

    /**
     * Only the given list is searched, but the fallback still comes from getAllThemes and not from
     * the given list.
     */
    public static EffectItem findThemeByNameIn(String name, ArrayList themes) {
        Iterator iterator = themes.iterator();
        while (iterator.hasNext()) {
            EffectItem item = (EffectItem) iterator.next();
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        return (EffectItem) getAllThemes().get(0);
    }

    /**
     * Concatenates the base, marquee and picture lists in that order. The marquee and picture
     * lists each start with their own "none" item, so that name appears three times and a lookup
     * by it returns the first. The flower, leaf, lamp, meteor, bird and footprint lists are not
     * included here, so findThemeByName falls back to entry 0 for their names.
     */
    public static ArrayList getAllThemes() {
        if (allThemes != null) {
            return allThemes;
        }
        allThemes = new ArrayList();
        // Built from the cached sublists, so the same item instances appear both here and in those
        // lists.
        allThemes.addAll(getBaseThemes());
        allThemes.addAll(getMarqueeThemes());
        allThemes.addAll(getPictureThemes());
        return allThemes;
    }

    public static ArrayList getBaseThemes() {
        if (baseThemes != null) {
            return baseThemes;
        }
        baseThemes = new ArrayList();
        // This entry is also entry 0 of getAllThemes, which makes it the fallback for every failed
        // lookup.
        baseThemes.add(new EffectItem(2131231621, 2131886788, "none"));
        baseThemes.add(new WeathersEffect());
        baseThemes.add(new FlowerTheme());
        baseThemes.add(new LeafTheme());
        baseThemes.add(new AnimalTheme());
        baseThemes.add(new ImageEffectInfo());
        // The drawable array repeats its first entry, and it is passed on exactly as written.
        baseThemes.add(new ParticleConfig(2131231496, 2131886726, 10, "blow bubbles", new int[]{2131232067, 2131232067, 2131232068, 2131232069, 2131232070, 2131232071}));
        baseThemes.add(new ParticleConfig(2131231537, 2131886744, 10, "fly_love", new int[]{2131232102}));
        baseThemes.add(new ParticleConfig(2131231536, 2131886743, 2, "fly_in_love", new int[]{2131232103}));
        baseThemes.add(new ParticleConfig(2131231593, 2131886742, 5, "path_love", new int[]{2131232099, 2131232100, 2131232101}));
        baseThemes.add(new LoveSignalTheme());
        baseThemes.add(new WobbleConfig("waterdrop", 2131231730, 2131886811, 2131230876, 60));
        baseThemes.add(new WobbleConfig("blooba_laugh", 2131231570, 2131886761, 2131230879, 10));
        baseThemes.add(new WobbleConfig("blooba_pathetic", 2131231628, 2131886790, 2131230880, 10));
        baseThemes.add(new WobbleConfig("blooba_color", 2131231505, 2131886729, 2131230877, 10));
        baseThemes.add(new WobbleConfig("blooba_cool", 2131231510, 2131886730, 2131230878, 10));
        baseThemes.add(new EffectKindFive());
        baseThemes.add(new ParticleConfig(2131231618, 2131886783, 15, "music", new int[]{2131232134, 2131232135, 2131232136, 2131232137, 2131232138}));
        baseThemes.add(new FootprintTheme());
        baseThemes.add(new ParticleConfig(2131231677, 2131886800, 15, "rock_music", new int[]{2131232156, 2131232159, 2131232160, 2131232161, 2131232162, 2131232163, 2131232164, 2131232165}));
        // The frame array and the duration array both have twelve entries, one duration per frame.
        baseThemes.add(new GifAnimationConfig(new int[]{2131232695, 2131232699, 2131232700, 2131232701, 2131232702, 2131232703, 2131232704, 2131232705, 2131232706, 2131232696, 2131232697, 2131232698}, new int[]{66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66}));
        baseThemes.add(new ParticleConfig(2131231528, 2131886732, 1, "feather", new int[]{2131231169}));
        return baseThemes;
    }

    public static ArrayList getMarqueeThemes() {
        if (marqueeThemes != null) {
            return marqueeThemes;
        }
        marqueeThemes = new ArrayList();
        marqueeThemes.add(new EffectItem(2131231621, 2131886788, "none"));
        // Seven colors, with the first and last the same, so the sequence begins and ends on one
        // color.
        int[] colors = new int[]{-196608, -255, -16646399, -16646145, -16711170, -65026, -196608};
        marqueeThemes.add(new GradientConfig(2131231597, 2131886774, "Marquee", colors, 2500, 0, 10));
        marqueeThemes.add(new NeonLightEffect());
        return marqueeThemes;
    }

    public static ArrayList getFlowerThemes() {
        if (flowerThemes != null) {
            return flowerThemes;
        }
        flowerThemes = new ArrayList();
        flowerThemes.add(new ParticleConfig(2131231501, 2131886727, 16, "cherry_tree", new int[]{2131232072, 2131232073, 2131232074, 2131232075, 2131232076, 2131232077, 2131232078, 2131232079}));
        flowerThemes.add(new ParticleConfig(2131231629, 2131886791, 10, "peach_blossom1", new int[]{2131232147, 2131232148, 2131232149, 2131232150, 2131232151, 2131232152}));
        flowerThemes.add(new ParticleConfig(2131231630, 2131886792, 6, "peach_blossom2", new int[]{2131232143, 2131232144, 2131232145, 2131232146}));
        flowerThemes.add(new ParticleConfig(2131231678, 2131886802, 10, "rose2", new int[]{2131232167, 2131232168, 2131232169, 2131232170, 2131232171}));
        flowerThemes.add(new ParticleConfig(2131231591, 2131886772, 5, "lotus_lamp", new int[]{2131232123, 2131232124, 2131232125, 2131232126, 2131232127, 2131232128}));
        // The first id here is the same value FlowerTheme passes as its first argument.
        flowerThemes.add(new ParticleConfig(2131231530, 2131886801, 20, "rose", new int[]{2131232064, 2131232065, 2131232066}));
        flowerThemes.add(new ParticleConfig(2131231531, 2131886734, 20, "flower1", new int[]{2131232084, 2131232085}));
        flowerThemes.add(new ParticleConfig(2131231532, 2131886735, 20, "flower2", new int[]{2131232086, 2131232087, 2131232088}));
        // This constructor variant takes the drawable array before the name and two int arrays
        // after it. Here both trailing arrays have two entries.
        flowerThemes.add(new ParticleConfig(2131231533, 2131886736, new int[]{2131232185}, "flower3", new int[]{8, 1}, new int[]{0, 0}));
        // Both trailing arrays have seven entries. The second one holds values 0 to 4, and the
        // drawable array has five entries.
        flowerThemes.add(new ParticleConfig(2131231534, 2131886737, new int[]{2131232089, 2131232090, 2131232091, 2131232092, 2131232093}, "flower4", new int[]{1, 1, 1, 1, 1, 1, 1}, new int[]{0, 1, 2, 3, 4, 2, 3}));
        flowerThemes.add(new ParticleConfig(2131231535, 2131886738, 15, "flower5", new int[]{2131232094, 2131232095, 2131232096, 2131232097, 2131232098}));
        return flowerThemes;
    }

    public static ArrayList getLeafThemes() {
        if (leafThemes != null) {
            return leafThemes;
        }
        leafThemes = new ArrayList();
        // The first id here is shared with leaves1 below.
        leafThemes.add(new ParticleConfig(2131231577, 2131886731, 2, "dandelion2", new int[]{2131232081}));
        leafThemes.add(new ParticleConfig(2131231576, 2131886763, new int[]{2131232154, 2131232155}, "leaves0", new int[]{1, 1, 1}, new int[]{1, 1, 0}));
        leafThemes.add(new ParticleConfig(2131231554, 2131886755, 11, "green_leaves", new int[]{2131232105, 2131232106, 2131232107, 2131232108, 2131232109}));
        leafThemes.add(new ParticleConfig(2131231577, 2131886764, new int[]{2131232080, 2131232081}, "leaves1", new int[]{4, 1}, new int[]{1, 0}));
        leafThemes.add(new ParticleConfig(2131231578, 2131886765, 20, "leaves2", new int[]{2131232110, 2131232111, 2131232112}));
        leafThemes.add(new ParticleConfig(2131231579, 2131886766, 20, "leaves3", new int[]{2131232113, 2131232114, 2131232115}));
        leafThemes.add(new ParticleConfig(2131231580, 2131886767, new int[]{2131232116, 2131232117}, "leaves4", new int[]{1, 1, 1, 1}, new int[]{0, 1, 0, 1}));
        leafThemes.add(new ParticleConfig(2131231581, 2131886768, 1, "leaves5", new int[]{2131232118}));
        // Both trailing arrays have ten entries. The second one holds values 0 to 4, and the
        // drawable array has five entries.
        leafThemes.add(new ParticleConfig(2131231583, 2131886769, new int[]{2131232187, 2131232188, 2131232189, 2131232190, 2131232191}, "leaves7", new int[]{1, 1, 1, 0, 0, 1, 1, 0, 0, 1}, new int[]{1, 3, 2, 1, 4, 2, 0, 1, 1, 0}));
        leafThemes.add(new ParticleConfig(2131231584, 2131886770, new int[]{2131232121, 2131232122}, "leaves8", new int[]{1, 1, 1, 1}, new int[]{1, 1, 1, 1}));
        return leafThemes;
    }

    public static ArrayList getLampThemes() {
        if (lampThemes != null) {
            return lampThemes;
        }
        lampThemes = new ArrayList();
        lampThemes.add(new BreathLightConfig(2131231566, 2131886757, "lamb1", new int[]{-39579, -255, -16646399, -16646145, -10133506, -65026}));
        lampThemes.add(new BreathLightConfig(2131231567, 2131886758, "lamb2", new int[]{-8553996}));
        lampThemes.add(new BreathLightConfig(2131231568, 2131886759, "lamb3", new int[]{-39579}));
        lampThemes.add(new BreathLightConfig(2131231569, 2131886760, "lamb4", new int[]{-2037280}));
        return lampThemes;
    }

    public static ArrayList getPictureThemes() {
        if (pictureThemes != null) {
            return pictureThemes;
        }
        pictureThemes = new ArrayList();
        pictureThemes.add(new EffectItem(2131231621, 2131886788, "none"));
        pictureThemes.add(new PictureEffectSettings(2131231635, 2131886795, 3, false, "picture_paper"));
        pictureThemes.add(new PictureEffectSettings(2131231636, 2131886796, 1, false, "picture_disc"));
        pictureThemes.add(new PictureEffectSettings(2131231637, 2131886797, 3, false, "picture_bubbles"));
        // The count is set before the item goes into the cached list, so every reader sees 60.
        PendulumConfig pendulums = new PendulumConfig(false, "pendulums", 2131231631, 2131886793);
        pendulums.setCount(60);
        pictureThemes.add(pendulums);
        return pictureThemes;
    }

    public static ArrayList getMeteorThemes() {
        if (meteorThemes != null) {
            return meteorThemes;
        }
        meteorThemes = new ArrayList();
        meteorThemes.add(new ParticleConfig(2131231606, 2131886782, 16, "meteor", new int[]{2131232130, 2131232131, 2131232132, 2131232133}));
        meteorThemes.add(new ParticleConfig(2131231669, 2131886798, 30, "rain", new int[]{2131232153}));
        meteorThemes.add(new ParticleConfig(2131231691, 2131886803, 30, "shower", new int[]{2131232172}));
        meteorThemes.add(new ParticleConfig(2131231695, 2131886804, 30, "snow", new int[]{2131232173, 2131232181, 2131232182, 2131232183}));
        meteorThemes.add(new ParticleConfig(2131231696, 2131886805, 20, "snow2", new int[]{2131232175, 2131232176, 2131232177, 2131232178, 2131232179, 2131232180}));
        meteorThemes.add(new ParticleConfig(2131231698, 2131886809, 30, "star", new int[]{2131232184}));
        meteorThemes.add(new ParticleConfig(2131231670, 2131886799, 30, "raindrops", new int[]{2131232385}));
        return meteorThemes;
    }

    public static ArrayList getBirdThemes() {
        if (birdThemes != null) {
            return birdThemes;
        }
        birdThemes = new ArrayList();
        birdThemes.add(new ParticleConfig(2131231529, 2131886733, 24, "firefly", new int[]{2131232082, 2131232083}));
        birdThemes.add(new WobbleConfig("blooba_bird", 2131231495, 2131886785, 2131230875, 6));
        birdThemes.add(new GifAnimationConfig());
        return birdThemes;
    }

    /**
     * Each entry passes its drawable array first and its name last, the reverse of the
     * ParticleConfig order.
     */
    public static ArrayList getFootprintThemes() {
        if (footprintThemes != null) {
            return footprintThemes;
        }
        footprintThemes = new ArrayList();
        footprintThemes.add(new EffectKindSix(new int[]{2131231230}, 2131231541, 2131886746, "footprint_cat"));
        footprintThemes.add(new EffectKindSix(new int[]{2131231231, 2131231232}, 2131231540, 2131886745, "footprint_default"));
        footprintThemes.add(new EffectKindSix(new int[]{2131230972, 2131230973}, 2131231542, 2131886747, "footprint_chicken"));
        footprintThemes.add(new EffectKindSix(new int[]{2131231015, 2131231016}, 2131231543, 2131886748, "footprint_cow"));
        footprintThemes.add(new EffectKindSix(new int[]{2131231060, 2131231061}, 2131231544, 2131886749, "footprint_dog"));
        footprintThemes.add(new EffectKindSix(new int[]{2131231146, 2131231147}, 2131231545, 2131886750, "footprint_elephant"));
        footprintThemes.add(new EffectKindSix(new int[]{2131231283, 2131231284}, 2131231547, 2131886752, "footprint_goose"));
        footprintThemes.add(new EffectKindSix(new int[]{2131231234, 2131231235}, 2131231546, 2131886751, "footprint_frog"));
        footprintThemes.add(new EffectKindSix(new int[]{2131232490, 2131232491}, 2131231548, 2131886753, "footprint_shoe"));
        return footprintThemes;
    }
}
