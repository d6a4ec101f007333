/*
 * Builds and caches the built-in finger-slide effects, and looks items up by name or at random.
 * getItems fills a static list on its first call and hands back that same list afterwards, so
 * every caller shares one mutable instance. The order of its entries is the index used by the
 * picker grid and by the name lookup. Name lookup falls back to effects downloaded through
 * MagicFingerRepository, wrapping each hit in a fresh item, and then to the "none" entry when
 * nothing matches.
 */
package com.dravinor.launcher.fingerslideanim;

import android.text.TextUtils;

import common.helper.math.util.StringPathUtil;

import com.dravinor.launcher.LauncherApplication;
import com.dravinor.launcher.R;
import com.lib.liveeffect.fingerslideanim.MagicFingerRepository;

import java.util.ArrayList;
import java.util.Random;

public class MagicFingerItemHelper {
    /**
     * Shared by all callers and empty until the first getItems call; this class only appends to
     * it.
     */
    private static final ArrayList<MagicFingerItem> sItems = new ArrayList<>();

    public static ArrayList<MagicFingerItem> getItems() {
        // A non-empty list means it was already filled, so later calls skip building and return
        // the same entries.
        if (sItems.size() > 0) {
            return sItems;
        }
        MagicFingerItem item;
        // The "none" entry is added first, onto the empty list, so it sits at index 0 and has no
        // resources to animate. MagicFingerView and getMagicFingerItemByName both treat index 0 as
        // the off state.
        item = new MagicFingerItem(R.drawable.anim_btn_none, null);
        item.setName("none");
        sItems.add(item);
        // Each addItem call passes a preview id, the animated ids, a style number and a name along
        // with sItems. The order of these calls fixes the order the picker shows.
        StringPathUtil.addItem(R.drawable.anim_cute_3, new int[]{R.drawable.anim_cute_3}, 6, "cute3", sItems);
        StringPathUtil.addItem(R.drawable.anim_cute_2, new int[]{R.drawable.anim_cute_2}, 6, "cute2", sItems);
        StringPathUtil.addItem(R.drawable.anim_cute_1, new int[]{R.drawable.anim_cute_1}, 2, "cute1", sItems);
        StringPathUtil.addItem(R.drawable.anim_flower_1_3__80, new int[]{R.drawable.anim_flower_1_3__80, R.drawable.anim_flower_1_3__100, R.drawable.anim_flower_1_3__110}, 6, "panda", sItems);
        StringPathUtil.addItem(R.drawable.anim_footprint_2_2__80, new int[]{R.drawable.anim_footprint_2_2__80, R.drawable.anim_footprint_2_2__100, R.drawable.anim_footprint_2_2__110}, 6, "footprint2", sItems);
        StringPathUtil.addItem(R.drawable.anim_dog_1__80, new int[]{R.drawable.anim_dog_1__80, R.drawable.anim_dog_1__100, R.drawable.anim_dog_1__110}, 2, "dog", sItems);
        StringPathUtil.addItem(R.drawable.anim_footprint_2__80, new int[]{R.drawable.anim_footprint_2__80, R.drawable.anim_footprint_2__100, R.drawable.anim_footprint_2__110}, 6, "footprint", sItems);
        // A few entries, such as this one, are built directly with the two-argument constructor,
        // so their style is 1.
        item = new MagicFingerItem(R.drawable.anim_cat_2__80, new int[]{R.drawable.anim_cat_2__80, R.drawable.anim_cat_2__100, R.drawable.anim_cat_2__110});
        item.setName("cat");
        sItems.add(item);
        // The preview drawable need not be one of the animated ones: pig previews with its __70
        // image but animates the __60, __80 and __90 images.
        StringPathUtil.addItem(R.drawable.anim_pig_3__70, new int[]{R.drawable.anim_pig_3__60, R.drawable.anim_pig_3__80, R.drawable.anim_pig_3__90}, 2, "pig", sItems);
        StringPathUtil.addItem(R.drawable.anim_love_3_3__80, new int[]{R.drawable.anim_love_3_3__80, R.drawable.anim_love_3_3__90}, 2, "tongue", sItems);
        StringPathUtil.addItem(R.drawable.anim_lightning_70, new int[]{R.drawable.anim_lightning_90, R.drawable.anim_lightning_70}, 2, "lightning", sItems);
        StringPathUtil.addItem(R.drawable.anim_sweet_tube_2, new int[]{R.drawable.anim_sweet_tube_1, R.drawable.anim_sweet_tube_2}, 5, "sweet tube", sItems);
        StringPathUtil.addItem(R.drawable.anim_emoji_2__60, new int[]{R.drawable.anim_emoji_2__60, R.drawable.anim_emoji_2__80}, 2, "emoji", sItems);
        StringPathUtil.addItem(R.drawable.anim_fireworks3_1__100, new int[]{R.drawable.anim_fireworks3_1__100, R.drawable.anim_fireworks3_3__100, R.drawable.anim_fireworks3_4__100}, 2, "fireworks", sItems);
        // Uses the same four drawables that getLoveAnimResource returns.
        item = new MagicFingerItem(R.drawable.anim_love1_4__100, new int[]{R.drawable.anim_love1_4__100, R.drawable.anim_love1_6__100, R.drawable.anim_love1_7__100, R.drawable.anim_love1_8__100});
        item.setName("love");
        sItems.add(item);
        StringPathUtil.addItem(R.drawable.anim_tree_4__100, new int[]{R.drawable.anim_tree_3__100, R.drawable.anim_tree_4__100}, 6, "tree", sItems);
        StringPathUtil.addItem(R.drawable.anim_sugar2_2__100, new int[]{R.drawable.anim_sugar2_2__100, R.drawable.anim_sugar2_4__100, R.drawable.anim_sugar2_5__100, R.drawable.anim_sugar2_6__100}, 2, "sugar", sItems);
        StringPathUtil.addItem(R.drawable.anim_butterfly_1__100, new int[]{R.drawable.anim_butterfly_1__100, R.drawable.anim_butterfly_3__100, R.drawable.anim_butterfly_4__100, R.drawable.anim_butterfly_5__100, R.drawable.anim_butterfly_6__100}, 6, "butterfly", sItems);
        item = new MagicFingerItem(R.drawable.anim_love2_6__100, new int[]{R.drawable.anim_love2_6__100, R.drawable.anim_love2_8__100, R.drawable.anim_love2_9__100, R.drawable.anim_love2_10__100});
        item.setName("love2");
        sItems.add(item);
        StringPathUtil.addItem(R.drawable.anim_cactus_2__100, new int[]{R.drawable.anim_cactus_2__100, R.drawable.anim_cactus_2_2__100, R.drawable.anim_cactus_2_3__100}, 2, "cactus", sItems);
        StringPathUtil.addItem(R.drawable.anim_pineapple_2__100, new int[]{R.drawable.anim_pineapple_1__100, R.drawable.anim_pineapple_2__100}, 3, "pineapple", sItems);
        StringPathUtil.addItem(R.drawable.anim_gold_coin_4__100, new int[]{R.drawable.anim_gold_4__100}, 4, "gold", sItems);
        StringPathUtil.addItem(R.drawable.anim_money2_4_0__100, new int[]{R.drawable.anim_money2_4_1__100, R.drawable.anim_money2_4_2__100, R.drawable.anim_money2_4_3__100, R.drawable.anim_money2_4_4__100, R.drawable.anim_money2_4_0__100, R.drawable.anim_money2_4_5__100}, 6, "money", sItems);
        StringPathUtil.addItem(R.drawable.anim_shell_2__100, new int[]{R.drawable.anim_shell_2__100, R.drawable.anim_shell_3__100, R.drawable.anim_shell_4__100}, 5, "shell", sItems);
        StringPathUtil.addItem(R.drawable.anim_feather_0__100, new int[]{R.drawable.anim_feather_0__100, R.drawable.anim_feather_2__100, R.drawable.anim_feather_3__100, R.drawable.anim_feather_4__100, R.drawable.anim_feather_5__100}, 6, "feather", sItems);
        StringPathUtil.addItem(R.drawable.anim_smiley_face_8_2__100, new int[]{R.drawable.anim_smiley_face_8_1__100, R.drawable.anim_smiley_face_8_2__100}, 8, "smiley face", sItems);
        item = new MagicFingerItem(R.drawable.anim_love3_3__100, new int[]{R.drawable.anim_love3_4__100, R.drawable.anim_love3_5__100, R.drawable.anim_love3_6__100, R.drawable.anim_love3_7__100});
        item.setName("love3");
        sItems.add(item);
        StringPathUtil.addItem(R.drawable.anim_lips_0__100, new int[]{R.drawable.anim_lips_1__100, R.drawable.anim_lips_2__100, R.drawable.anim_lips_3__100, R.drawable.anim_lips_4__100}, 2, "lips", sItems);
        StringPathUtil.addItem(R.drawable.anim_star_2__100, new int[]{R.drawable.anim_star_2__100, R.drawable.anim_star_4__100, R.drawable.anim_star_5__100}, 6, "star", sItems);
        StringPathUtil.addItem(R.drawable.anim_horse_2__100, new int[]{R.drawable.anim_horse_2__100, R.drawable.anim_horse_4__100}, 7, "horse", sItems);
        StringPathUtil.addItem(R.drawable.anim_watermelon_2__100, new int[]{R.drawable.anim_watermelon_1__100, R.drawable.anim_watermelon_2__100}, 7, "watermelon", sItems);
        StringPathUtil.addItem(R.drawable.anim_fireworks2_3__100, new int[]{R.drawable.anim_fireworks2_4__100, R.drawable.anim_fireworks2_5__100, R.drawable.anim_fireworks2_6__100, R.drawable.anim_fireworks2_7__100, R.drawable.anim_fireworks2_8__100, R.drawable.anim_fireworks2_3__100, R.drawable.anim_fireworks2_9__100, R.drawable.anim_fireworks2_10__100}, 2, "fireworks2", sItems);
        StringPathUtil.addItem(R.drawable.anim_glasses_2__100, new int[]{R.drawable.anim_glasses_2__100, R.drawable.anim_glasses_4__100}, 2, "glasses", sItems);
        StringPathUtil.addItem(R.drawable.anim_2019_2__100, new int[]{R.drawable.anim_2019_2__100, R.drawable.anim_2019_7__100, R.drawable.anim_2019_8__100, R.drawable.anim_2019_9__100, R.drawable.anim_2019_10__100}, 5, "2019", sItems);
        StringPathUtil.addItem(R.drawable.anim_watermelon2_2__100, new int[]{R.drawable.anim_watermelon2_2__100, R.drawable.anim_watermelon2_4__100}, 2, "summer", sItems);
        return sItems;
    }

    /**
     * Builds a new, unnamed item on each call, with the "love" drawables and style 1, so callers
     * can show that animation without touching the shared list.
     */
    public static MagicFingerItem getLoveAnimResource() {
        return new MagicFingerItem(R.drawable.anim_love1_4__100, new int[]{R.drawable.anim_love1_4__100, R.drawable.anim_love1_6__100, R.drawable.anim_love1_7__100, R.drawable.anim_love1_8__100});
    }

    /**
     * Returns the first entry whose name matches, else the item of that name downloaded in the
     * effects panel's finger tab; a null or unknown name gives the "none" entry at index 0.
     */
    public static MagicFingerItem getMagicFingerItemByName(String name) {
        // The list is searched first, so built-ins win and a downloaded effect with a built-in's
        // name is never returned.
        ArrayList<MagicFingerItem> list = getItems();
        for (MagicFingerItem item : list) {
            // TextUtils.equals accepts nulls without throwing, so a null name simply falls through
            // to the download lookup.
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        com.lib.liveeffect.fingerslideanim.MagicFingerItem downloaded =
                MagicFingerRepository.findDownloaded(LauncherApplication.getContext(), name);
        if (downloaded != null) {
            // A downloaded effect has no drawable ids: it gets preview id 0 and null resources,
            // and its type becomes the style. Its pictures are described by the data array and the
            // preview URL instead. A new item is made on every call, so repeated lookups return
            // different objects.
            MagicFingerItem item = new MagicFingerItem(0, null, downloaded.getType());
            item.setName(name);
            item.setData(downloaded.getData(), downloaded.getPreviewUrl());
            return item;
        }
        // When neither source knows the name, the "none" entry is returned rather than null.
        return list.get(0);
    }

    public static MagicFingerItem getRandomAnimResource() {
        ArrayList<MagicFingerItem> items = getItems();
        // nextInt(size - 2) + 1 yields indices 1 through size - 2. With 10 entries, nextInt(8)
        // gives 0..7, so the result is 1..8, and index 0 ("none") and the last index are never
        // returned. The list needs at least 3 entries, or nextInt throws IllegalArgumentException.
        return items.get(new Random().nextInt(items.size() - 2) + 1);
    }
}
