/*
 * Holds the single in-memory list of finger-trail effects shared by the effects grid and the
 * finger view. replaceItems rebuilds the list with a none entry first, findByName and
 * findDownloaded look effects up by name, and createDefaultItem supplies the built-in fallback.
 */
package com.lib.liveeffect.fingerslideanim;

import android.content.Context;
import android.text.TextUtils;

import com.dravinor.launcher.R;
import com.google.gson.reflect.TypeToken;

import app.iconshape.PreferenceStyleable;
import app.preview.PreviewCache;

import java.util.ArrayList;

/**
 * 磁力喷泉资源仓库 - 负责内存中的资源管理
 */
public final class MagicFingerRepository {

    // 特殊类型definition
    public static final int TYPE_NONE = 0;

    /**
     * Static and returned itself by getItems, so every holder sees each replaceItems.
     */
    private static final ArrayList<MagicFingerItem> items = new ArrayList<>();

    /**
     * 根据名称查找喷泉资源
     *
     * @param name 资源名称
     * @return 找到的资源item，如果未找到则返回第一项，列表为空时返回默认item
     */
    public static MagicFingerItem findByName(String name) {
        for (MagicFingerItem item : items) {
            if (TextUtils.equals(item.getName(), name)) {
                return item;
            }
        }
        if (items.size() > 0) {
            return items.get(0);
        }
        return createDefaultItem();
    }

    /**
     * The downloaded item of that name, or null. One not listed yet (the effects panel not opened
     * since the start) is looked for in the saved node list, which fetchNodes hands over at once.
     */
    public static MagicFingerItem findDownloaded(Context context, String name) {
        MagicFingerItem item = findByName(name);
        // A mismatch means the name is not listed; the fetch without an adapter calls replaceItems
        // directly, so the second lookup sees any nodes it handed over.
        if (!TextUtils.equals(item.getName(), name)) {
            PreviewCache.PreviewLoader.fetchNodes(context, PreferenceStyleable.magicFingerNodeName,
                    (PreviewCache.NodeCallback) new MagicFingerLoadCallback(null), TypeToken.get(MagicFingerItem.class).getType());
            item = findByName(name);
        }
        // The none entry and the default item have null data, so asking for "none", for example,
        // yields null.
        return TextUtils.equals(item.getName(), name) && item.getData() != null ? item : null;
    }

    /**
     * 获取所有磁力喷泉项
     */
    public static ArrayList<MagicFingerItem> getItems() {
        return items;
    }

    /**
     * 创建默认喷泉项
     */
    public static MagicFingerItem createDefaultItem() {
        return new MagicFingerItem(
                R.drawable.anim_love1_4__100,
                new int[]{
                        R.drawable.anim_love1_4__100,
                        R.drawable.anim_love1_6__100,
                        R.drawable.anim_love1_7__100
                }
        );
    }

    public static void replaceItems(ArrayList<MagicFingerItem> items) {
        MagicFingerRepository.items.clear();
        // The none entry has no resource ids; the adapter treats position 0 as this entry.
        MagicFingerItem item = new MagicFingerItem(R.drawable.live_magic_finger_none, null);
        item.setName("none");
        MagicFingerRepository.items.add(item);
        MagicFingerRepository.items.addAll(items);
    }
}
