/*
 * Crossfades an ImageView from its current picture to each newly set drawable over 800 ms, and
 * tracks the last requested path so callers can skip repeat loads. isLoading and setImageDrawable
 * keep separate state: the path string and the last drawable's hash code.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TransitionImageView  extends ImageView{
	String oldImagePath="";
	public int oldHashCode = 0;
	public TransitionImageView(Context ctx)
    {
        super(ctx);
    }
 
    public TransitionImageView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
    }
    
    /**
     * Returns true and stores path when it differs from the last one; a repeat returns false.
     * Because the start value is an empty string, a first call with "" returns false.
     */
    public boolean isLoading(String path){
    	if(oldImagePath==null||!oldImagePath.equals(path))
    	{
    		oldImagePath = path;
    		return true;
    	}
    	return false;
    }
    
    public void setImageDrawable(Drawable newDrawable)
        {
    	
    	// A null drawable, or the same drawable hash as last time: set it directly, with no crossfade.
    	if(newDrawable==null||this.oldHashCode==newDrawable.hashCode()){
    		super.setImageDrawable(newDrawable);
    		return;
    	}
    	
    	// The hash is stored so that setting this drawable again skips the fade.
    	this.oldHashCode = newDrawable.hashCode();
            Drawable oldDrawable = getDrawable(); 
 
            if (oldDrawable == null)
            {               //leading drawable is empty
                super.setImageDrawable(newDrawable);
            }
            else
            {
 
                // Taking layer 1, the drawable the previous fade ended on, keeps transitions from
                // nesting inside each other.
                if (oldDrawable instanceof TransitionDrawable)
                {     // own drawable is already 
                             // a TransitionDrawable
                    oldDrawable = ((TransitionDrawable) oldDrawable).getDrawable(1);
                }
 
                TransitionDrawable td = new TransitionDrawable(new Drawable[] {oldDrawable, newDrawable});
                super.setImageDrawable(td);
                td.startTransition(800);   //set crossfade-time here.
            }
        }
}
