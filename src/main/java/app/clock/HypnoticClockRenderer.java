/*
 * Draws an animated clock built from 45 textured parts with OpenGL ES 1.x, turning each part by an
 * angle derived from the current time. Setup needs an order: setDisplayMetrics before any bitmap
 * load, allocateTextures (texture names and halfSize) before loadTexture, and setPositions to
 * choose the portrait or landscape layout that updateAngles also reads. At draw time
 * drawBackground shows the optional user image and drawAll walks every part in a fixed stacking
 * order, optionally drawing an offset black shadow before each part. drawSprite recomputes all
 * angles from the clock on each call, while drawShadow reuses the angles the previous drawSprite
 * left.
 */
package app.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the hypnotic clock. Loads the textures and draws the parts of the clock
 * and their shadows.
 */
public final class HypnoticClockRenderer {

    /**
     * Clock parts
     */
    private TextureSprite[] sprites = new TextureSprite[45];
    /**
     * Current angles of parts
     */
    private float[] angles = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * base coordinates of clock parts
     */
    private float baseX[], baseY[];
    /**
     * Shift offsets added to the positions of clock parts
     */
    private float shiftX = 0.0f, shiftY = 0.0f, shiftZ = 0.0f;
    /**
     * When true, drawAll draws a half-transparent black copy of each part, nudged diagonally, just
     * before the part itself. Parts 43 and 44 get their shadow whatever this flag says.
     */
    public boolean shadow;
    /**
     * The visibility flags start true and are cleared only together, by hideHands. Together with
     * stepMode they choose the formulas for part 39's swing angle and pulse scale. stepMode starts
     * false and setSmoothMode keeps it false.
     */
    private boolean secondsVisible = true, minutesVisible = true,
            smoothMode, stepMode;
    /**
     * Time fields cached by updateAngles from its last Calendar read: milliseconds 0–999, seconds
     * and minutes 0–59, hours on the 12-hour scale 0–11, dayOfYear counted from 1. The draw
     * methods read milliseconds and seconds for part 39's pulse. alpha darkens only the
     * background: 0 leaves it at full brightness, and dim sets 50.
     */
    private int alpha, milliseconds, minutes, seconds, hours, dayOfYear;
    /**
     * One-slot array that receives the background's GL texture name from glGenTextures. It stays
     * null until loadBackground gets past its checks or allocateBackground runs, which is why
     * drawBackground reads it only when hasBackground is true.
     */
    private int[] backgroundTexture;

    /**
     * Base depth of every part before per-part scaling: −2 by default and −5 after zoomOut.
     * Forced-landscape drawing uses 0.5625 of it, so −2 becomes −1.125, the same depth
     * drawBackground uses in that orientation.
     */
    private float zoom = -2.0f;
    /**
     * Sprite that drawBackground draws with backgroundTexture[0]; it is replaced on every
     * successful loadBackground call and by allocateBackground.
     */
    private TextureSprite background;
    /**
     * Array of textures
     */
    private int[] textures = new int[24];
    /**
     * Set by allocateTextures and read by loadTexture, which halves each loaded part's scale when
     * it is true. allocateTextures must therefore run before the textures are loaded, or the
     * halving is skipped.
     */
    private boolean halfSize;
    /**
     * Replaced by a fresh instance on every updateAngles call, so it holds the moment of the last
     * angle update rather than a running clock.
     */
    private Calendar calendar;
    /**
     * Layout chosen by the last setPositions call. drawSprite passes it to updateAngles, where it
     * changes the phase of parts 10, 11 and 15. It is independent of the forceLandscape argument
     * of the draw methods.
     */
    private boolean landscape;
    /**
     * Flag for background availability
     */
    private boolean hasBackground = false;
    /**
     * Horizontal offset added to every part's position in both orientations before the sum is
     * multiplied by the part's scale; set through setXOffset and ignored by the background.
     */
    private float xOffset;
    /**
     * Screen size that decides whether bitmaps are halved. It must be set before loadTexture or
     * loadBackground, which dereference it without a null check.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Creates a sprite for each of the 45 parts and the base-coordinate arrays, then fills in the
     * portrait layout. Textures are generated later by allocateTextures, which needs a GL10
     * instance.
     */
    public HypnoticClockRenderer() {
        // Every slot needs an instance because the load, color and draw methods index sprites
        // directly without null checks.
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new TextureSprite();
        }

        baseX = new float[45];
        baseY = new float[45];

        // Starts in the portrait layout; a later setPositions(true) switches both the coordinates
        // and the landscape flag used by updateAngles.
        setPositions(false);
    }

    /**
     * Loads the user-chosen background image, if any, into a new GL texture. The path comes from
     * shared preferences opened in multi-process mode. It needs a current GL context and
     * displayMetrics. If the path does not name an existing regular file, or the file cannot be
     * decoded, it clears hasBackground and returns before any GL call, so drawBackground then
     * skips the background.
     */
    public final void loadBackground(GL10 gl, final Context context) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;

        final String backgroundImagePath = context.getApplicationContext().
                getSharedPreferences("live_wallpaper_shared_preferences", Context.MODE_MULTI_PROCESS)
                .getString("hypnotic_clock_wallpaper_background_path", "");
        final File backgroundImageFile = new File(backgroundImagePath);

        // Checked before decoding, so a stale path to a deleted file or a path to a directory
        // falls back to no background instead of a decode attempt.
        if (!backgroundImageFile.exists() || backgroundImageFile.isDirectory()) {
            hasBackground = false;
            return;
        }

        // decodeFile returns null for data it cannot decode; the next check turns that into no
        // background.
        Bitmap backgroundImage = BitmapFactory.decodeFile(backgroundImagePath);
        if (backgroundImage == null) {
            hasBackground = false;
            return;
        }
        // Set only after decoding succeeded, ahead of the GL upload below.
        hasBackground = true;

        // Copying into a mutable ARGB_8888 bitmap means the upload always receives four bytes per
        // pixel, whatever format the file decoded to.
        backgroundImage = backgroundImage.copy(Bitmap.Config.ARGB_8888, true);
        // smaller screens get the image at half size
        if (displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels <= 1370 : displayMetrics.heightPixels <= 1370) {
            // The test looks at the longer screen side, or the height when both sides are equal.
            // On a 720×1280 screen, 1280 ≤ 1370, so a 2000×3000 image becomes 1000×1500. On a
            // 1080×1920 screen it stays full size. Integer division drops an odd pixel.
            backgroundImage = Bitmap.createScaledBitmap(backgroundImage, backgroundImage.getWidth() / 2, backgroundImage.getHeight() / 2, false);
        }

        // Fresh texture name and sprite on every call; drawBackground binds backgroundTexture[0].
        backgroundTexture = new int[1];
        background = new TextureSprite();

        gl.glGenTextures(1, backgroundTexture, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture[0]);
        // Both filters are set to linear. The minification filter matters most: its GL default
        // expects mipmaps, none are generated here, and without this setting the texture would be
        // incomplete and unusable for drawing.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // Uploads the pixels as level 0 of the bound texture. GL keeps its own copy, which is why
        // the bitmap can be recycled on the next line.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, backgroundImage, 0);
        backgroundImage.recycle();
    }

    /**
     * Visits each of the 45 part indices exactly once per call, in a fixed sequence that sets the
     * stacking order of the parts. Within each group the shadows come first, so a shadow never
     * covers a part of its own group. Because drawSprite refreshes the angles and drawShadow does
     * not, each shadow uses the angles from the previous drawSprite call. For the first group that
     * is part 44 of the previous frame, or the initial zeros on the very first frame.
     */
    public final void drawAll(GL10 gl, final boolean forceLandscape) {
        // Shadows of the lowest group, drawn before any part.
        if (shadow) {
            drawShadow(gl, forceLandscape, 0);
            drawShadow(gl, forceLandscape, 5);
            drawShadow(gl, forceLandscape, 2);
            drawShadow(gl, forceLandscape, 7);
            drawShadow(gl, forceLandscape, 9);
            drawShadow(gl, forceLandscape, 13);
            drawShadow(gl, forceLandscape, 32);
            drawShadow(gl, forceLandscape, 30);
        }
        // Each drawSprite call re-reads the clock, so parts drawn later in the frame can show a
        // later time than parts drawn earlier.
        drawSprite(gl, forceLandscape, 0);
        drawSprite(gl, forceLandscape, 5);
        drawSprite(gl, forceLandscape, 2);
        drawSprite(gl, forceLandscape, 7);
        drawSprite(gl, forceLandscape, 9);
        drawSprite(gl, forceLandscape, 13);

        drawSprite(gl, forceLandscape, 32);
        drawSprite(gl, forceLandscape, 30);

        // These shadows come after the first group's parts, so they fall on top of those parts and
        // beneath the second group.
        if (shadow) {
            drawShadow(gl, forceLandscape, 3);
            drawShadow(gl, forceLandscape, 4);
            drawShadow(gl, forceLandscape, 8);
            drawShadow(gl, forceLandscape, 16);
            drawShadow(gl, forceLandscape, 14);
            drawShadow(gl, forceLandscape, 28);

            drawShadow(gl, forceLandscape, 33);
            drawShadow(gl, forceLandscape, 34);
            drawShadow(gl, forceLandscape, 35);
        }
        // The second group is drawn over the first group and over its own shadows.
        drawSprite(gl, forceLandscape, 3);
        drawSprite(gl, forceLandscape, 4);
        drawSprite(gl, forceLandscape, 8);
        drawSprite(gl, forceLandscape, 16);
        drawSprite(gl, forceLandscape, 14);
        drawSprite(gl, forceLandscape, 28);

        drawSprite(gl, forceLandscape, 33);
        drawSprite(gl, forceLandscape, 34);
        drawSprite(gl, forceLandscape, 35);
        // Part 36 orbits on part 41's angle in the draw methods, yet it is stacked in this group,
        // below part 41.
        if (shadow) {
            drawShadow(gl, forceLandscape, 18);
            drawShadow(gl, forceLandscape, 19);
            drawShadow(gl, forceLandscape, 12);
            drawShadow(gl, forceLandscape, 36);
        }
        drawSprite(gl, forceLandscape, 18);
        drawSprite(gl, forceLandscape, 19);
        drawSprite(gl, forceLandscape, 12);
        drawSprite(gl, forceLandscape, 36);
        // Largest shadow group, covering the minute-driven parts 22–25, part 6 and the fixed part
        // 38.
        if (shadow) {
            drawShadow(gl, forceLandscape, 6);
            drawShadow(gl, forceLandscape, 1);
            drawShadow(gl, forceLandscape, 17);

            drawShadow(gl, forceLandscape, 22);
            drawShadow(gl, forceLandscape, 23);
            drawShadow(gl, forceLandscape, 24);
            drawShadow(gl, forceLandscape, 25);

            drawShadow(gl, forceLandscape, 38);
            drawShadow(gl, forceLandscape, 37);
        }
        drawSprite(gl, forceLandscape, 6);
        drawSprite(gl, forceLandscape, 1);
        drawSprite(gl, forceLandscape, 17);

        drawSprite(gl, forceLandscape, 22);
        drawSprite(gl, forceLandscape, 23);
        drawSprite(gl, forceLandscape, 24);
        drawSprite(gl, forceLandscape, 25);

        drawSprite(gl, forceLandscape, 38);
        drawSprite(gl, forceLandscape, 37);
        // Parts 39 and 40 each get their own shadow-then-part pair, so part 40's shadow lies over
        // part 39.
        if (shadow) {
            drawShadow(gl, forceLandscape, 39);
        }
        drawSprite(gl, forceLandscape, 39);
        if (shadow) {
            drawShadow(gl, forceLandscape, 40);
        }
        drawSprite(gl, forceLandscape, 40);
        // The next seven shadows are all drawn before any of their parts, split across two blocks
        // that test the same flag.
        if (shadow) {

            drawShadow(gl, forceLandscape, 15);
            drawShadow(gl, forceLandscape, 10);
            drawShadow(gl, forceLandscape, 11);
        }
        if (shadow) {
            drawShadow(gl, forceLandscape, 41);
            drawShadow(gl, forceLandscape, 21);
            drawShadow(gl, forceLandscape, 20);
            drawShadow(gl, forceLandscape, 31);
        }


        // The parts whose shadows were drawn just above; part 21's seconds angle drives several of
        // them.
        drawSprite(gl, forceLandscape, 15);
        drawSprite(gl, forceLandscape, 10);
        drawSprite(gl, forceLandscape, 11);
        drawSprite(gl, forceLandscape, 41);
        drawSprite(gl, forceLandscape, 21);
        drawSprite(gl, forceLandscape, 20);
        drawSprite(gl, forceLandscape, 31);

        // Part 27's shadow and part are set up here, but both return before anything is drawn.
        if (shadow) {
            drawShadow(gl, forceLandscape, 26);
            drawShadow(gl, forceLandscape, 27);
            drawShadow(gl, forceLandscape, 42);
            drawShadow(gl, forceLandscape, 29);
        }
        drawSprite(gl, forceLandscape, 26);
        drawSprite(gl, forceLandscape, 27);
        drawSprite(gl, forceLandscape, 42);
        drawSprite(gl, forceLandscape, 29);

        // Parts 43 and 44 draw their shadows without checking the shadow flag and come last, so
        // they sit above every other part.
        drawShadow(gl, forceLandscape, 43);
        drawSprite(gl, forceLandscape, 43);
        drawShadow(gl, forceLandscape, 44);
        drawSprite(gl, forceLandscape, 44);
    }

    /**
     * Draws a black, half-transparent copy of part i with the same texture and placement as
     * drawSprite, plus a small diagonal nudge. It does not call updateAngles, so it uses the
     * angles, milliseconds and seconds left by the most recent drawSprite call. The switch and
     * both placement branches mirror drawSprite's and must be changed together, or shadows stop
     * matching their parts.
     */
    private void drawShadow(GL10 gl, final boolean forceLandscape, final int i) {

        // Maps the part index to one of the 24 texture slots; several parts share a slot, such as
        // 0, 1, 27, 32 and 42 on slot 0. Every index from 0 to 44 has a case. Any other index
        // skips the bind and then throws on the base-coordinate reads below.
        switch (i) {
            case 0:
            case 1:
            case 27:
            case 32:
            case 42:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
                break;
            case 2:
            case 33:
            case 38:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);

                break;
            case 3:
            case 35:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
                break;
            case 4:
            case 5:
            case 19:
            case 29:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]);
                break;
            case 6:
            case 7:
            case 13:
            case 23:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
                break;
            case 8:
            case 16:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);
                break;
            case 9:
            case 22:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[8]);
                break;

            case 10:
            case 11:
            case 15:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
                break;
            case 12:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[11]);
                break;

            case 14:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[9]);
                break;
            case 17:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[12]);
                break;
            case 18:
            case 34:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[10]);
                break;
            case 20:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[23]);
                break;
            case 21:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);
                break;
            case 24:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[13]);
                break;
            case 25:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[14]);
                break;

            case 26:
            case 28:
            case 37:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[15]);
                break;
            case 30:
            case 31:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[16]);
                break;
            case 36:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[17]);
                break;
            case 39:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[18]);
                break;
            case 40:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[19]);
                break;
            case 41:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[20]);
                break;
            case 43:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[21]);
                break;
            case 44:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[22]);
                break;
            default:
                break;

        }
        // Each part starts from the identity, so transforms never carry over from one part to the
        // next; nothing restores the matrix afterwards.
        gl.glLoadIdentity();
        if (forceLandscape) {
            // Forced-landscape placement: screen x comes from −baseY and screen y from −baseX.
            // xOffset stays horizontal, the shift axes are swapped to match, shiftZ is not used,
            // and depth is 0.5625 × zoom. All three coordinates are multiplied by the part's
            // scale, so under a perspective projection the part stays on the same line of sight
            // while its unscaled geometry looks 1/scale as large.
            gl.glTranslatef((-baseY[i] + xOffset + shiftY) * sprites[i].scale, (-baseX[i] + shiftX) * sprites[i].scale, 0.5625f * zoom * sprites[i].scale);
            if (i != 43 && i != 44) {
                // Shadow nudge, equal in x and y: 0.05 × (part 2's width ÷ this part's width). If
                // part 2 is 256 px wide (scale 4) and this part 64 px (scale 16), the nudge is
                // 0.2, four times part 2's 0.05, matching the fourfold scale. The cast forces
                // float division, so a zero width gives an infinite or NaN nudge rather than an
                // exception.
                gl.glTranslatef(((float) sprites[2].width / sprites[i].width) * 0.05f, ((float) sprites[2].width / sprites[i].width) * 0.05f, 0);
            } else {
                // Parts 43 and 44 get a fixed 0.01 nudge instead of the width ratio.
                gl.glTranslatef(0.01f, 0.01f, 0f);
            }

            // Parts 36 and 37 ride on an arm. The arm is turned by part 41's angle plus 90°, the
            // part is moved out along it (3.25 for 37, 1.65 for 36), and then it spins by its own
            // angle. Both share part 35's base point, so they orbit it in step with part 41 while
            // turning on their own.
            if (i == 37 || i == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90, 0, 0, 1);
                if (i == 37) {
                    gl.glTranslatef(3.25f, 0f, 0f);
                    gl.glPushMatrix();
                    // GL normalizes the rotation axis, so (0, 0, 3.25) is an ordinary rotation
                    // about z; the 3.25 has no effect on the angle.
                    gl.glRotatef(this.angles[i], 0, 0, 3.25f);
                } else {

                    gl.glTranslatef(1.65f, 0f, 0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[i], 0, 0, 1.65f);
                }
                // The three pushes in this branch are matched by the three pops below, which
                // leaves the matrix stack at its starting depth. An unmatched push would deepen
                // the stack on every frame until GL reports an overflow.
                gl.glPushMatrix();
                // A 180° turn about the (1, 1, 0) diagonal swaps the x and y axes and negates z.
                // Every branch of both draw methods applies this same flip.
                gl.glRotatef(180, 1, 1, 0);
                // The shadow tint is black at 50 % alpha and ignores the part's own color.
                gl.glColor4f(0f, 0f, 0f, 0.5f);
                sprites[i].draw(gl);
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else {
                // Part 39 pulses. On top of its swing angle it is scaled uniformly by a triangle
                // wave between 0.2 and about 1.03, then drawn, and the method returns early
                // because the placement below does not apply to it.
                if (i == 39) {
                    gl.glRotatef(angles[i], 0, 0, 1);
                    gl.glRotatef(180, 1, 1, 0);
                    float scaleX = 1f, scaleY = 1f;

                    // In step mode, and also when both hands are visible, the scale runs three 333
                    // ms ramps per second. An even second rises from 0.2 to about 1.03, falls,
                    // then rises again; an odd second is the mirror image. The ends meet: 999 ms
                    // of an odd second gives 0.2025 and 0 ms of the next second gives 0.2. At 200
                    // ms of an odd second: (333 − 200)/400 + 0.2 = 0.5325.
                    if (stepMode) {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                scaleY = (1000 - milliseconds) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (secondsVisible && !minutesVisible) {
                        // With seconds shown and minutes hidden, the pulse rises and falls once
                        // per second: 0.2 at 0 ms, 0.825 at 500 ms and 0.20125 at 999 ms.
                        if (milliseconds < 500) {
                            scaleX = milliseconds / 800f + 0.2f;
                            scaleY = milliseconds / 800f + 0.2f;

                        } else {
                            scaleX = (1000 - milliseconds) / 800f + 0.2f;
                            scaleY = (1000 - milliseconds) / 800f + 0.2f;

                        }

                    } else if (secondsVisible && minutesVisible)

                    {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                scaleY = (1000 - milliseconds) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (!secondsVisible) {
                        // With seconds hidden, one pulse spans two seconds. The scale rises from
                        // 0.2 to about 0.824 over an even second and falls back over the odd one;
                        // 500 ms of an even second gives 500/1600 + 0.2 = 0.5125.
                        if (seconds % 2 == 0) {
                            scaleX = milliseconds / 1600f + 0.2f;
                            scaleY = milliseconds / 1600f + 0.2f;

                        } else {
                            scaleX = (1000 - milliseconds) / 1600f + 0.2f;
                            scaleY = (1000 - milliseconds) / 1600f + 0.2f;

                        }
                    }

                    // Scaling follows the diagonal flip and is equal in x and y, so the flip needs
                    // no adjustment; z stays unscaled.
                    gl.glScalef(scaleX, scaleY, 1f);
                    gl.glColor4f(0f, 0f, 0f, 0.5f);


                    sprites[i].draw(gl);
                    return;

                }

                // Parts 41, 43 and 44 are placed like hand tips. They are rotated by their angle
                // and moved out along y (1.475, 0.35 and 0.51), which puts the sprite at that
                // radius from the pivot, then turned −90° so the sprite's x axis lies along the
                // radius. setPositions never writes their base coordinates, so these stay 0 and
                // they pivot at the layout origin, like parts 1, 20, 21 and 29.
                if (i == 41 || i == 43 || i == 44) {
                    if (i == 41) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 1.475f, 0);

                        gl.glRotatef(-90, 0, 0, 1);
                    } else if (i == 43) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.35f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    } else {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.51f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    }
                } else {

                    // All remaining parts spin about their base point by their angle. Part 0 gets
                    // an extra fixed 60°, so its texture is turned even when its angle is 0.
                    gl.glRotatef(angles[i], 0, 0, 1);
                    if (i == 0) {
                        gl.glRotatef(60, 0, 0, 1);
                    }
                }

                gl.glRotatef(180, 1, 1, 0);
                // Part 27 returns once its transform is set up, so neither its shadow nor the part
                // itself is ever drawn; its texture is still bound.
                if (i == 27) {
                    return;
                }
                gl.glColor4f(0f, 0f, 0f, 0.5f);
                sprites[i].draw(gl);

            }
        } else {
            // Portrait placement: base coordinates as they are, plus xOffset and the shifts, at
            // depth zoom + shiftZ, all multiplied by the part's scale. Part 5 at base (0.5, 0.39)
            // with scale 4 and no offsets lands at (2.0, 1.56, −8).
            gl.glTranslatef((baseX[i] + xOffset + shiftX) * sprites[i].scale, (baseY[i] + shiftY) * sprites[i].scale, (zoom + shiftZ) * sprites[i].scale);
            if (i != 43 && i != 44) {
                // Same diagonal shadow nudge as in the landscape branch.
                gl.glTranslatef(((float) sprites[2].width / sprites[i].width) * 0.05f, ((float) sprites[2].width / sprites[i].width) * 0.05f, 0);
            } else {
                gl.glTranslatef(0.01f, 0.01f, 0f);
            }
            // From here the portrait branch repeats the landscape one step for step; only the
            // translation above differs.
            if (i == 37 || i == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90, 0, 0, 1);
                if (i == 37) {
                    gl.glTranslatef(3.25f, 0f, 0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[i], 0, 0, 3.25f);
                } else {

                    gl.glTranslatef(1.65f, 0f, 0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[i], 0, 0, 1.65f);
                }
                gl.glPushMatrix();
                gl.glRotatef(180, 1, 1, 0);
                gl.glColor4f(0f, 0f, 0f, 0.5f);
                sprites[i].draw(gl);
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else {
                if (i == 39) {
                    gl.glRotatef(angles[i], 0, 0, 1);
                    gl.glRotatef(180, 1, 1, 0);
                    float scaleX = 1f, scaleY = 1f;
                    // Same ramps as the landscape branch, with the 333–667 and 667–1000 tests
                    // written in the other order; the results are identical.
                    if (stepMode) {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds > 667) {
                                if (milliseconds <= 1000) {
                                    scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                    scaleY = (1000 - milliseconds) / 400f + 0.2f;
                                }
                            } else {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (secondsVisible && !minutesVisible) {
                        // Tested as ≥ 500 rather than < 500; both halves match the landscape
                        // branch.
                        if (milliseconds >= 500) {
                            scaleX = (1000 - milliseconds) / 800f + 0.2f;
                            scaleY = (1000 - milliseconds) / 800f + 0.2f;

                        } else {
                            scaleX = milliseconds / 800f + 0.2f;
                            scaleY = milliseconds / 800f + 0.2f;

                        }

                    } else if (secondsVisible && minutesVisible)

                    {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds > 667) {
                                if (milliseconds <= 1000) {
                                    scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                    scaleY = (1000 - milliseconds) / 400f + 0.2f;
                                }
                            } else {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (!secondsVisible) {
                        if (seconds % 2 == 0) {
                            scaleX = milliseconds / 1600f + 0.2f;
                            scaleY = milliseconds / 1600f + 0.2f;

                        } else {
                            scaleX = (1000 - milliseconds) / 1600f + 0.2f;
                            scaleY = (1000 - milliseconds) / 1600f + 0.2f;

                        }
                    }
                    gl.glScalef(scaleX, scaleY, 1f);
                    gl.glColor4f(0f, 0f, 0f, 0.5f);


                    sprites[i].draw(gl);
                    return;

                }
                // Same hand-tip placement as in the landscape branch.
                if (i == 41 || i == 43 || i == 44) {
                    if (i == 41) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 1.475f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    } else if (i == 43) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.35f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    } else {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.51f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    }
                } else {

                    gl.glRotatef(angles[i], 0, 0, 1);
                    if (i == 0) {
                        gl.glRotatef(60, 0, 0, 1);
                    }
                }
                gl.glRotatef(180, 1, 1, 0);
                // As above, part 27 stops here undrawn.
                if (i == 27) {
                    return;
                }
                gl.glColor4f(0f, 0f, 0f, 0.5f);
                sprites[i].draw(gl);
            }
        }
    }

    /**
     * Reads the current time and writes into angles the rotation, in degrees, of every animated
     * part, along with the cached time fields. In smooth mode every angle derives from three
     * bases: the hour angle in angles[1], the minute angle in angles[29] and the seconds angle
     * sec. Most parts turn at a fixed multiple of one of them. Outside smooth mode only parts 39
     * and 40 change. Since smoothMode is never cleared once set, every other angle then keeps its
     * initial 0.
     */
    private void updateAngles(final boolean landscape) {
        // Calendar.getInstance returns the current moment in the default time zone, so each call
        // sees a slightly later time than the previous one.
        calendar = Calendar.getInstance();

        milliseconds = calendar.get(Calendar.MILLISECOND);
        seconds = calendar.get(Calendar.SECOND);
        minutes = calendar.get(Calendar.MINUTE);
        // HOUR is 0–11, so noon and midnight both give 0. HOUR_OF_DAY below is read only to tell
        // morning (< 12) from afternoon for part 3.
        hours = calendar.get(Calendar.HOUR);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int h24 = calendar.get(Calendar.HOUR_OF_DAY);

        if (smoothMode) {
            // Hour angle, negated: 30° per hour, 0.5° per minute, 1/120° per second and 1/120000°
            // per millisecond. At 3:30:00 it is −(90 + 15) = −105°. Over twelve hours it runs from
            // 0 to just short of −360.
            angles[1] = -1 * ((((float) milliseconds / 60f) * 30 / 60f) / 1000f + (((float) seconds / 60f) * 30 / 60f + (((float) minutes / 60f) * 30 + hours / 12f * 360)));
            // Minute angle: 6° per minute, 0.1° per second and 0.0001° per millisecond, negated on
            // the next line. At 30 min 15 s it becomes −181.5°.
            angles[29] = ((float) seconds / 60f) * 360f / 360f * 6f + (0.1f * (((float) milliseconds / 1000f * 360f) / 360f) + ((float) minutes / 60f) * 360f);
            angles[29] *= -1;
            // Seconds angle, 6° per second with a smooth millisecond part: at 15.5 s it is 93°. It
            // is positive; the parts that use it negate it.
            float sec = ((float) milliseconds / 1000f * 360f) / 360f * 6f + ((float) seconds / 60f) * 360f;
            // Part 21 follows the seconds with a fixed 12.5° offset: at 15.5 s, −(93 + 12.5) =
            // −105.5°. When the seconds wrap at each minute, this angle jumps by 360°, which is a
            // whole turn.
            angles[21] = (sec + 12.5f) * -1;

            // Parts 7 and 8 turn at nine times part 21, i.e. 54° per second. The 360° jump at the
            // minute becomes 3240°, nine whole turns, so they show no jump.
            angles[8] = angles[21] * 9f;
            angles[7] = 9f * angles[21];
            // The layout changes the phase of parts 10, 11 and 15. In landscape, 15 and 10 get
            // 6·a21 + 3 and part 11 gets 6·a21 + 9. In portrait, 15 gets 6·a21 and parts 10 and 11
            // get 6·a21 + 3.
            if (landscape) {
                angles[15] = 6f * angles[21];
                angles[15] += 3f;
                angles[10] = angles[15];
                angles[11] = angles[10] + 6f;

            } else {
                angles[15] = 6f * angles[21];
                angles[10] = angles[15] + 3f;
                angles[11] = angles[10];
            }

            // Parts at 0.5 or 1.5 times part 21's rate would jump when part 21 jumps 360° at the
            // minute: half of 360° is 180°, and 1.5 × 360° = 540°, which is also 180° past a whole
            // turn. The −180° on odd minutes cancels this. For part 12, the end of an even minute
            // gives −(−372.5)/2 = 186.25°, and the start of the odd minute gives −180 + 6.25 =
            // −173.75°, the same direction.
            if (minutes % 2 == 0) {
                angles[20] = 3f - 1.5f * angles[21];
                angles[14] = angles[20] - 3f;
                angles[18] = angles[14];
                angles[12] = -angles[21] / 2f;
                angles[17] = angles[12];
            } else {
                angles[20] = -177f - 1.5f * angles[21];
                angles[14] = angles[20] - 3f;
                angles[18] = angles[14];
                angles[12] = -180f - angles[21] / 2f;
                angles[17] = angles[12];

            }
            // Part 9 turns at −2 × part 8, i.e. −18 × part 21. Like every whole multiple of part
            // 21, it needs no per-minute correction.
            angles[9] = angles[8] * -2;
            angles[16] = angles[13] = angles[8];
            angles[19] = angles[21];

            // Parts 22, 23, 24 and 25 follow the minute angle at 12, −6, 18 and −12 times. At 30
            // min 15 s, part 22 is 12 × −181.5 = −2178°; GL accepts angles beyond one turn.
            angles[22] = angles[29] * 12f;
            angles[23] = angles[29] * -6f;
            angles[24] = angles[29] * 18f;
            angles[25] = angles[22] * -1f;
            // Part 6 runs at six times the minute angle plus a fixed 3° phase; part 26 copies it
            // below.
            angles[6] = angles[29] * 6 + 3;
            // Part 3 turns at two thirds of the hour angle, 240° per half day, plus a phase chosen
            // by the day of year modulo 3 and by morning or afternoon. Remainders 0, 1 and 2 give
            // 0/270°, 120/0° and 270/120° for morning/afternoon. On day-of-year 34 (remainder 1)
            // at 3 pm, hours is 3, angles[1] is −90 and part 3 gets −60 + 0 = −60°.
            if (dayOfYear % 3 == 0) {
                if (h24 < 12) {
                    angles[3] = angles[1] / 3f * 2f;
                } else {
                    angles[3] = angles[1] / 3f * 2f + 270f;
                }
            } else if (dayOfYear % 3 == 1) {
                if (h24 < 12) {
                    angles[3] = angles[1] / 3f * 2f + 120f;
                } else {
                    angles[3] = angles[1] / 3f * 2f;
                }
            } else if (dayOfYear % 3 == 2) {
                if (h24 < 12) {
                    angles[3] = angles[1] / 3f * 2f + 270f;
                } else {
                    angles[3] = angles[1] / 3f * 2f + 120f;
                }
            }
            // Part 4 turns at −2 × the hour angle and part 5 at −3 × part 21.
            angles[4] = angles[1] * -2f;
            angles[5] = angles[21] * -3f;
            // Part 0 turns at −2/3 of the minute angle, +4° per minute, with a phase of 0, −120 or
            // −240° picked by the minutes modulo 3. At 31 min 0 s the minute angle is −186, so
            // part 0 is 124 − 120 = 4°.
            if (minutes % 3 == 0) {
                angles[0] = angles[29] / 3f * -2f;
            } else if (minutes % 3 == 1) {
                angles[0] = angles[29] / 3f * -2f + -120f;
            } else {
                angles[0] = angles[29] / 3f * -2f + -240f;
            }
            // Parts 27 and 42 duplicate part 0: the same texture, base point and angle (42's angle
            // is set near the end). Parts 2 and 28 take the hour angle, and 26 copies part 6,
            // whose base point it also shares.
            angles[27] = angles[0];
            angles[2] = angles[1];
            angles[26] = angles[6];
            angles[28] = angles[2];


            // Part 30 turns at −6 × part 20, and part 31 at the same rate minus a fixed 33°. Both
            // share a base point and a texture, and the 180° minute correction of part 20 becomes
            // a whole number of turns here.
            angles[31] = angles[20] * -6f - 33f;
            angles[30] = angles[20] * -6f;
            // Parts 32 and 33 turn at twice part 21 and part 34 copies part 5. Part 35 follows
            // −sec without part 21's 12.5° offset.
            angles[33] = angles[21] * 2f;
            angles[32] = angles[33];
            angles[34] = angles[5];
            angles[35] = sec * -1f;
            angles[38] = 0f;
            // Parts 36 and 37 spin at six times part 35, on top of the arm rotation from part 41
            // applied in the draw methods; part 38 stays fixed.
            angles[37] = angles[35] * 6f;
            angles[36] = angles[37];
            // Part 39 swings rather than turns. In step mode or with both hands visible it sweeps
            // between −270° and +270° in three 333 ms legs per second: at 166 ms of an even
            // second, 166/333 × 540 − 270 ≈ −0.8°. Odd seconds use terms that go past ±270; at 0
            // ms, 667/333 × −540 + 270 ≈ −811.6°.
            if (stepMode) {
                if (seconds % 2 == 0) {
                    if (milliseconds <= 333) {
                        angles[39] = (float) milliseconds / 333f * 540f - 270f;
                    } else if (milliseconds <= 667) {
                        angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
                    } else if (milliseconds <= 1000) {
                        angles[39] = (float) (1000 - milliseconds) / 333f * 540f - 270f;
                    }
                } else {
                    if (milliseconds <= 333) {
                        angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
                    } else if (milliseconds <= 667) {
                        angles[39] = (float) (1000 - milliseconds) / 333f * 540f - 270f;
                    } else if (milliseconds <= 1000) {
                        angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
                    }
                }
            } else if (secondsVisible && !minutesVisible) {
                // With seconds shown and minutes hidden there is one sweep per half second: −270°
                // to +270° and back; 250 ms gives 250/500 × 540 − 270 = 0°.
                if (milliseconds < 500) {
                    angles[39] = (float) milliseconds / 500f * 540f - 270f;
                } else {
                    angles[39] = (float) (milliseconds - 500) / 500f * -540f + 270f;
                }

            } else if (secondsVisible && minutesVisible) {
                if (seconds % 2 == 0) {
                    if (milliseconds <= 333) {
                        angles[39] = (float) milliseconds / 333f * 540f - 270f;
                    } else if (milliseconds <= 667) {
                        angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
                    } else if (milliseconds <= 1000) {
                        angles[39] = (float) (1000 - milliseconds) / 333f * 540f - 270f;
                    }
                } else {
                    if (milliseconds <= 333) {
                        angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
                    } else if (milliseconds <= 667) {
                        angles[39] = (float) (1000 - milliseconds) / 333f * 540f - 270f;
                    } else if (milliseconds <= 1000) {
                        angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
                    }

                }
            } else if (!secondsVisible) {
                // With seconds hidden there is one slow sweep per second, changing direction each
                // second: −270° to +270° over an even second and back over the odd one, with 500
                // ms giving 0° either way.
                if (seconds % 2 == 0) {
                    angles[39] = (float) milliseconds / 1000f * 540f - 270f;
                } else {
                    angles[39] = (float) milliseconds / 1000f * -540f + 270f;

                }
            }
            // Part 40 shares part 39's swing and its base point.
            angles[40] = angles[39];

            // Part 41 turns with −sec, and the arms of parts 36 and 37 follow it. Parts 43 and 44
            // reuse the hour and minute angles.
            angles[41] = sec * -1;
            angles[43] = angles[1];
            angles[44] = angles[29];
            angles[42] = angles[0];
            // The smooth-mode path ends here; the code below runs only outside smooth mode.
            return;
        }
        // Outside smooth mode only the swing of parts 39 and 40 is animated, always with the
        // three-leg formula and whatever the visibility flags say.
        if ((seconds % 2 == 0)) {
            if (milliseconds <= 333) {
                angles[39] = (float) milliseconds / 333f * 540f - 270f;
            } else if (milliseconds <= 667) {
                angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
            } else if (milliseconds <= 1000) {
                angles[39] = (float) (1000 - milliseconds) / 333f * 540f - 270f;
            }
        } else {
            if (milliseconds <= 333) {
                angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
            } else if (milliseconds <= 667) {
                angles[39] = (float) (1000 - milliseconds) / 333f * 540f - 270f;
            } else if (milliseconds <= 1000) {
                angles[39] = (float) (667 - milliseconds) / 333f * -540f + 270f;
            }
        }
        angles[40] = angles[39];
    }

    /**
     * Draws the background image if loadBackground found one. Its depth is fixed at −2 in portrait
     * and −1.125 (0.5625 × −2) in forced landscape, so it matches the parts' default depth but not
     * zoomOut. The quad is turned 180° (portrait) or 270° (landscape) about z, then 180° about y.
     * The gray (255 − alpha)/255 multiplies the texture under GL's default modulate mode: 1.0
     * normally and 205/255 ≈ 0.80 after dim.
     */
    public final void drawBackground(GL10 gl, final boolean forceLandscape) {
        // Returning here avoids reading backgroundTexture, which is null if no image was ever
        // loaded and allocateBackground was not called.
        if (!hasBackground) return;
        gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture[0]);
        gl.glLoadIdentity();
        if (forceLandscape) {
            gl.glRotatef(270f, 0.0f, 0.0f, 1.0f);
            gl.glTranslatef(0, 0, -1.125f);
        } else {
            gl.glRotatef(180f, 0.0f, 0.0f, 1.0f);
            gl.glTranslatef(0, 0, -2f);
        }
        // The push and pop keep the y flip out of the matrix left behind for the caller.
        gl.glPushMatrix();
        gl.glRotatef(180f, 0.0f, 1.0f, 0.0f);
        gl.glColor4f((255 - alpha) / 255f, (255 - alpha) / 255f, (255 - alpha) / 255f, 1);

        background.draw(gl);
        gl.glPopMatrix();

    }

    /**
     * Takes effect on each part's next draw, multiplied by the part's scale like the base
     * coordinates.
     */
    public final void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    /**
     * Zeroes the shifts added to every part's position. The landscape branch swaps shiftX and
     * shiftY and ignores shiftZ.
     */
    public final void resetShift() {
        shiftX = 0;
        shiftY = 0;
        shiftZ = 0;
    }

    /**
     * Components are 0–255 and are divided by 255 when drawing, so 255 means full intensity;
     * shadows ignore them. index must be 0–44.
     */
    public final void setSpriteColor(final int index, final int red, final int green, final int blue) {
        sprites[index].red = red;
        sprites[index].green = green;
        sprites[index].blue = blue;
    }

    /**
     * Must be called before loadTexture and loadBackground; only widthPixels and heightPixels are
     * read.
     */
    public final void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Decodes a drawable resource, uploads it into texture slot textureIndex (0–23), and gives
     * each part in spriteIndexes that bitmap's width and a matching scale. It needs a current GL
     * context, setDisplayMetrics, and a prior allocateTextures for the texture name and halfSize.
     * inScaled = false stops Android resizing the image for screen density, so only the halving
     * below changes its size.
     */
    public final void loadTexture(GL10 gl, final Context context, final int textureIndex, final int res, final int[] spriteIndexes) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res, options);
        Bitmap bitmap1 = bitmap;
        // smaller screens get the texture at half size
        if (displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels <= 1370 : displayMetrics.heightPixels <= 1370) {
            // Same longer-side test as loadBackground. A 512 px texture on a 1280 px-tall screen
            // becomes 256 px and then picks scale 4 instead of 2 below.
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 2, bitmap1.getHeight() / 2, false);
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[textureIndex]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap1, 0);

        // The scale is picked by power-of-two width buckets, so that width × scale falls between
        // 513 and 1024 for any width above 4: 100 px gets 8 (800) and 300 px gets 2 (600).
        // Positions are multiplied by the scale, so smaller textures are placed proportionally
        // farther out. Widths above 1024 leave the scale as it was.
        for (int j = 0; j < spriteIndexes.length; j++) {
            // The width also feeds drawShadow's nudge, which divides part 2's width by it, so part
            // 2's width is the reference for every shadow offset.
            sprites[spriteIndexes[j]].width = bitmap1.getWidth();
            if (bitmap1.getWidth() <= 8) {
                sprites[spriteIndexes[j]].scale = 128;
            } else if (bitmap1.getWidth() <= 16) {
                sprites[spriteIndexes[j]].scale = 64;
            } else if (bitmap1.getWidth() <= 32) {
                sprites[spriteIndexes[j]].scale = 32;
            } else if (bitmap1.getWidth() <= 64) {
                sprites[spriteIndexes[j]].scale = 16;
            } else if (bitmap1.getWidth() <= 128) {
                sprites[spriteIndexes[j]].scale = 8;
            } else if (bitmap1.getWidth() <= 256) {
                sprites[spriteIndexes[j]].scale = 4;
            } else if (bitmap1.getWidth() <= 512) {
                sprites[spriteIndexes[j]].scale = 2;
            } else if (bitmap1.getWidth() <= 1024) {
                sprites[spriteIndexes[j]].scale = 1;
            }
            // The halving comes after the bucket choice, so 8 becomes 4, which also halves the
            // part's distance from the origin.
            if (halfSize) {
                sprites[spriteIndexes[j]].scale /= 2;
            }
        }
        // The pixels are already in GL, so the bitmap can be released; System.gc only requests a
        // collection.
        bitmap1.recycle();
        System.gc();
    }

    /**
     * Draws part i in its own color. Each call first recomputes all angles from a fresh clock
     * read, using the layout flag rather than forceLandscape. It then binds the part's texture,
     * resets the matrix and applies the same placement as drawShadow, minus the shadow nudge, so
     * the shadow ends up diagonally offset from the part.
     */
    public final void drawSprite(GL10 gl, final boolean forceLandscape, int i) {

        // Runs for every part, so one frame reads the clock 45 times. The shadows drawn after this
        // call use the angles computed here.
        updateAngles(landscape);


        // Texture table identical to drawShadow's; the two must stay in step.
        switch (i) {
            case 0:
            case 1:
            case 27:
            case 32:
            case 42:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
                break;
            case 2:
            case 33:
            case 38:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);

                break;
            case 3:
            case 35:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
                break;
            case 4:
            case 5:
            case 19:
            case 29:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]);
                break;
            case 6:
            case 7:
            case 13:
            case 23:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
                break;
            case 8:
            case 16:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);
                break;
            case 9:
            case 22:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[8]);
                break;

            case 10:
            case 11:
            case 15:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
                break;
            case 12:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[11]);
                break;

            case 14:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[9]);
                break;
            case 17:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[12]);
                break;
            case 18:
            case 34:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[10]);
                break;
            case 20:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[23]);
                break;
            case 21:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);
                break;
            case 24:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[13]);
                break;
            case 25:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[14]);
                break;

            case 26:
            case 28:
            case 37:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[15]);
                break;
            case 30:
            case 31:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[16]);
                break;
            case 36:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[17]);
                break;
            case 39:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[18]);
                break;
            case 40:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[19]);
                break;
            case 41:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[20]);
                break;
            case 43:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[21]);
                break;
            case 44:
                gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[22]);
                break;
            default:
                break;

        }
        // Identity first, as in drawShadow, so each part's transform starts fresh.
        gl.glLoadIdentity();
        if (forceLandscape) {
            gl.glTranslatef((-baseY[i] + xOffset + shiftY) * sprites[i].scale, (-baseX[i] + shiftX) * sprites[i].scale, 0.5625f * zoom * sprites[i].scale);
            // Arm placement for parts 36 and 37, as in drawShadow, with the three pushes matched
            // by three pops.
            if (i == 37 || i == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90, 0, 0, 1);
                if (i == 37) {
                    gl.glTranslatef(3.25f, 0f, 0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[i], 0, 0, 3.25f);
                } else {

                    gl.glTranslatef(1.65f, 0f, 0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[i], 0, 0, 1.65f);
                }
                gl.glPushMatrix();
                gl.glRotatef(180, 1, 1, 0);
                // Part color from setSpriteColor, each component divided by 255: (255, 128, 0)
                // gives (1, 0.5, 0) at full alpha.
                gl.glColor4f(sprites[i].red / 255f, sprites[i].green / 255f, sprites[i].blue / 255f, 1f);
                sprites[i].draw(gl);
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else {
                // Part 39's pulse uses the same formulas as its shadow. milliseconds and seconds
                // are fresh from the updateAngles call above, so part and shadow can show slightly
                // different sizes.
                if (i == 39) {
                    gl.glRotatef(angles[i], 0, 0, 1);
                    gl.glRotatef(180, 1, 1, 0);
                    float scaleX = 1f, scaleY = 1f;
                    if (stepMode) {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                scaleY = (1000 - milliseconds) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (secondsVisible && !minutesVisible) {
                        if (milliseconds >= 500) {
                            scaleX = (1000 - milliseconds) / 800f + 0.2f;
                            scaleY = (1000 - milliseconds) / 800f + 0.2f;

                        } else {
                            scaleX = milliseconds / 800f + 0.2f;
                            scaleY = milliseconds / 800f + 0.2f;

                        }

                    } else if (secondsVisible && minutesVisible)

                    {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                scaleY = (1000 - milliseconds) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (!secondsVisible) {
                        if (seconds % 2 == 0) {
                            scaleX = milliseconds / 1600f + 0.2f;
                            scaleY = milliseconds / 1600f + 0.2f;

                        } else {
                            scaleX = (1000 - milliseconds) / 1600f + 0.2f;
                            scaleY = (1000 - milliseconds) / 1600f + 0.2f;

                        }
                    }
                    gl.glScalef(scaleX, scaleY, 1f);
                    // In forced landscape part 39 is drawn at full alpha.
                    gl.glColor4f(sprites[i].red / 255f, sprites[i].green / 255f, sprites[i].blue / 255f, 1f);
                    sprites[i].draw(gl);
                    return;

                }
                // Same hand-tip placement as in drawShadow.
                if (i == 41 || i == 43 || i == 44) {
                    if (i == 41) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 1.475f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    } else if (i == 43) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.35f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    } else {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.51f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    }
                } else {

                    gl.glRotatef(angles[i], 0, 0, 1);
                    if (i == 0) {
                        gl.glRotatef(60, 0, 0, 1);
                    }
                }

                gl.glRotatef(180, 1, 1, 0);
                // As in drawShadow, part 27 stops here undrawn.
                if (i == 27) {
                    return;
                }
                gl.glColor4f(sprites[i].red / 255f, sprites[i].green / 255f, sprites[i].blue / 255f, 1f);
                sprites[i].draw(gl);
            }
        } else {
            // Portrait placement without the shadow nudge; the same worked numbers as drawShadow
            // apply.
            gl.glTranslatef((baseX[i] + xOffset + shiftX) * sprites[i].scale, (baseY[i] + shiftY) * sprites[i].scale, (zoom + shiftZ) * sprites[i].scale);
            if (i == 37 || i == 36) {
                gl.glPushMatrix();
                gl.glRotatef(this.angles[41] + 90, 0, 0, 1);
                if (i == 37) {
                    gl.glTranslatef(3.25f, 0f, 0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[i], 0, 0, 3.25f);
                } else {

                    gl.glTranslatef(1.65f, 0f, 0f);
                    gl.glPushMatrix();
                    gl.glRotatef(this.angles[i], 0, 0, 1.65f);
                }
                gl.glPushMatrix();
                gl.glRotatef(180, 1, 1, 0);
                gl.glColor4f(sprites[i].red / 255f, sprites[i].green / 255f, sprites[i].blue / 255f, 1f);
                sprites[i].draw(gl);
                gl.glPopMatrix();
                gl.glPopMatrix();
                gl.glPopMatrix();
            } else {
                // Portrait pulse of part 39, with the same ramps as the landscape branch, written
                // in the other comparison order.
                if (i == 39) {
                    gl.glRotatef(angles[i], 0, 0, 1);
                    gl.glRotatef(180, 1, 1, 0);
                    float scaleX = 1f, scaleY = 1f;
                    if (stepMode) {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds > 667) {
                                if (milliseconds <= 1000) {
                                    scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                    scaleY = (1000 - milliseconds) / 400f + 0.2f;
                                }
                            } else {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (secondsVisible && !minutesVisible) {


                        if (milliseconds >= 500) {
                            scaleX = (1000 - milliseconds) / 800f + 0.2f;
                            scaleY = (1000 - milliseconds) / 800f + 0.2f;

                        } else {
                            scaleX = milliseconds / 800f + 0.2f;
                            scaleY = milliseconds / 800f + 0.2f;

                        }

                    } else if (secondsVisible && minutesVisible)

                    {
                        if (seconds % 2 != 0) {
                            if (milliseconds <= 333) {
                                scaleX = (333 - milliseconds) / 400f + 0.2f;
                                scaleY = (333 - milliseconds) / 400f + 0.2f;

                            } else if (milliseconds > 667) {
                                if (milliseconds <= 1000) {
                                    scaleX = (1000 - milliseconds) / 400f + 0.2f;
                                    scaleY = (1000 - milliseconds) / 400f + 0.2f;
                                }
                            } else {
                                scaleX = (milliseconds - 333) / 400f + 0.2f;
                                scaleY = (milliseconds - 333) / 400f + 0.2f;
                            }
                        } else {
                            if (milliseconds <= 333) {
                                scaleX = milliseconds / 400f + 0.2f;
                                scaleY = milliseconds / 400f + 0.2f;

                            } else if (milliseconds <= 667) {
                                scaleX = (667 - milliseconds) / 400f + 0.2f;
                                scaleY = (667 - milliseconds) / 400f + 0.2f;
                            } else if (milliseconds <= 1000) {
                                scaleX = (milliseconds - 667) / 400f + 0.2f;
                                scaleY = (milliseconds - 667) / 400f + 0.2f;
                            }

                        }
                    } else if (!secondsVisible) {
                        if (seconds % 2 == 0) {
                            scaleX = milliseconds / 1600f + 0.2f;
                            scaleY = milliseconds / 1600f + 0.2f;

                        } else {
                            scaleX = (1000 - milliseconds) / 1600f + 0.2f;
                            scaleY = (1000 - milliseconds) / 1600f + 0.2f;

                        }
                    }
                    gl.glScalef(scaleX, scaleY, 1f);
                    // In portrait, unlike the other parts, part 39 is drawn at half alpha.
                    gl.glColor4f(sprites[i].red / 255f, sprites[i].green / 255f, sprites[i].blue / 255f, 0.5f);


                    sprites[i].draw(gl);
                    return;

                }
                // Hand-tip placement for parts 41, 43 and 44, as in the landscape branch.
                if (i == 41 || i == 43 || i == 44) {
                    if (i == 41) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 1.475f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    } else if (i == 43) {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.35f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    } else {
                        gl.glRotatef(angles[i], 0, 0, 1);
                        gl.glTranslatef(0, 0.51f, 0);
                        gl.glRotatef(-90, 0, 0, 1);
                    }
                } else {

                    gl.glRotatef(angles[i], 0, 0, 1);
                    if (i == 0) {
                        gl.glRotatef(60, 0, 0, 1);
                    }
                }
                gl.glRotatef(180, 1, 1, 0);
                if (i == 27) {
                    return;
                }
                gl.glColor4f(sprites[i].red / 255f, sprites[i].green / 255f, sprites[i].blue / 255f, 1f);
                sprites[i].draw(gl);
            }
        }


    }

    /**
     * Creates the background sprite and an empty one-slot texture array without generating a GL
     * name or setting hasBackground, so drawBackground keeps skipping until loadBackground
     * succeeds.
     */
    public final void allocateBackground() {
        background = new TextureSprite();
        backgroundTexture = new int[1];
    }

    /**
     * Clears both visibility flags together. Unless step mode is on, the swing and the pulse of
     * part 39 then switch to the slower one-sweep-per-second pattern.
     */
    public final void hideHands() {
        secondsVisible = false;
        minutesVisible = false;
    }

    /**
     * Moves every part to depth −5 (−2.8125 in forced landscape), 2.5 times as far as the default;
     * the background keeps its fixed depth.
     */
    public final void zoomOut() {
        zoom = -5.0f;
    }

    /**
     * Fills baseX and baseY for one layout and stores the flag that updateAngles reads. Parts that
     * move together share a base point: 7 with 8, 13 with 16, 14 with 18, 12 with 17, 6 with 26, 2
     * with 28, 30 with 31, 32 with 33, 35 through 40, and 0 with 27 and 42. Entries 41, 43 and 44
     * are never written and stay 0.
     */
    public final void setPositions(final boolean landscape) {
        this.landscape = landscape;
        if (landscape) {
            // Parts 1, 20, 21 and 29 sit at the layout origin, which the other coordinates are
            // measured from.
            baseX[1] = 0f;
            baseY[1] = 0f;

            baseX[2] = -0.5375f;
            baseY[2] = 0.6375f;

            baseX[6] = 0.13f;
            baseY[6] = 0.43f;

            baseX[3] = -0.7f;
            baseY[3] = .3f;

            baseX[4] = -0.4175f;
            baseY[4] = -0.1485f;

            baseX[5] = -0.325f;
            baseY[5] = -0.5425f;

            baseX[0] = -0.165f;
            baseY[0] = 0.405f;

            baseX[21] = 0;
            baseY[21] = 0f;

            baseX[15] = 0f;
            baseY[15] = -.43f;

            baseX[10] = -.3675f;
            baseY[10] = 0.22f;

            baseX[11] = 0.3675f;
            baseY[11] = 0.22f;

            baseX[20] = 0;
            baseY[20] = 0;

            baseX[8] = 0.44f;
            baseY[8] = -0.125f;

            baseX[7] = 0.44f;
            baseY[7] = -0.125f;

            baseX[9] = 0.695f;
            baseY[9] = -0.05f;

            baseX[13] = 0.71f;
            baseY[13] = 0.215f;

            baseX[16] = 0.71f;
            baseY[16] = 0.215f;

            baseX[14] = .63f;
            baseY[14] = 0.615f;

            baseX[18] = .63f;
            baseY[18] = 0.615f;

            baseX[19] = 0.45f;
            baseY[19] = 0.8525f;

            baseX[12] = 0.144f;
            baseY[12] = 1.28f;

            baseX[17] = 0.144f;
            baseY[17] = 1.28f;

            baseX[22] = 0.0775f;
            baseY[22] = 1.175f;


            baseX[23] = -.05f;
            baseY[23] = .95f;

            baseX[24] = 0.14f;
            baseY[24] = 0.805f;

            baseX[25] = .22f;
            baseY[25] = 0.68f;

            baseX[26] = 0.13f;
            baseY[26] = .43f;

            // baseX copies part 0's value, but baseY repeats it as a literal, so moving part 0
            // vertically also means changing this line and the one for part 42.
            baseX[27] = baseX[0];
            baseY[27] = .405f;

            baseX[28] = baseX[2];
            baseY[28] = 0.6375f;

            baseX[29] = 0;
            baseY[29] = 0;

            baseX[30] = -.2f;
            baseY[30] = -0.35f;

            baseX[31] = baseX[30];
            baseY[31] = baseY[30];

            baseX[32] = -.69f;
            baseY[32] = -.78f;

            baseX[33] = baseX[32];
            baseY[33] = baseY[32];

            baseX[34] = -0.425f;
            baseY[34] = -0.91f;

            baseX[35] = 0f;
            baseY[35] = -1.1f;

            // Parts 36 to 40 copy part 35's point, so moving part 35 moves the whole cluster,
            // including the arm pivot of parts 36 and 37.
            baseX[38] = baseX[35];
            baseY[38] = baseY[35];

            baseX[37] = baseX[35];
            baseY[37] = baseY[35];

            baseX[36] = baseX[35];
            baseY[36] = baseY[35];

            baseX[39] = baseX[35];
            baseY[39] = baseY[35];

            baseX[40] = baseX[35];
            baseY[40] = baseY[35];

            baseX[42] = baseX[0];
            baseY[42] = .405f;
            // Returns so the portrait values below do not overwrite the landscape ones.
            return;
        }

        // Portrait layout, which is also the constructor's default.
        baseX[1] = 0f;
        baseY[1] = 0f;

        baseX[2] = -0.675f;
        baseY[2] = 0.539f;

        baseX[6] = -0.420f;
        baseY[6] = -0.1f;

        baseX[3] = -0.36f;
        baseY[3] = .75f;

        baseX[4] = 0.055f;
        baseY[4] = 0.43f;

        baseX[5] = .5f;
        baseY[5] = .39f;

        baseX[0] = -.3975f;
        baseY[0] = .195f;

        baseX[21] = 0;
        baseY[21] = 0;

        baseX[15] = -0.21775f;
        baseY[15] = -0.365f;

        baseX[10] = -0.21775f;
        baseY[10] = 0.365f;

        baseX[11] = 0.43f;
        baseY[11] = 0f;

        baseX[20] = 0;
        baseY[20] = 0;

        baseX[8] = 0.125f;
        baseY[8] = -0.44f;

        baseX[7] = 0.125f;
        baseY[7] = -0.44f;

        baseX[9] = 0.14f;
        baseY[9] = -0.705f;

        baseX[13] = 0.375f;
        baseY[13] = -0.82f;

        baseX[16] = 0.375f;
        baseY[16] = -0.82f;

        baseX[14] = 0.1f;
        baseY[14] = -1.125f;

        baseX[18] = 0.1f;
        baseY[18] = -1.125f;

        baseX[19] = -0.19f;
        baseY[19] = -1.14f;

        baseX[12] = -.475f;
        baseY[12] = -.6975f;

        baseX[17] = -.475f;
        baseY[17] = -.6975f;

        baseX[22] = -.52f;
        baseY[22] = -0.58f;

        baseX[23] = -.775f;
        baseY[23] = -0.5f;

        baseX[24] = -0.785f;
        baseY[24] = -0.27f;

        baseX[25] = -.64f;
        baseY[25] = -.25f;

        // Part 26 shares part 6's point by copy here; in landscape the two hold equal literals.
        baseX[26] = baseX[6];
        baseY[26] = baseY[6];

        // Same copy-plus-literal pattern as in landscape: .195 must stay equal to part 0's y.
        baseX[27] = baseX[0];
        baseY[27] = .195f;

        baseX[28] = baseX[2];
        baseY[28] = 0.539f;

        baseX[29] = 0;
        baseY[29] = 0;

        baseX[30] = .33f;
        baseY[30] = 0.225f;

        baseX[31] = baseX[30];
        baseY[31] = baseY[30];

        baseX[32] = .805f;
        baseY[32] = .705f;

        baseX[33] = baseX[32];
        baseY[33] = baseY[32];

        baseX[34] = 0.7525f;
        baseY[34] = 0.9875f;

        baseX[35] = 0.3f;
        baseY[35] = 1.1f;

        baseX[38] = baseX[35];
        baseY[38] = baseY[35];

        baseX[37] = baseX[35];
        baseY[37] = baseY[35];

        baseX[36] = baseX[35];
        baseY[36] = baseY[35];

        baseX[39] = baseX[35];
        baseY[39] = baseY[35];

        baseX[40] = baseX[35];
        baseY[40] = baseY[35];

        baseX[42] = baseX[0];
        baseY[42] = .195f;
    }


    /**
     * Generates all 24 texture names in one call, which needs a current GL context, and records
     * halfSize; both must be in place before any loadTexture call.
     */
    public final void allocateTextures(GL10 gl, final boolean halfSize) {
        gl.glGenTextures(24, textures, 0);
        this.halfSize = halfSize;
    }

    /**
     * Switches updateAngles to animating every part and turns step mode off; nothing in this class
     * turns smooth mode back off.
     */
    public final void setSmoothMode() {
        stepMode = false;
        smoothMode = true;
    }

    /**
     * Darkens only the background, to (255 − 50)/255 ≈ 0.80 of its brightness; nothing here sets
     * alpha back to 0.
     */
    public final void dim() {
        alpha = 50;
    }
}
