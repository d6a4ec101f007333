/*
 * Implements one particle kind whose behavior is picked by a variant number fixed at construction.
 * Each lifecycle hook of the Particle base is overridden with a switch. That switch either sets
 * fixed or random values for variants 0 to 3 or falls back to the base. Reset hooks fill start and
 * end fields, and update hooks set the current rotation, scale and position. Values outside 0 to 3
 * follow the base wherever a default branch delegates. They still get alpha 1, no interpolated
 * spin and the KeyframeParticle check.
 */
package app.effects;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;

public final class DualEffect extends Particle {
    public final int variant;

    public DualEffect(final int[] textureIds, final int[] widthOuts, final int[]
            heightOuts, final int variant)
    {
        super(textureIds, widthOuts, heightOuts);
        this.variant = variant;
    }

    @Override
    protected void onReset(){
        switch(this.variant){
           case 0:{
            // Variant 0 bounds its width to 80% of the shorter canvas side. For example, a 1080 by
            // 1920 canvas gives (int)(1080 × 0.8) = 864. updatePosition reads this width.
            this.boundWidth = (int)(Math.min(this.canvasWidth, this.canvasHeight)*0.8f);
            break;
           }
           default: {}
        }
    }

    @Override
    protected void randomizeSpin() {
        switch(this.variant){
            case 0:{
                super.randomizeSpin();
                break;
            }
            case 1:{
                // Variant 1 uses -60 at both ends, so its spin never changes over the lifetime.
                this.startSpin = this.endSpin = -60;
                break;
            }
            default: super.randomizeSpin();
        }
    }

    @Override
    protected void randomizeRotation() {
        switch(this.variant){
            case 0:{
                super.randomizeRotation();
                break;
            }
            case 2: {
                this.startRotation = 0;
                // Variant 2 starts at 0 and ends anywhere from -360 up to just under 360. For
                // example, nextFloat 0.25 gives (0.5 − 1) × 360 = −180.
                this.endRotation = (random.nextFloat() * 2 - 1) * 360;
                break;
            }
            case 3: {
                super.randomizeRotation();
                break;
            }
            default: super.randomizeRotation();
        }
    }

    @Override
    protected void randomizeScale() {
        switch(this.variant){
            case 0:{
                super.randomizeScale();
                break;
            }
            case 2:{
                // Variants 2 and 3 fix scale for the whole lifetime, at 1 and 1.5 respectively,
                // with no random spread.
                this.startScale = this.endScale = 1F;
                break;
            }
            case 3:{
                this.startScale = this.endScale = 1.5F;
                break;
            }
            default: super.randomizeScale();
        }
    }

    @Override
    protected void randomizeVelocity() {
        switch(this.variant){
            case 2:{
                // Variant 2 makes the same helper calls as variant 3 but scales its start by 7/8.
                // Its end is then derived from that start.
                this.startX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F)*aspectRatio*7/8;
                this.endX = android.support.v4.media.a_2.b(androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F), aspectRatio, 6.0F, this.startX);
                break;
            }
            case 3:{
                this.startX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F)*aspectRatio;
                this.endX = android.support.v4.media.a_2.b(androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F), aspectRatio, 6.0F, this.startX);
                break;
            }
            default: super.randomizeVelocity();
        }
    }

    @Override
    protected void resetOffset() {
        switch(this.variant){
            case 1:
            case 0:{
                super.resetOffset();
                break;
            }
            case 3:{
                // Variant 3 draws one offset between 0 and scaleLimit and uses it at both ends, so
                // the offset stays constant.
                this.startOffset =  this.endOffset = randomFloat(0, this.scaleLimit);
                break;
            }
            default: super.resetOffset();
        }
    }

    @Override
    protected void resetMotion() {
        switch(this.variant){
            case 0:{
                super.resetMotion();
                break;
            }
            case 1:{
                // Variant 1 shares one x, drawn between -2·aspectRatio and 0, for start and end.
                // It therefore moves only in y, from 2·unitScale to -unitScale, with both offsets
                // at zero.
                this.endX = this.startX = randomFloat(-this.aspectRatio * 2, 0);
                this.startY = this.unitScale * 2;
                this.endY = -this.unitScale;
               this.startOffset = 0;
               this.endOffset = 0;
                break;
            }
            default: super.resetMotion();
        }
    }

    @Override
    protected void resetY() {
        switch(this.variant){
            case 0:
            case 1:{
                super.resetY();
                break;
            }
            case 2:{
                 // Variant 2 runs from unitScale to -1.2·unitScale, a span of 2.2·unitScale.
                 this.startY = unitScale;
                 this.endY = -unitScale * 1.2F;
                break;
            }
            default: super.resetY();
        }
    }

   @Override
    protected void resetAlpha(){
        switch(this.variant){
            case 2:{
                // Variant 2 reads alpha from spinInterpolator at the current progress.
                // createInterpolators gives this variant a RangeInterpolator(0.125f, 1.0f), so it
                // must run first.
                this.baseAlpha = this.spinInterpolator.getInterpolation(this.progress);
                break;
            }
            default: {
                this.baseAlpha = 1;
            }
        }
    }

    @Override
    protected void updateRotation() {
        switch(this.variant){
            case 0:{
                // Variant 0 is held unrotated, while variant 1 keeps whatever currentRotation
                // already holds.
                this.currentRotation = 0;
                break;
            }
            case 1:{
                break;
            }
            default: super.updateRotation();
        }
    }

    @Override
    protected void updatePosition(){
        switch(this.variant){
            case 0:{
                // Variant 0 wraps progress back to 0 once it passes 1. Its position comes from
                // boundWidth and getWidth, not from its start and end fields.
                if(this.progress > 1f) this.progress = 0;
                    this.currentX = this.aspectRatio -  this.normalizeWidth(this.boundWidth - 1);
                    this.currentY = -this.unitScale + this.normalizeHeight(this.getWidth() - 2);  
                break;
            }
            case 2:{
                super.updatePosition();
                // After the base moves variant 2, its bounds are refilled at the new position.
                fillBounds(this.bounds, this.currentX, this.currentY);
                break;
            }
            default: super.updatePosition();
        }
    }

   @Override
    protected void updateScale(){
        switch(this.variant){
            case 0:{
                // Variants 0 and 1 are drawn at scale 1 on every update. Variant 2 leaves
                // currentScale as earlier code set it.
                this.currentScale =  1; 
                break;
            }
            case 1:{
                this.currentScale = 1;
                break;
            }
            case 2: {
                break;
            }
            default: {
                super.updateScale();
                break;
            }
        }
    }

   @Override
   protected void createInterpolators() {
       // The base's interpolators stay where a variant sets none of its own.
       super.createInterpolators();
       // Variants 1 and 3 reuse the x interpolator for offsets, so offset and x advance together.
       // Variant 2 keeps the base offset interpolator and replaces the spin interpolator that
       // resetAlpha reads.
       switch(this.variant){
            case 1: {
                 this.xInterpolator = new LinearInterpolator();
                 this.yInterpolator = new AccelerateInterpolator();
                 this.offsetInterpolator = this.xInterpolator;
                 this.scaleInterpolator = new LinearInterpolator();
                 this.alphaInterpolator = new LinearInterpolator();    
                break;
            }
            case 2: {
                this.xInterpolator = new LinearInterpolator();
                this.yInterpolator = new LinearInterpolator();
                this.scaleInterpolator = new AccelerateDecelerateInterpolator();
                this.alphaInterpolator = new LinearInterpolator();
                this.spinInterpolator = new RangeInterpolator(0.125f, 1.0f);
                break;
            }
            case 3: {
                this.xInterpolator = new LinearInterpolator();
                this.yInterpolator = new LinearInterpolator();
                this.offsetInterpolator = this.xInterpolator;
                this.scaleInterpolator = new AccelerateDecelerateInterpolator();
                this.alphaInterpolator = new LinearInterpolator();
                break;
            }
            default:super.createInterpolators();
        }
   }

   @Override
   protected void setDefaultDurations() {
       switch(this.variant){
            case 0:{
                super.setDefaultDurations();
                break;
            }
            case 1:{
                // Lifetime bounds are 6000–12000 for variant 1, 10000–20000 for variant 2 and
                // 5000–11000 for variant 3. Variant 0 keeps the base bounds.
                this.maxLifetime = 12000;
                this.minLifetime = 6000;
                break;
            }
            case 2: {
                this.minLifetime = 10000;
                this.maxLifetime = 20000;
                break;
            }
            case 3: {
                this.minLifetime = 5000;
                this.maxLifetime = 11000;
                break;
            }
            default:super.setDefaultDurations();
       }
   }

   @Override
   protected boolean isExpired() {
       switch(this.variant){
            case 0:{
                // Variant 0 never expires, which fits its progress wrap. Variant 1 expires only
                // once age passes lifetime, and variant 2 already when age equals it.
                return false;
            }
            case 1:{
                return this.age > this.lifetime;
            }
            case 2:{
                return this.age >= this.lifetime;
            }
            default:  return super.isExpired();
       }
   }

   @Override 
   protected boolean hasInterpolatedSpin() {
       switch(this.variant){
            case 0:{
                // Only variant 1 reports an interpolated spin; every other value reports false.
                return false;
            }
            case 1:{
                return true;
            }
            default:return false;
       }
   }

   @Override
   protected void resetExtras(){
       switch(this.variant){
           case 0:{
            super.resetExtras();
           break;
           }
           case 1:{
            super.resetExtras();
           break;
           }
           case 2:{
           // Variant 2 picks extraX and extraY as +1 or -1 independently, giving four equally
           // likely sign pairs.
           this.extraX = random.nextBoolean()?1:-1;
           this.extraY = random.nextBoolean()?1:-1;
           this.extraScale = 0;
           break;
           }
           case 3:{
            super.resetExtras();
           break;
           }
           default:super.resetExtras();
       }
   }

   @Override 
   protected boolean isFireParticle() {
       switch(this.variant){
            case 0:{
                // Variant 0 always counts as a fire particle, while other variants defer to the
                // KeyframeParticle type check.
                return true;
            }
            default: return (Object) this instanceof KeyframeParticle;
        }
    }

}
