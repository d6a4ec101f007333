/*
 * Builds and caches the catalogue of live-effect themes. Each getter fills a static list on its
 * first call and returns that same list afterwards. getAllThemes joins the base, marquee and
 * picture lists into one. The two finders match by name with TextUtils.equals and fall back to the
 * first combined entry, the base "none" item. The flower, leaf, lamp, meteor, bird and footprint
 * lists are not joined, so findThemeByName never returns their items. Nothing is synchronized, and
 * callers get the cached lists themselves, so any change a caller makes persists.
 */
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

import com.dravinor.launcher.R;
import java.util.ArrayList;
import java.util.Iterator;

public final class ThemeRegistry {
    /**
     * Each list stays null until its getter first runs; after that the getter returns it
     * unchanged, and nothing here resets it.
     */
    private static ArrayList marqueeThemes;
    private static ArrayList flowerThemes;
    private static ArrayList footprintThemes;
    /**
     * Holds the same item objects as the base, marquee and picture lists, 30 in all: 22 base, 3
     * marquee and 5 picture.
     */
    private static ArrayList allThemes;
    private static ArrayList baseThemes;
    private static ArrayList leafThemes;
    private static ArrayList lampThemes;
    private static ArrayList pictureThemes;
    private static ArrayList meteorThemes;
    private static ArrayList birdThemes;

    /**
     * TextUtils.equals treats two nulls as equal, so a null name matches the first item whose name
     * is null. When nothing matches, the result is entry 0 of the combined list, so an item is
     * always returned, never null.
     */
    public static EffectItem findThemeByName(String name) {
        ArrayList themes = getAllThemes();
        Iterator iterator = themes.iterator();
        while (iterator.hasNext()) {
            EffectItem item = (EffectItem) iterator.next();
            // The first match wins. The combined list holds three items named "none", and the base
            // one is returned because it comes first.
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        return (EffectItem) themes.get(0);
    }

    /**
     * Searches only the given list, but on a miss it falls back to the combined list's first
     * entry, not to the given list's own. A miss in getLeafThemes() therefore still yields the
     * base "none" item. An empty list goes straight to that fallback, and a null list throws on
     * iterator().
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

    public static ArrayList getAllThemes() {
        if (allThemes != null) {
            return allThemes;
        }
        // The order of the addAll calls fixes the index order that findThemeByName relies on for
        // its fallback and for ties between equal names.
        allThemes = new ArrayList();
        allThemes.addAll(getBaseThemes());
        allThemes.addAll(getMarqueeThemes());
        allThemes.addAll(getPictureThemes());
        return allThemes;
    }

    /**
     * Index 0 must stay the "none" item, because the combined list starts with this list and both
     * finders fall back to that entry.
     */
    public static ArrayList getBaseThemes() {
        if (baseThemes != null) {
            return baseThemes;
        }
        baseThemes = new ArrayList();
        baseThemes.add(new EffectItem(R.drawable.live_effect_icon_none, R.string.live_effects_none, "none"));
        baseThemes.add(new WeathersEffect());
        baseThemes.add(new FlowerTheme());
        baseThemes.add(new LeafTheme());
        baseThemes.add(new AnimalTheme());
        baseThemes.add(new ImageEffectInfo());
        // The short ParticleConfig form takes icon, title, an int, the name and a drawable array.
        // The int varies per theme, 10 here and 2 for fly_in_love.
        baseThemes.add(new ParticleConfig(R.drawable.live_effect_icon_blow_bubbles, R.string.live_effects_blowbubbles, 10, "blow bubbles", new int[]{R.drawable.preview_particle_bubble_1, R.drawable.preview_particle_bubble_1, R.drawable.preview_particle_bubble_2, R.drawable.preview_particle_bubble_3, R.drawable.preview_particle_bubble_4, R.drawable.preview_particle_bubble_5}));
        baseThemes.add(new ParticleConfig(R.drawable.live_effect_icon_fly_love, R.string.live_effects_fly_love, 10, "fly_love", new int[]{R.drawable.preview_particle_fly_love}));
        baseThemes.add(new ParticleConfig(R.drawable.live_effect_icon_fly_in_love, R.string.live_effects_fly_in_love, 2, "fly_in_love", new int[]{R.drawable.preview_particle_fly_in_love}));
        baseThemes.add(new ParticleConfig(R.drawable.live_effect_icon_path_love, R.string.live_effects_path_love, 5, "path_love", new int[]{R.drawable.preview_particle_path_love_1, R.drawable.preview_particle_path_love_2, R.drawable.preview_particle_path_love_3}));
        baseThemes.add(new LoveSignalTheme());
        // WobbleConfig takes the name first, then icon, title, a config drawable and an int, an
        // order unlike that of the other config classes.
        baseThemes.add(new WobbleConfig("waterdrop", R.drawable.live_effect_icon_water_drop, R.string.live_effects_waterdrop, R.drawable.blooba_config_default, 60));
        baseThemes.add(new WobbleConfig("blooba_laugh", R.drawable.live_effect_icon_blooba_laugh, R.string.live_effects_blooba_laugh, R.drawable.blooba_config_laugh, 10));
        baseThemes.add(new WobbleConfig("blooba_pathetic", R.drawable.live_effect_icon_blooba_pathetic, R.string.live_effects_blooba_pathetic, R.drawable.blooba_config_sad, 10));
        baseThemes.add(new WobbleConfig("blooba_color", R.drawable.live_effect_icon_blooba_color, R.string.live_effects_blooba_color, R.drawable.blooba_config_ex, 10));
        baseThemes.add(new WobbleConfig("blooba_cool", R.drawable.live_effect_icon_blooba_cool, R.string.live_effects_blooba_cool, R.drawable.blooba_config_crazy, 10));
        baseThemes.add(new EffectKindFive());
        baseThemes.add(new ParticleConfig(R.drawable.live_effect_icon_music, R.string.live_effects_music, 15, "music", new int[]{R.drawable.preview_particle_music_1, R.drawable.preview_particle_music_2, R.drawable.preview_particle_music_3, R.drawable.preview_particle_music_4, R.drawable.preview_particle_music_5}));
        baseThemes.add(new FootprintTheme());
        baseThemes.add(new ParticleConfig(R.drawable.live_effect_icon_rock, R.string.live_effects_rock, 15, "rock_music", new int[]{R.drawable.preview_particle_rock_1, R.drawable.preview_particle_rock_2, R.drawable.preview_particle_rock_3, R.drawable.preview_particle_rock_4, R.drawable.preview_particle_rock_5, R.drawable.preview_particle_rock_6, R.drawable.preview_particle_rock_7, R.drawable.preview_particle_rock_8}));
        // Two parallel arrays of twelve entries each, and every entry of the second is 66; no name
        // string is passed here, unlike most neighbours.
        baseThemes.add(new GifAnimationConfig(new int[]{R.drawable.water_1, R.drawable.water_2, R.drawable.water_3, R.drawable.water_4, R.drawable.water_5, R.drawable.water_6, R.drawable.water_7, R.drawable.water_8, R.drawable.water_9, R.drawable.water_10, R.drawable.water_11, R.drawable.water_12}, new int[]{66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66, 66}));
        baseThemes.add(new ParticleConfig(R.drawable.live_effect_icon_feather, R.string.live_effects_feather, 1, "feather", new int[]{R.drawable.preview_particle_feather}));
        return baseThemes;
    }

    public static ArrayList getMarqueeThemes() {
        if (marqueeThemes != null) {
            return marqueeThemes;
        }
        marqueeThemes = new ArrayList();
        // A separate "none" object from the base list's, so the combined list holds both.
        marqueeThemes.add(new EffectItem(R.drawable.live_effect_icon_none, R.string.live_effects_none, "none"));
        // Seven signed int values handed to GradientConfig as its colour array; the first and last
        // entries are equal.
        int[] colors = new int[]{-196608, -255, -16646399, -16646145, -16711170, -65026, -196608};
        // GradientConfig takes icon, title, name, the colour array and three ints, here 2500, 0
        // and 10.
        marqueeThemes.add(new GradientConfig(R.drawable.effect_icon_marquee, R.string.live_effects_marquee, "Marquee", colors, 2500, 0, 10));
        marqueeThemes.add(new NeonLightEffect());
        return marqueeThemes;
    }

    public static ArrayList getFlowerThemes() {
        if (flowerThemes != null) {
            return flowerThemes;
        }
        // Unlike the base, marquee and picture lists, this list and the leaf, lamp, meteor, bird
        // and footprint lists have no "none" entry at index 0.
        flowerThemes = new ArrayList();
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_cherry, R.string.live_effects_cherry, 16, "cherry_tree", new int[]{R.drawable.preview_particle_cherry_1, R.drawable.preview_particle_cherry_2, R.drawable.preview_particle_cherry_3, R.drawable.preview_particle_cherry_4, R.drawable.preview_particle_cherry_5, R.drawable.preview_particle_cherry_6, R.drawable.preview_particle_cherry_7, R.drawable.preview_particle_cherry_8}));
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_peach_blossom_1, R.string.live_effects_peach_blossom_1, 10, "peach_blossom1", new int[]{R.drawable.preview_particle_petal_1, R.drawable.preview_particle_petal_2, R.drawable.preview_particle_petal_3, R.drawable.preview_particle_petal_4, R.drawable.preview_particle_petal_5, R.drawable.preview_particle_petal_6}));
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_peach_blossom_2, R.string.live_effects_peach_blossom_2, 6, "peach_blossom2", new int[]{R.drawable.preview_particle_flower_1, R.drawable.preview_particle_flower_2, R.drawable.preview_particle_flower_3, R.drawable.preview_particle_flower_4}));
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_rose2, R.string.live_effects_rose2, 10, "rose2", new int[]{R.drawable.preview_particle_sakura_1, R.drawable.preview_particle_sakura_2, R.drawable.preview_particle_sakura_3, R.drawable.preview_particle_sakura_4, R.drawable.preview_particle_sakura_5}));
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_lotus_lamp, R.string.live_effects_lotus, 5, "lotus_lamp", new int[]{R.drawable.preview_particle_lotus_light_1, R.drawable.preview_particle_lotus_light_2, R.drawable.preview_particle_lotus_light_3, R.drawable.preview_particle_lotus_light_4, R.drawable.preview_particle_lotus_light_5, R.drawable.preview_particle_lotus_light_6}));
        // Reuses the flower icon that FlowerTheme shows in the base list, under the separate name
        // "rose".
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_flower, R.string.live_effects_rose, 20, "rose", new int[]{R.drawable.preview_particle_rose_1, R.drawable.preview_particle_rose_2, R.drawable.preview_particle_rose_3}));
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_flower1, R.string.live_effects_flower1, 20, "flower1", new int[]{R.drawable.preview_particle_flower1_1, R.drawable.preview_particle_flower1_2}));
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_flower2, R.string.live_effects_flower2, 20, "flower2", new int[]{R.drawable.preview_particle_flower2_1, R.drawable.preview_particle_flower2_2, R.drawable.preview_particle_flower2_3}));
        // The long ParticleConfig form puts the drawable array in place of the int and adds two
        // equal-length int arrays after the name. In each such call here, the second array's
        // values stay below the drawable count, as flower3's {0, 0} does against one drawable.
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_flower3, R.string.live_effects_flower3, new int[]{R.drawable.preview_particle_flower3_1}, "flower3", new int[]{8, 1}, new int[]{0, 0}));
        // Seven entries in each trailing array, and the values {0, 1, 2, 3, 4, 2, 3} all index
        // into the five drawables.
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_flower4, R.string.live_effects_flower4, new int[]{R.drawable.preview_particle_flower4_1, R.drawable.preview_particle_flower4_2, R.drawable.preview_particle_flower4_3, R.drawable.preview_particle_flower4_4, R.drawable.preview_particle_flower4_5}, "flower4", new int[]{1, 1, 1, 1, 1, 1, 1}, new int[]{0, 1, 2, 3, 4, 2, 3}));
        flowerThemes.add(new ParticleConfig(R.drawable.live_effect_icon_flower5, R.string.live_effects_flower5, 15, "flower5", new int[]{R.drawable.preview_particle_flower5_1, R.drawable.preview_particle_flower5_2, R.drawable.preview_particle_flower5_3, R.drawable.preview_particle_flower5_4, R.drawable.preview_particle_flower5_5}));
        return flowerThemes;
    }

    public static ArrayList getLeafThemes() {
        if (leafThemes != null) {
            return leafThemes;
        }
        leafThemes = new ArrayList();
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_dandelion2, R.string.live_effects_dandelion1, 2, "dandelion2", new int[]{R.drawable.preview_particle_dandelion_2}));
        // Three entries in each trailing array, with the last array's values 0 or 1 for two
        // drawables.
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_leaves0, R.string.live_effects_leaves0, new int[]{R.drawable.preview_particle_leaves_1, R.drawable.preview_particle_leaves_2}, "leaves0", new int[]{1, 1, 1}, new int[]{1, 1, 0}));
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_green_leaves, R.string.live_effects_green_leaves, 11, "green_leaves", new int[]{R.drawable.preview_particle_green_leaf_1, R.drawable.preview_particle_green_leaf_2, R.drawable.preview_particle_green_leaf_3, R.drawable.preview_particle_green_leaf_4, R.drawable.preview_particle_green_leaf_5}));
        // Shares the dandelion2 icon with the first entry but is named "leaves1", so only the name
        // tells the two apart.
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_dandelion2, R.string.live_effects_dandelion2, new int[]{R.drawable.preview_particle_dandelion_1, R.drawable.preview_particle_dandelion_2}, "leaves1", new int[]{4, 1}, new int[]{1, 0}));
        // The names "leaves2" and "leaves3" do not follow the maple and ginkgo resources they use,
        // so lookups must use these strings.
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_maple_tree, R.string.live_effects_maple_tree, 20, "leaves2", new int[]{R.drawable.preview_particle_maple_1, R.drawable.preview_particle_maple_2, R.drawable.preview_particle_maple_3}));
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_ginkgo, R.string.live_effects_ginkgo, 20, "leaves3", new int[]{R.drawable.preview_particle_ginkgo_1, R.drawable.preview_particle_ginkgo_2, R.drawable.preview_particle_ginkgo_3}));
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_leaves4, R.string.live_effects_leaves4, new int[]{R.drawable.preview_particle_leaves_emoji_1, R.drawable.preview_particle_leaves_emoji_2}, "leaves4", new int[]{1, 1, 1, 1}, new int[]{0, 1, 0, 1}));
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_leaves5, R.string.live_effects_leaves5, 1, "leaves5", new int[]{R.drawable.preview_particle_pearleaf}));
        // Ten entries in each trailing array, the most in this registry; the second array's values
        // run from 0 to 4 against five drawables.
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_leaves7, R.string.live_effects_leaves7, new int[]{R.drawable.preview_particle_green_leaves_1, R.drawable.preview_particle_green_leaves_2, R.drawable.preview_particle_green_leaves_3, R.drawable.preview_particle_green_leaves_4, R.drawable.preview_particle_green_leaves_5}, "leaves7", new int[]{1, 1, 1, 0, 0, 1, 1, 0, 0, 1}, new int[]{1, 3, 2, 1, 4, 2, 0, 1, 1, 0}));
        leafThemes.add(new ParticleConfig(R.drawable.live_effect_icon_leaves8, R.string.live_effects_leaves8, new int[]{R.drawable.preview_particle_snowflake_1, R.drawable.preview_particle_snowflake_2}, "leaves8", new int[]{1, 1, 1, 1}, new int[]{1, 1, 1, 1}));
        return leafThemes;
    }

    public static ArrayList getLampThemes() {
        if (lampThemes != null) {
            return lampThemes;
        }
        lampThemes = new ArrayList();
        // The names here are "lamb1" to "lamb4" and must be matched as written. The first item
        // gets six colour values, the others one each.
        lampThemes.add(new BreathLightConfig(R.drawable.live_effect_icon_neon_light, R.string.live_effects_neon_light_one, "lamb1", new int[]{-39579, -255, -16646399, -16646145, -10133506, -65026}));
        lampThemes.add(new BreathLightConfig(R.drawable.live_effect_icon_neon_light_two, R.string.live_effects_neon_light_two, "lamb2", new int[]{-8553996}));
        lampThemes.add(new BreathLightConfig(R.drawable.live_effect_icon_neon_light_three, R.string.live_effects_neon_light_three, "lamb3", new int[]{-39579}));
        lampThemes.add(new BreathLightConfig(R.drawable.live_effect_icon_neon_light_four, R.string.live_effects_neon_light_four, "lamb4", new int[]{-2037280}));
        return lampThemes;
    }

    public static ArrayList getPictureThemes() {
        if (pictureThemes != null) {
            return pictureThemes;
        }
        pictureThemes = new ArrayList();
        pictureThemes.add(new EffectItem(R.drawable.live_effect_icon_none, R.string.live_effects_none, "none"));
        // PictureEffectSettings takes icon, title, an int, a boolean and the name; all three
        // entries pass false.
        pictureThemes.add(new PictureEffectSettings(R.drawable.live_effect_icon_picture_paper, R.string.live_effects_picture_paper, 3, false, "picture_paper"));
        pictureThemes.add(new PictureEffectSettings(R.drawable.live_effect_icon_picture_disc, R.string.live_effects_picture_disc, 1, false, "picture_disc"));
        pictureThemes.add(new PictureEffectSettings(R.drawable.live_effect_icon_picture_bubbles, R.string.live_effects_picture_bubbles, 3, false, "picture_bubbles"));
        // PendulumConfig puts the boolean and the name before the icon and title.
        PendulumConfig pendulums = new PendulumConfig(false, "pendulums", R.drawable.live_effect_icon_pendulums, R.string.live_effects_pendulums);
        // setCount runs before the item is added and cached, so the cached item already carries 60
        // when any caller gets it.
        pendulums.setCount(60);
        pictureThemes.add(pendulums);
        return pictureThemes;
    }

    public static ArrayList getMeteorThemes() {
        if (meteorThemes != null) {
            return meteorThemes;
        }
        meteorThemes = new ArrayList();
        // All seven meteor entries use the short ParticleConfig form.
        meteorThemes.add(new ParticleConfig(R.drawable.live_effect_icon_meteor, R.string.live_effects_meteor, 16, "meteor", new int[]{R.drawable.preview_particle_meteor_1, R.drawable.preview_particle_meteor_2, R.drawable.preview_particle_meteor_3, R.drawable.preview_particle_meteor_4}));
        meteorThemes.add(new ParticleConfig(R.drawable.live_effect_icon_rain, R.string.live_effects_rain, 30, "rain", new int[]{R.drawable.preview_particle_rain}));
        meteorThemes.add(new ParticleConfig(R.drawable.live_effect_icon_shower, R.string.live_effects_shower, 30, "shower", new int[]{R.drawable.preview_particle_shower}));
        meteorThemes.add(new ParticleConfig(R.drawable.live_effect_icon_snow, R.string.live_effects_snow, 30, "snow", new int[]{R.drawable.preview_particle_snow_1, R.drawable.preview_particle_snow_2, R.drawable.preview_particle_snow_3, R.drawable.preview_particle_snow_4}));
        meteorThemes.add(new ParticleConfig(R.drawable.live_effect_icon_snow2, R.string.live_effects_snow2, 20, "snow2", new int[]{R.drawable.preview_particle_snow_emoji_1, R.drawable.preview_particle_snow_emoji_2, R.drawable.preview_particle_snow_emoji_3, R.drawable.preview_particle_snow_emoji_4, R.drawable.preview_particle_snow_emoji_5, R.drawable.preview_particle_snow_emoji_6}));
        meteorThemes.add(new ParticleConfig(R.drawable.live_effect_icon_star, R.string.live_effects_stars, 30, "star", new int[]{R.drawable.preview_particle_star_1}));
        meteorThemes.add(new ParticleConfig(R.drawable.live_effect_icon_raindrops, R.string.live_effects_raindrops, 30, "raindrops", new int[]{R.drawable.preview_particle_raindrops}));
        return meteorThemes;
    }

    public static ArrayList getBirdThemes() {
        if (birdThemes != null) {
            return birdThemes;
        }
        birdThemes = new ArrayList();
        birdThemes.add(new ParticleConfig(R.drawable.live_effect_icon_firefly, R.string.live_effects_firefly, 24, "firefly", new int[]{R.drawable.preview_particle_firefly1, R.drawable.preview_particle_firefly2}));
        // Same WobbleConfig order as the base list's entries, with 6 as the final int.
        birdThemes.add(new WobbleConfig("blooba_bird", R.drawable.live_effect_icon_bird, R.string.live_effects_bird, R.drawable.blooba_config_bird, 6));
        // The no-argument GifAnimationConfig, unlike the base list's entry, which is built from
        // two twelve-entry arrays.
        birdThemes.add(new GifAnimationConfig());
        return birdThemes;
    }

    public static ArrayList getFootprintThemes() {
        if (footprintThemes != null) {
            return footprintThemes;
        }
        footprintThemes = new ArrayList();
        // EffectKindSix takes the drawable array first, then icon, title and name. The cat entry
        // has one drawable, and every other entry has two.
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_cat}, R.drawable.live_effect_icon_footprint_cat, R.string.live_effects_footprint_cat, "footprint_cat"));
        // Named "footprint_default"; FootprintTheme in the base list is a separate item named
        // "footprint".
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_primary1, R.drawable.preview_foot_primary2}, R.drawable.live_effect_icon_footprint, R.string.live_effects_footprint, "footprint_default"));
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_chicken1, R.drawable.preview_foot_chicken2}, R.drawable.live_effect_icon_footprint_chicken, R.string.live_effects_footprint_chicken, "footprint_chicken"));
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_cow1, R.drawable.preview_foot_cow2}, R.drawable.live_effect_icon_footprint_cow, R.string.live_effects_footprint_cow, "footprint_cow"));
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_dog1, R.drawable.preview_foot_dog2}, R.drawable.live_effect_icon_footprint_dog, R.string.live_effects_footprint_dog, "footprint_dog"));
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_elephant1, R.drawable.preview_foot_elephant2}, R.drawable.live_effect_icon_footprint_elephant, R.string.live_effects_footprint_elephant, "footprint_elephant"));
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_goose1, R.drawable.preview_foot_goose2}, R.drawable.live_effect_icon_footprint_goose, R.string.live_effects_footprint_goose, "footprint_goose"));
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_frog1, R.drawable.preview_foot_frog2}, R.drawable.live_effect_icon_footprint_frog, R.string.live_effects_footprint_frog, "footprint_frog"));
        footprintThemes.add(new EffectKindSix(new int[]{R.drawable.preview_foot_shoe1, R.drawable.preview_foot_shoe2}, R.drawable.live_effect_icon_footprint_shoe, R.string.live_effects_footprint_shoe, "footprint_shoe"));
        return footprintThemes;
    }
}
