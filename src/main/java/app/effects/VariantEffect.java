/*
 * Implements a particle kind whose hooks switch on a variant number fixed at construction. Variant
 * 0 runs in y from -unitScale to 1.1·unitScale with random scale and a constant offset. Variant 1
 * starts just beyond -aspectRatio in x and heads to the far x edge or the y edge while rotating.
 * Variant 2 moves between random positions without rotation. Several hooks never call the base, so
 * variants without a case there keep those fields as they were.
 */
package app.effects;

import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;

public final class VariantEffect extends Particle {
    public final int variant;

    @Override
    protected void randomizeScale() {
        switch(this.variant){
            case 0:{
                // Only variant 0 sets scale here. Other variants keep startScale and endScale
                // unchanged, since this hook never calls the base.
                this.endScale = this.startScale = androidx.appcompat.view.a_2.f(random, 0.6F, 0.5F);
                break;
            }
            default: break;
        }
    }

    @Override
    protected void randomizeVelocity() {
        switch(this.variant){
            case 0:{
                this.startX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F)*aspectRatio;
                // Variant 0 derives its end from its start. Variant 2 instead draws start and end
                // independently, each scaled by 7/8.
                this.endX = android.support.v4.media.a_2.b(androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F), aspectRatio, 2.0F, this.startX);
                break;
            }
            case 2:{
                this.startX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F)*aspectRatio*7/8;
                this.endX = androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F)*aspectRatio*7/8;
                break;
            }
            default: super.randomizeVelocity();
        }
    }

    @Override
    protected void resetY() {
        switch(this.variant) {
            case 0: {
                this.startY = -unitScale;
                // Variant 0 spans from -unitScale to 1.1·unitScale, a distance of 2.1·unitScale.
                this.endY = unitScale * 1.1F;
                break;
            }
            case 2: {
                this.startY = android.support.v4.media.a_2.b(androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F), unitScale, 2.0F, 0);
                this.endY = android.support.v4.media.a_2.b(androidx.concurrent.futures.a_2.c(random, 2.0F, 1.0F), unitScale, 2.0F, this.startY);
                break;
            }
            default: super.resetY();
        }
    }

    public VariantEffect(final int[] textureIds, final int[] widthOuts, final int[] 
            heightOuts, final int variant)
    {
        super(textureIds, widthOuts, heightOuts);
        this.variant = variant;
    }

    @Override
    protected void onReset(){
        switch(this.variant){
           case 1:{
            // Variant 1 bounds its width to a twelfth of the shorter canvas side, for example 1080
            // / 12 = 90.
            this.boundWidth = (int)(Math.min(this.canvasWidth, this.canvasHeight)/12F);
            break;
           }
           default: break;
        }
    }

    @Override
    protected void randomizeRotation() {
        switch(this.variant){
            case 0:{
                break;
            }
            case 1:{
                this.startRotation = 0;
                // Variant 1 ends anywhere from 0 to just under 1800, up to five full turns. Other
                // variants keep their rotation fields, since nothing here calls the base.
                this.endRotation = random.nextFloat() * 360 * 5;
                break;
            }
            default: break;
        }
    }

    @Override
    protected void resetOffset(){
        switch(this.variant){
            case 0:{
                // Variant 0 uses one offset, drawn between 0 and scaleLimit, at both ends, so the
                // offset stays constant.
                this.startOffset = this.endOffset = randomFloat(0, this.scaleLimit);
                break;
            }
            default: super.resetOffset();
        }
    }

    @Override
    protected void resetMotion() {
        switch(this.variant){
            case 1:{
                    // Variant 1 starts between -1.2 and -1.1 times aspectRatio in x and within
                    // unitScale/4 of 0 in y. A coin flip then picks its end. Either x is
                    // 1.1·aspectRatio with a helper-derived y, or y is 1.1·unitScale with a
                    // helper-derived x.
                    this.startX = randomFloat(-this.aspectRatio * 1.2F, -this.aspectRatio * 1.1F) ;
                    this.startY = randomFloat(-this.unitScale / 4, this.unitScale / 4);
                    if (random.nextBoolean()){
                        this.endX = this.aspectRatio * 1.1F;
                        this.endY = android.support.v4.media.a_2.b(random.nextFloat(), unitScale, 4.0F, unitScale * 3 / 4);
                      }else{
                        this.endX = android.support.v4.media.a_2.b(random.nextFloat(), this.aspectRatio, 4.0F, this.aspectRatio * 3 / 4);
                        this.endY = this.unitScale * 1.1F;
                      }   
                break;
            }
            default: super.resetMotion();
        }
    }

    @Override
    protected boolean isFireParticle() {
        switch(this.variant){
            case 1:{
                return true;
            }
            default:{
                return (Object) this instanceof KeyframeParticle;
            }
        }
    }

    @Override
    protected void updateRotation() {
        switch(this.variant){
            case 0:{
                this.currentRotation = 0;
                break;
            }
            case 2:{
                // Variants 0 and 2 are held unrotated. Variant 1 uses the base rotation update, so
                // its random end rotation takes effect.
                this.currentRotation = 0;
                break;
            }
            default: super.updateRotation();
        }
    }

   @Override
    protected void resetAlpha(){
        switch(this.variant){
            case 0:{
                // Every variant except 1 fades through spinInterpolator at the current progress,
                // while variant 1 stays fully opaque.
                this.baseAlpha = this.spinInterpolator.getInterpolation(this.progress);
                break;
            }
            case 1:{
                this.baseAlpha = 1;
                break;
            }
            default: {
                this.baseAlpha = this.spinInterpolator.getInterpolation(this.progress);
            }
        }
    }

    @Override
    protected void updatePosition(){
        switch(this.variant){
            case 2:{
                super.updatePosition();
                // Variant 2 refills its bounds at the position the base just computed.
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
                super.updateScale();
                break;
            }
            case 1:{
                this.currentScale = 1;
                break;
            }
            default: {}
        }
    }

   @Override
   protected void createInterpolators() {
       // The base's interpolators stay where a variant sets none of its own.
       super.createInterpolators();
       // Every branch shares one LinearInterpolator across x, y, scale and alpha. Variant 0 also
       // uses it for offsets and gets a RangeInterpolator(0.125f, 1.0f) for spin. Variant 1 keeps
       // the base spin interpolator, and other values get a RangeInterpolator(0.125f, 0.75f).
       final LinearInterpolator liner;
       switch(this.variant){
            case 0:
                liner = new LinearInterpolator();
                this.xInterpolator = liner; 
                this.yInterpolator = liner;
                this.offsetInterpolator = liner;
                this.scaleInterpolator = liner;
                this.alphaInterpolator = liner;
                this.spinInterpolator = new RangeInterpolator(0.125f, 1.0f);
                break;
            case 1:
                liner = new LinearInterpolator();
                this.xInterpolator = liner;
                this.yInterpolator = liner;
                this.scaleInterpolator = liner;
                this.alphaInterpolator = liner;
                break;
            default:
                liner = new LinearInterpolator();
                this.xInterpolator = liner; 
                this.yInterpolator = liner;
                this.scaleInterpolator = liner;
                this.alphaInterpolator = liner;
                this.spinInterpolator = new RangeInterpolator(0.125f, 0.75f);
        }
   }

   @Override
   protected void setDefaultDurations() {
       switch(this.variant){
            case 0:
                // Lifetime bounds are 8000–16000 for variant 0 and unknown values, and 10000–18000
                // for variant 1.
                this.maxLifetime = 16000;
                this.minLifetime = 8000;
                break;
            case 1:
                this.maxLifetime = 18000;
                this.minLifetime = 10000;
                break;
            default:
                this.maxLifetime = 16000;
                this.minLifetime = 8000;
                break;
       }
   }

   @Override
   protected boolean isExpired() {
       switch(this.variant){
            case 0:{
                return this.age > this.lifetime;
            }
            case 1:{
                // Variant 1 expires as soon as age equals lifetime; the others expire only once
                // age passes it.
                return this.age >= this.lifetime;
            }
            default: return this.age> this.lifetime;
       }
   }

}
