/*
 * Builds a pet's set of animations from a folder on disk, with one subfolder per animation. Each
 * subfolder that holds PNG files becomes a GifItem. The subfolder's name, matched by substring
 * against the MOTION_* keys, decides which Motion subclass wraps it and whether it is stored as
 * the single touch, drop or jump motion or added to the bottom, left/right or top list. Only the
 * path constructor fills these fields, and it rejects folders that lack a touch motion, a drop
 * motion or any bottom motion.
 */
package com.welrovan.live2dndk.pet;

import android.content.Context;

import com.welrovan.live2dndk.pet.motion.Motion;
import com.welrovan.live2dndk.pet.motion.MotionDrop;
import com.welrovan.live2dndk.pet.motion.MotionJump;
import com.welrovan.live2dndk.pet.motion.MotionOnBottom;
import com.welrovan.live2dndk.pet.motion.MotionOnLeftRight;
import com.welrovan.live2dndk.pet.motion.MotionOnLeftRight2;
import com.welrovan.live2dndk.pet.motion.MotionOnTop;
import com.welrovan.live2dndk.pet.motion.MotionPose;
import com.welrovan.live2dndk.pet.motion.MotionTouch;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PetMotionData {

    /**
     * Keys are matched with contains() against subfolder names, so a folder called touch_1 still
     * counts as touch.
     */
    public static final String MOTION_TOUCH = "touch";

    public static final String MOTION_DROP = "drop";

    public static final String MOTION_JUMP = "jump";

    public static final String MOTION_BOTTOM_MOVE = "bottomMove";

    public static final String MOTION_BOTTOM_STATIC = "bottomStatic";

    public static final String MOTION_LEFT_MOVE = "leftMove";

    public static final String MOTION_LEFT_2_MOVE = "left2Move";

    public static final String MOTION_LEFT_STATIC = "leftStatic";

    public static final String MOTION_TOP_MOVE = "topMove";

    public static final String MOTION_TOP_STATIC = "topStatic";

    private Motion touchMotion;
    private Motion dropMotion;
    private Motion jumpMotion;

    private ArrayList<Motion> bottomMotions;
    private ArrayList<Motion> leftRightMotions;
    private ArrayList<Motion> topMotions;

    /**
     * Leaves every field null, so each getter returns null for an object made this way.
     */
    public PetMotionData(Context context) {

    }

    public PetMotionData(String filePath) {
        bottomMotions = new ArrayList<>();
        topMotions = new ArrayList<>();
        leftRightMotions = new ArrayList<>();
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()){
            File[] files = file.listFiles();
            if (files != null && files.length > 0){
                // listFiles() gives no fixed order, so when several folders match touch, drop or
                // jump the last one listed wins, while list motions are added in listing order.
                for (File f : files){
                    if (f.isDirectory()){
                        String name = f.getName();
                        GifItem gifItem = getGifItem(f);
                        if (gifItem == null) continue;
                        // Checks run in this order and the first match wins, so a name holding two
                        // keys takes the earlier one; folders matching no key are ignored.
                        if (name.contains(MOTION_TOUCH)) {
                            touchMotion = new MotionTouch(2, gifItem);
                        }  else if (name.contains(MOTION_DROP)){
                            dropMotion = new MotionDrop(1, gifItem);
                        } else if (name.contains(MOTION_JUMP)){
                            jumpMotion = new MotionJump(0, gifItem);
                        } else if (name.contains(MOTION_BOTTOM_MOVE)){
                            // Each group passes its own integer to its motions (4 for bottom, 3
                            // for left/right, 5 for top), the same for moving and static entries.
                            Motion motion = new MotionOnBottom(4, gifItem);
                            bottomMotions.add(motion);
                        } else if (name.contains(MOTION_BOTTOM_STATIC)){
                            Motion motion = new MotionPose(4, gifItem);
                            bottomMotions.add(motion);
                        } else if (name.contains(MOTION_LEFT_MOVE)){
                            Motion motion = new MotionOnLeftRight(3, gifItem);
                            leftRightMotions.add(motion);
                        } else if (name.contains(MOTION_LEFT_2_MOVE)) {
                            Motion motion = new MotionOnLeftRight2(3, gifItem);
                            leftRightMotions.add(motion);
                        } else if (name.contains(MOTION_LEFT_STATIC)){
                            Motion motion = new MotionPose(3, gifItem);
                            leftRightMotions.add(motion);
                        } else if (name.contains(MOTION_TOP_MOVE)){
                            Motion motion = new MotionOnTop(5, gifItem);
                            topMotions.add(motion);
                        } else if (name.contains(MOTION_TOP_STATIC)){
                            Motion motion = new MotionPose(5, gifItem);
                            topMotions.add(motion);
                        }
                    }
                }
            }
        }

        // Jump, left/right and top motions are optional and may stay null or empty, but the three
        // checked here are required.
        if (touchMotion == null || dropMotion == null || bottomMotions.size() == 0){
            throw new IllegalArgumentException("filePath: " + filePath + " no data");
        }
    }

    /**
     * Collects only names ending in .png and sorts them by path, which is lexicographic, so 10.png
     * comes before 2.png. Returns null for a folder with no PNG, and the caller then skips that
     * folder. Passing null frame times gives every frame 300 ms.
     */
    private GifItem getGifItem(File file){
        File[] files = file.listFiles();
        if (files != null && files.length > 0){
            ArrayList<File> fileList = new ArrayList<>();
            for (File f : files){
                if (f.getName().endsWith(".png")){
                    fileList.add(f);
                }
            }
            Collections.sort(fileList);
            if (fileList.size() > 0) {
                String[] strings = new String[fileList.size()];
                int i = 0;
                for (File f : fileList){
                    strings[i] = f.getAbsolutePath();
                    i++;
                }
                return new GifItem(strings, null);
            }
        }

        return null;

    }

    public ArrayList<Motion> getBottomMotions() {
        return bottomMotions;
    }

    public Motion getDropMotion() {
        return dropMotion;
    }

    public Motion getJumpMotion() {
        return jumpMotion;
    }

    public ArrayList<Motion> getLeftRightMotions() {
        return leftRightMotions;
    }

    public ArrayList<Motion> getTopMotions() {
        return topMotions;
    }

    public Motion getTouchMotion() {
        return touchMotion;
    }
}
