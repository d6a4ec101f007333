/*
 * Builds catalogs of live-effect items as static lists. Each list is created on the first call to
 * its getter, cached in a static field, and then returned as the same list object with the same
 * item instances on every later call. getItems joins the live, edge and photo lists into one
 * combined list. getItemByName searches that list and falls back to its first entry, the "none"
 * item from the live list. The weather, flower, leaves, animals, footprint and neon lists stay out
 * of that combined list and are searched through the two-argument getItemByName.
 */
package com.dravinor.launcher.liveEffect;

import android.text.TextUtils;

import com.dravinor.launcher.R;
import com.dravinor.launcher.liveEffect.bezierclock.BezierClockItem;
import com.dravinor.launcher.liveEffect.blooba.WaterDropItem;
import com.dravinor.launcher.liveEffect.footprint.FootPrintItem;
import com.dravinor.launcher.liveEffect.gif.GifItem;
import com.dravinor.launcher.liveEffect.newtoncradle.NewtonCradleItem;
import com.dravinor.launcher.liveEffect.particle.ParticleItem;
import com.dravinor.launcher.liveEffect.particle.PictureParticleItem;
import com.dravinor.launcher.liveEffect.rgbLight.BreathLightItem;
import com.dravinor.launcher.liveEffect.rgbLight.RGBLightItem;
import com.dravinor.launcher.liveEffect.wave.WaveItem;

import java.util.ArrayList;

public class LiveEffectItemHelper {
    /**
     * Combined list from getItems; it holds the same item objects as sLiveItems, sEdgeItems and
     * sPhotoItems, not copies of them.
     */
    private static ArrayList<LiveEffectItem> sItems;
    /**
     * Each of these fields stays null until its getter first runs and is never reset here. A
     * caller that mutates a returned list therefore changes it for every later caller too.
     */
    private static ArrayList<LiveEffectItem> sLiveItems;
    private static ArrayList<LiveEffectItem> sLeavesItems;
    private static ArrayList<LiveEffectItem> sNeonLightItems;
    private static ArrayList<LiveEffectItem> sEdgeItems;
    private static ArrayList<LiveEffectItem> sPhotoItems;
    private static ArrayList<LiveEffectItem> sWeatherItems;
    private static ArrayList<LiveEffectItem> sAnimalsItems;
    private static ArrayList<LiveEffectItem> sFootprintItems;
    private static ArrayList<LiveEffectItem> sFlowerItems;

    /**
     * Holds three entries: a "none" item, the RGB marquee and the neon light. This "none" is a
     * separate object from the ones in the live and photo lists, although all three share the name
     * "none".
     */
    public static ArrayList<LiveEffectItem> getEdgeItems() {
        if (sEdgeItems != null) {
            return sEdgeItems;
        }
        sEdgeItems = new ArrayList<>();
        sEdgeItems.add(new LiveEffectItem(R.drawable.live_effect_icon_none, R.string.live_effects_none, "none"));
        // The seven colors in this array begin and end with the same value.
        sEdgeItems.add(new RGBLightItem(R.drawable.effect_icon_marquee, R.string.live_effects_marquee, "Marquee",
                new int[]{0xfffd0000, 0xffffff01, 0xff01ff01, 0xff01ffff, 0xff0101fe, 0xffff01fe, 0xfffd0000}
                , 2500, 0, 10));
        sEdgeItems.add(new NeonLightItem(R.drawable.live_effect_icon_neon_light, R.string.live_effects_neon, "neon_light"));
        return sEdgeItems;
    }

    /**
     * Flower particle effects. Most entries pass a single int after the name, but flower3 and
     * flower4 pass two int arrays instead, which selects the other ParticleItem constructor.
     */
    public static ArrayList<LiveEffectItem> getFlowerItems() {
        if (sFlowerItems != null) {
            return sFlowerItems;
        }

        // In both array-form calls below, the two arrays have equal length (2 for flower3, 7 for
        // flower4). Every value in the second array also lies within the drawable array's index
        // range: flower3 has one drawable and uses only 0, and flower4 has three and uses 0 to 2.
        sFlowerItems = new ArrayList<>();
        //cherry
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_cherry,
                R.string.live_effects_cherry,
                new int[]{R.drawable.preview_particle_cherry_1,
                        R.drawable.preview_particle_cherry_2,
                        R.drawable.preview_particle_cherry_3,
                        R.drawable.preview_particle_cherry_4,
                        R.drawable.preview_particle_cherry_5,
                        R.drawable.preview_particle_cherry_6,
                        R.drawable.preview_particle_cherry_7,
                        R.drawable.preview_particle_cherry_8},
                "cherry_tree", 16));

        //Peach Blossom1
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_peach_blossom_1,
                R.string.live_effects_peach_blossom_1,
                new int[]{R.drawable.preview_particle_petal_1,
                        R.drawable.preview_particle_petal_2,
                        R.drawable.preview_particle_petal_3,
                        R.drawable.preview_particle_petal_4,
                        R.drawable.preview_particle_petal_5,
                        R.drawable.preview_particle_petal_6},
                "peach_blossom1", 10));

        //Peach Blossom2
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_peach_blossom_2,
                R.string.live_effects_peach_blossom_2,
                new int[]{R.drawable.preview_particle_flower_1,
                        R.drawable.preview_particle_flower_2,
                        R.drawable.preview_particle_flower_3,
                        R.drawable.preview_particle_flower_4},
                "peach_blossom2", 6));

        //Rose2
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_rose2,
                R.string.live_effects_rose2,
                new int[]{R.drawable.preview_particle_sakura_1,
                        R.drawable.preview_particle_sakura_2,
                        R.drawable.preview_particle_sakura_3,
                        R.drawable.preview_particle_sakura_4,
                        R.drawable.preview_particle_sakura_5},
                "rose2", 10));

        //lotus
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_lotus_lamp,
                R.string.live_effects_lotus,
                new int[]{R.drawable.preview_particle_lotus_light_1,
                        R.drawable.preview_particle_lotus_light_2,
                        R.drawable.preview_particle_lotus_light_3,
                        R.drawable.preview_particle_lotus_light_4,
                        R.drawable.preview_particle_lotus_light_5,
                        R.drawable.preview_particle_lotus_light_6},
                "lotus_lamp", 6));

        //rose
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_flower,
                R.string.live_effects_rose,
                new int[]{R.drawable.preview_particle_rose_1,
                        R.drawable.preview_particle_rose_2,
                        R.drawable.preview_particle_rose_3
                },
                "rose", 20));

        //flower1
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_flower1,
                R.string.live_effects_flower1,
                new int[]{R.drawable.preview_particle_flower1_1,
                        R.drawable.preview_particle_flower1_2
                },
                "flower1", 20));

        //flower2
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_flower2,
                R.string.live_effects_flower2,
                new int[]{R.drawable.preview_particle_flower2_1,
                        R.drawable.preview_particle_flower2_2,
                        R.drawable.preview_particle_flower2_3
                },
                "flower2", 20));

        //flower3
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_flower3,
                R.string.live_effects_flower3,
                new int[]{R.drawable.preview_particle_flower3_1
                },
                "flower3", new int[]{8, 1}, new int[]{0, 0}));

        //flower4
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_flower4,
                R.string.live_effects_flower4,
                new int[]{R.drawable.preview_particle_flower4_1,
                        R.drawable.preview_particle_flower4_2,
                        R.drawable.preview_particle_flower4_3
                },
                "flower4", new int[]{1, 1, 1, 1, 1, 1, 1}, new int[]{0, 1, 2, 2, 2, 2, 2}));

        //flower5
        sFlowerItems.add(new ParticleItem(R.drawable.live_effect_icon_flower5,
                R.string.live_effects_flower5,
                new int[]{R.drawable.preview_particle_flower5_1,
                        R.drawable.preview_particle_flower5_2,
                        R.drawable.preview_particle_flower5_3,
                        R.drawable.preview_particle_flower5_4,
                        R.drawable.preview_particle_flower5_5
                },
                "flower5", 15));

        // The finished list holds eleven entries, and later calls return this same object.
        return sFlowerItems;
    }

    /**
     * Nine footprint items. Unlike the other item types here, FootPrintItem takes its drawable
     * array first and the icon and title after it.
     */
    public static ArrayList<LiveEffectItem> getFootPrintItems() {
        if (sFootprintItems != null) {
            return sFootprintItems;
        }
        sFootprintItems = new ArrayList<>();
        // The cat entry is the only footprint with a single drawable; every other one passes two.
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_cat}, R.drawable.live_effect_icon_footprint_cat,
                R.string.live_effects_footprint_cat, "footprint_cat"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_primary1, R.drawable.preview_foot_primary2}, R.drawable.live_effect_icon_footprint,
                R.string.live_effects_footprint, "footprint_default"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_chicken1, R.drawable.preview_foot_chicken2}, R.drawable.live_effect_icon_footprint_chicken,
                R.string.live_effects_footprint_chicken, "footprint_chicken"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_cow1, R.drawable.preview_foot_cow2}, R.drawable.live_effect_icon_footprint_cow,
                R.string.live_effects_footprint_cow, "footprint_cow"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_dog1, R.drawable.preview_foot_dog2}, R.drawable.live_effect_icon_footprint_dog,
                R.string.live_effects_footprint_dog, "footprint_dog"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_elephant1, R.drawable.preview_foot_elephant2}, R.drawable.live_effect_icon_footprint_elephant,
                R.string.live_effects_footprint_elephant, "footprint_elephant"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_goose1, R.drawable.preview_foot_goose2}, R.drawable.live_effect_icon_footprint_goose,
                R.string.live_effects_footprint_goose, "footprint_goose"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_frog1, R.drawable.preview_foot_frog2}, R.drawable.live_effect_icon_footprint_frog,
                R.string.live_effects_footprint_frog, "footprint_frog"));
        sFootprintItems.add(new FootPrintItem(new int[]{R.drawable.preview_foot_shoe1, R.drawable.preview_foot_shoe2}, R.drawable.live_effect_icon_footprint_shoe,
                R.string.live_effects_footprint_shoe, "footprint_shoe"));
        return sFootprintItems;
    }

    /**
     * Linear scan of getItems by name, where the first match wins. The combined list holds three
     * "none" entries, and "none" resolves to the one from getLiveItems because that list is added
     * first.
     */
    public static LiveEffectItem getItemByName(String name) {
        ArrayList<LiveEffectItem> arrayList = getItems();
        for (LiveEffectItem item : arrayList) {
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        // Unknown names land here, and so does null, since every name given in this class is
        // non-null. Names that exist only in a sub-list also land here; for example "rain" returns
        // the live list's "none" item. This overload therefore never returns null.
        return arrayList.get(0);
    }

    /**
     * Searches only the given list, but on a miss it falls back to getItems().get(0), not to the
     * given list's first element. For example, getItemByName(getWeatherItems(), "hail") returns
     * the live list's "none" item rather than "meteor". A null list throws NullPointerException in
     * the loop.
     */
    public static LiveEffectItem getItemByName(ArrayList<LiveEffectItem> arrayList, String name) {
        for (LiveEffectItem item : arrayList) {
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        return getItems().get(0);
    }

    /**
     * Order matters for lookups: live items come first, then edge, then photo. A name present in
     * more than one list therefore matches its live entry.
     */
    public static ArrayList<LiveEffectItem> getItems() {
        if (sItems != null) {
            return sItems;
        }
        sItems = new ArrayList<>();
        // Each sub-getter builds and caches its own list if needed, so calling getItems first also
        // fills sLiveItems, sEdgeItems and sPhotoItems.
        sItems.addAll(getLiveItems());
        sItems.addAll(getEdgeItems());
        sItems.addAll(getPhotoItems());
        return sItems;
    }

    /**
     * Leaf-style particle effects. Five entries (leaves0, leaves1, leaves4, leaves7, leaves8) use
     * the two-array constructor. In each of them the arrays match in length (3, 2, 4, 10 and 4),
     * and the second array's values stay within the drawable indexes; for example, leaves7 has
     * five drawables and uses 0 to 4.
     */
    public static ArrayList<LiveEffectItem> getLeavesItems() {
        if (sLeavesItems != null) {
            return sLeavesItems;
        }
        // The first and third entries share the dandelion2 icon but are named "dandelion2" and
        // "leaves1". Lookups go by name, so each is found separately.
        sLeavesItems = new ArrayList<>();
        //Dandelion1
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_dandelion2,
                R.string.live_effects_dandelion1,
                new int[]{R.drawable.preview_particle_dandelion_2},
                "dandelion2", 2));

        //particle leaves
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_leaves0, R.string.live_effects_leaves0,
                new int[]{R.drawable.preview_particle_leaves_1, R.drawable.preview_particle_leaves_2}
                , "leaves0", new int[]{1, 1, 1}, new int[]{1, 1, 0}));

        //Dandelion2
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_dandelion2,
                R.string.live_effects_dandelion2,
                new int[]{R.drawable.preview_particle_dandelion_1,
                        R.drawable.preview_particle_dandelion_2},
                "leaves1",
                new int[]{4, 1}, new int[]{1, 0}));

        //maple tree
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_maple_tree,
                R.string.live_effects_maple_tree,
                new int[]{R.drawable.preview_particle_maple_1,
                        R.drawable.preview_particle_maple_2,
                        R.drawable.preview_particle_maple_3},
                "leaves2", 20));

        //gingko
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_ginkgo,
                R.string.live_effects_ginkgo,
                new int[]{R.drawable.preview_particle_ginkgo_1,
                        R.drawable.preview_particle_ginkgo_2,
                        R.drawable.preview_particle_ginkgo_3},
                "leaves3", 20));

        //leaves4
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_leaves4,
                R.string.live_effects_leaves4,
                new int[]{R.drawable.preview_particle_leaves_emoji_1,
                        R.drawable.preview_particle_leaves_emoji_2},
                "leaves4",
                new int[]{1, 1, 1, 1}, new int[]{0, 1, 0, 1}));

        //leaves5
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_leaves5,
                R.string.live_effects_leaves5,
                new int[]{R.drawable.preview_particle_pearleaf},
                "leaves5", 1));

        //leaves7
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_leaves7,
                R.string.live_effects_leaves7,
                new int[]{R.drawable.preview_particle_green_leaves_1,
                        R.drawable.preview_particle_green_leaves_2,
                        R.drawable.preview_particle_green_leaves_3,
                        R.drawable.preview_particle_green_leaves_4,
                        R.drawable.preview_particle_green_leaves_5},
                "leaves7",
                new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1},
                new int[]{1, 3, 2, 1, 4, 2, 0, 1, 1, 0}));

        //leaves8
        sLeavesItems.add(new ParticleItem(R.drawable.live_effect_icon_leaves8,
                R.string.live_effects_leaves8,
                new int[]{R.drawable.preview_particle_snowflake_1,
                        R.drawable.preview_particle_snowflake_2},
                "leaves8",
                new int[]{1, 1, 1, 1},
                new int[]{0, 0, 0, 0}));

        // The finished list holds nine entries.
        return sLeavesItems;
    }

    /**
     * Main list of live effects. Its "none" entry at index 0 is also index 0 of getItems, which is
     * the value both getItemByName fallbacks return.
     */
    public static ArrayList<LiveEffectItem> getLiveItems() {
        if (sLiveItems != null) {
            return sLiveItems;
        }
        sLiveItems = new ArrayList<>();
        sLiveItems.add(new LiveEffectItem(R.drawable.live_effect_icon_none, R.string.live_effects_none, "none"));
        // The weather, flower, leaves, animals and footprint entries in this list are single items
        // of their own classes. They are separate objects from the items built by getWeatherItems
        // and the other sub-getters.
        sLiveItems.add(new WeatherItem(R.drawable.live_effect_icon_snow2, R.string.live_effects_weather, "weathers"));

        sLiveItems.add(new FlowerItem(R.drawable.live_effect_icon_flower, R.string.live_effects_flower, "flower"));
        sLiveItems.add(new LeavesItem(R.drawable.live_effect_icon_leaves0, R.string.live_effects_leaves, "leaves"));
        sLiveItems.add(new AnimalsItem(R.drawable.live_effect_icon_firefly, R.string.live_effects_animals, "animals"));

        sLiveItems.add(new WaveItem(R.drawable.live_effect_icon_ripple, R.string.live_effects_ripple, "wave"));
        // The first bubble drawable appears twice in this six-element array.
        sLiveItems.add(new ParticleItem(R.drawable.live_effect_icon_blow_bubbles, R.string.live_effects_blowbubbles,
                new int[]{R.drawable.preview_particle_bubble_1, R.drawable.preview_particle_bubble_1, R.drawable.preview_particle_bubble_2, R.drawable.preview_particle_bubble_3, R.drawable.preview_particle_bubble_4, R.drawable.preview_particle_bubble_5},
                "blow bubbles", 10
        ));

        //Water Drop
        sLiveItems.add(new WaterDropItem(R.drawable.live_effect_icon_water_drop, R.string.live_effects_waterdrop, "waterdrop", R.drawable.blooba_config_default, 60));
        // The default water drop just above passes 60 as its last argument, while this entry and
        // the next three pass 10.
        sLiveItems.add(new WaterDropItem(R.drawable.live_effect_icon_blooba_laugh, R.string.live_effects_blooba_laugh, "blooba_laugh", R.drawable.blooba_config_laugh, 10));
        sLiveItems.add(new WaterDropItem(R.drawable.live_effect_icon_blooba_pathetic, R.string.live_effects_blooba_pathetic, "blooba_pathetic", R.drawable.blooba_config_sad, 10));
        sLiveItems.add(new WaterDropItem(R.drawable.live_effect_icon_blooba_color, R.string.live_effects_blooba_color, "blooba_color", R.drawable.blooba_config_ex, 10));
        sLiveItems.add(new WaterDropItem(R.drawable.live_effect_icon_blooba_cool, R.string.live_effects_blooba_cool, "blooba_cool", R.drawable.blooba_config_crazy, 10));

        sLiveItems.add(new BezierClockItem(R.drawable.live_effect_icon_clock, R.string.live_effects_clock_bezier, "Clock"));

        //Music
        sLiveItems.add(new ParticleItem(R.drawable.live_effect_icon_music, R.string.live_effects_music,
                new int[]{
                        R.drawable.preview_particle_music_1,
                        R.drawable.preview_particle_music_2,
                        R.drawable.preview_particle_music_3,
                        R.drawable.preview_particle_music_4,
                        R.drawable.preview_particle_music_5},
                "music", 15));


        //Foot print
        sLiveItems.add(new FootItem(R.drawable.live_effect_icon_footprint, R.string.live_effects_footprint, "footprint"));
        sLiveItems.add(new ParticleItem(R.drawable.live_effect_icon_rock, R.string.live_effects_rock,
                new int[]{
                        R.drawable.preview_particle_rock_1,
                        R.drawable.preview_particle_rock_2,
                        R.drawable.preview_particle_rock_3,
                        R.drawable.preview_particle_rock_4,
                        R.drawable.preview_particle_rock_5,
                        R.drawable.preview_particle_rock_6,
                        R.drawable.preview_particle_rock_7,
                        R.drawable.preview_particle_rock_8,
                        R.drawable.preview_particle_rock_9,
                        R.drawable.preview_particle_rock_10,
                        R.drawable.preview_particle_rock_11},
                "rock_music", 8));
        // Twelve frames share a fixed per-frame time: 12 × 66 ms gives about 792 ms for one pass
        // through the frames.
        int[] frames = new int[]{R.drawable.water_1, R.drawable.water_2, R.drawable.water_3, R.drawable.water_4,
                R.drawable.water_5, R.drawable.water_6, R.drawable.water_7, R.drawable.water_8, R.drawable.water_9,
                R.drawable.water_10, R.drawable.water_11, R.drawable.water_12};
        // durations is sized from frames, so the two arrays line up index for index even if frames
        // are added or removed.
        int[] durations = new int[frames.length];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = 66;
        }
        // This GifItem constructor takes the frame and duration arrays. The kitten entry in
        // getsAnimalsItems uses the form that takes a single drawable instead.
        sLiveItems.add(new GifItem(R.drawable.live_effect_icon_water, R.string.live_effects_water, "gif_water",
                frames, durations, 2, true, 6));
        sLiveItems.add(new ParticleItem(R.drawable.live_effect_icon_feather, R.string.live_effects_feather,
                new int[]{R.drawable.preview_particle_feather}, "feather", 1));
        return sLiveItems;
    }

    /**
     * Four breathing-light entries, each passing 4000 after its colors. Only the first uses
     * several colors (six); the other three pass one each.
     */
    public static ArrayList<LiveEffectItem> getNeonLightItems() {
        if (sNeonLightItems != null) {
            return sNeonLightItems;
        }
        sNeonLightItems = new ArrayList<>();
        sNeonLightItems.add(new BreathLightItem(R.drawable.live_effect_icon_neon_light, R.string.live_effects_neon_light_one, "lamb1", new int[]{0xffff6565, 0xffffff01, 0xff01ff01, 0xff01ffff, 0xff655ffe, 0xffff01fe},
                4000));
        sNeonLightItems.add(new BreathLightItem(R.drawable.live_effect_icon_neon_light_two, R.string.live_effects_neon_light_two, "lamb2", new int[]{0xff7d79f4},
                4000));
        sNeonLightItems.add(new BreathLightItem(R.drawable.live_effect_icon_neon_light_three, R.string.live_effects_neon_light_three, "lamb3", new int[]{0xffff6565},
                4000));
        sNeonLightItems.add(new BreathLightItem(R.drawable.live_effect_icon_neon_light_four, R.string.live_effects_neon_light_four, "lamb4", new int[]{0xffe0e9e0},
                4000));
        return sNeonLightItems;
    }

    /**
     * Photo effects list, which starts with its own "none" entry. The one-argument getItemByName
     * never returns that entry, because the live list's "none" matches first, but
     * getItemByName(getPhotoItems(), "none") does.
     */
    public static ArrayList<LiveEffectItem> getPhotoItems() {
        if (sPhotoItems != null) {
            return sPhotoItems;
        }
        sPhotoItems = new ArrayList<>();
        sPhotoItems.add(new LiveEffectItem(R.drawable.live_effect_icon_none, R.string.live_effects_none, "none"));
        sPhotoItems.add(new PictureParticleItem(R.drawable.live_effect_icon_picture_paper, R.string.live_effects_picture_paper, "picture_paper",
                3, false));

        sPhotoItems.add(new PictureParticleItem(R.drawable.live_effect_icon_picture_disc, R.string.live_effects_picture_disc, "picture_disc",
                1, false));

        sPhotoItems.add(new PictureParticleItem(R.drawable.live_effect_icon_picture_bubbles, R.string.live_effects_picture_bubbles, "picture_bubbles",
                3, false));
        // The pendulum item gets its frame value of 60 before it is added, so every caller of this
        // list sees it already set.
        NewtonCradleItem itemFrame = new NewtonCradleItem(R.drawable.live_effect_icon_pendulums, R.string.live_effects_pendulums, "pendulums", false);
        itemFrame.setFrame(60);
        sPhotoItems.add(itemFrame);
        return sPhotoItems;
    }

    /**
     * Seven weather particle effects, all built with the single-count constructor. The count is 30
     * for most entries, 16 for meteor and 20 for snow2.
     */
    public static ArrayList<LiveEffectItem> getWeatherItems() {
        if (sWeatherItems != null) {
            return sWeatherItems;
        }
        sWeatherItems = new ArrayList<>();
        //weathers
        sWeatherItems.add(new ParticleItem(R.drawable.live_effect_icon_meteor, R.string.live_effects_meteor,
                new int[]{R.drawable.preview_particle_meteor_1, R.drawable.preview_particle_meteor_2, R.drawable.preview_particle_meteor_3, R.drawable.preview_particle_meteor_4},
                "meteor", 16));
        sWeatherItems.add(new ParticleItem(R.drawable.live_effect_icon_rain, R.string.live_effects_rain,
                new int[]{R.drawable.preview_particle_rain},
                "rain", 30));
        sWeatherItems.add(new ParticleItem(R.drawable.live_effect_icon_shower, R.string.live_effects_shower,
                new int[]{R.drawable.preview_particle_shower},
                "shower", 30));
        sWeatherItems.add(new ParticleItem(R.drawable.live_effect_icon_snow, R.string.live_effects_snow,
                new int[]{R.drawable.preview_particle_snow_1, R.drawable.preview_particle_snow_2, R.drawable.preview_particle_snow_3, R.drawable.preview_particle_snow_4},
                "snow", 30));
        sWeatherItems.add(new ParticleItem(R.drawable.live_effect_icon_snow2, R.string.live_effects_snow2,
                new int[]{R.drawable.preview_particle_snow_emoji_1, R.drawable.preview_particle_snow_emoji_2, R.drawable.preview_particle_snow_emoji_3
                        , R.drawable.preview_particle_snow_emoji_4, R.drawable.preview_particle_snow_emoji_5, R.drawable.preview_particle_snow_emoji_6},
                "snow2", 20));

        sWeatherItems.add(new ParticleItem(R.drawable.live_effect_icon_star, R.string.live_effects_stars,
                new int[]{R.drawable.preview_particle_star_1},
                "star", 30));
        sWeatherItems.add(new ParticleItem(R.drawable.live_effect_icon_raindrops, R.string.live_effects_raindrops,
                new int[]{R.drawable.preview_particle_raindrops},
                "raindrops", 30));

        return sWeatherItems;
    }

    /**
     * Animal effects that mix three item types: a particle effect, a WaterDropItem and a
     * single-drawable GifItem.
     */
    public static ArrayList<LiveEffectItem> getsAnimalsItems() {
        if (sAnimalsItems != null) {
            return sAnimalsItems;
        }
        sAnimalsItems = new ArrayList<>();
        //Firefly
        sAnimalsItems.add(new ParticleItem(R.drawable.live_effect_icon_firefly, R.string.live_effects_firefly,
                new int[]{R.drawable.preview_particle_firefly1, R.drawable.preview_particle_firefly2}, "firefly", 24));

        //Bird
        sAnimalsItems.add(new WaterDropItem(R.drawable.live_effect_icon_bird, R.string.live_effects_bird, "blooba_bird", R.drawable.blooba_config_bird, 10));

        // Single-drawable GifItem form, passing 1, true and 0 after the drawable, compared with
        // frame arrays and 2, true and 6 for the water entry in getLiveItems.
        sAnimalsItems.add(new GifItem(R.drawable.live_effect_icon_kitten, R.string.live_effects_kitten, "gif_kitten",
                R.drawable.preview_gif_kitten, 1, true, 0));
        return sAnimalsItems;
    }
}
