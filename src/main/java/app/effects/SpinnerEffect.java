/*
 * Implements a particle that stays at one spot and spins in place for a fixed lifetime, sized to
 * half the shorter canvas side. Each reset reverses the spin direction and moves to the next
 * texture. Expiry sets a repeating flag that stopRepeating can clear until the next expiry.
 */
package app.effects;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.effect.RangeInterpolator;

public final class SpinnerEffect extends Particle { 
    private boolean flipNext = true;
    private boolean repeating = true;

    @Override 
    protected void randomizeRotation() { 
        // flipNext alternates on each call, giving 0 to 360 on one reset and 360 to 0 on the next,
        // starting with 0 to 360.
        this.startRotation = (float)(flipNext ? 0 : 360); 
        this.endRotation = (float)(flipNext ? 360 : 0);
        flipNext = !flipNext;
    }

    @Override
    protected void resetMotion(){ 
        // Start and end are equal, so the particle stays at (0, unitScale/2), and the bounds are
        // filled there.
        this.startX = this.endX = 0;
        this.startY = this.endY = this.unitScale/2;
        fillBounds(this.bounds, this.startX, this.startY);
    }

    @Override
    protected void randomizeScale(){
        this.startScale = this.endScale = 1;
    }

    @Override
    protected void randomizeVelocity(){
    }

    @Override
    protected void randomizeTexture(){ 
        //Sets the texture index for this particle
        if (this.textureIds == null) return; 
        // Cycles through the textures in order and wraps to the first. For example, with three ids
        // the index runs 0, 1, 2, 0.
        if (++this.textureIndex >= this.textureIds.length) 
            this.textureIndex = 0;
   }

   @Override
   protected void resetAlpha(){
   	   // Alpha follows the RangeInterpolator(1/30) that createInterpolators sets as
   	   // spinInterpolator.
   	   this.baseAlpha = this.spinInterpolator.getInterpolation(this.progress);
   	   
   }

   @Override
   protected void updateScale(){}

   public boolean isRepeating(){ 
       return this.repeating;
   }

   public void stopRepeating(){
       this.repeating = false;
   }

   @Override
   public int getWidth(){ 
   		// A 1080 by 1920 canvas gives 540 for both width and height, so the particle is square.
   		return Math.min(this.canvasWidth, this.canvasHeight)/2;
	}
	
   @Override
   public int getHeight(){
   		return Math.min(this.canvasWidth, this.canvasHeight)/2;
	}

   @Override 
   protected void createInterpolators(){ 
       this.xInterpolator = new LinearInterpolator(); 
       this.yInterpolator = new LinearInterpolator();
       this.scaleInterpolator = new AccelerateDecelerateInterpolator();
       this.rotationInterpolator = new AccelerateDecelerateInterpolator();
       this.alphaInterpolator = new AccelerateDecelerateInterpolator();
       this.spinInterpolator = new RangeInterpolator(1.0f / 30);
   }

   @Override
   protected void setDefaultDurations(){ 
       this.maxLifetime = this.minLifetime = 60000;
   }

   protected SpinnerEffect(final int[] textureIds, final int[] widthOuts, final int[] 
       heightOuts) 
   { 
       super(textureIds, widthOuts, heightOuts);
   } 

   @Override 
   protected boolean isExpired() { 
        //Sets repeating to true once the lifetime is over
        final boolean expiredAndRepeating = this.age >= this.lifetime; 
        // Expiry at age equal to lifetime sets repeating back to true, undoing any earlier
        // stopRepeating.
        if (expiredAndRepeating) this.repeating = true; return expiredAndRepeating;
   }

   @Override
   protected void resetExtras() { 
      this.extraX = this.extraY = 0; this.extraScale = 1
    ;
   }
}
