/*
 * Image view that cross-fades to each new drawable over 800 ms instead of swapping it at once, and
 * remembers the last image path so callers can skip reloading the same image. setImageDrawable
 * stacks the currently shown drawable and the new one in a two-layer TransitionDrawable. isLoading
 * only compares and records paths and never touches the drawable.
 */
package com.syretor.ui.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.syretor.ui.myview.ParallaxEverywhere.PEWImageView;

public class PETransitionImageView extends PEWImageView {


    public PETransitionImageView(Context context) {
        super(context);
    }

    public PETransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PETransitionImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Hash of the last drawable that started a fade; a later drawable with the same hash is set
     * directly, without a new fade.
     */
    public int oldHashCode;
    String oldImagePath="";
    Drawable NowDrawable;
    /**
     * Returns true and stores the path when it differs from the stored one, and false when it
     * matches, so a second call with the same path returns false.
     */
    public boolean isLoading(String NewImagePath) {
        if(oldImagePath!=null&&oldImagePath.equals(NewImagePath)){
            return false;
        }else{
            oldImagePath=NewImagePath;
            return true;
        }

    }
    @Override
    public void setImageDrawable(Drawable drawable){
        // A null drawable, or one with the last one's hash, is set directly, without a fade.
        if(drawable==null||oldHashCode==drawable.hashCode()){
            super.setImageDrawable(drawable);

        }else{ oldHashCode=drawable.hashCode();

            NowDrawable=drawable;
            Drawable[] arrayDrawable = new Drawable[2];

            Drawable inDrawable = getDrawable();
            // With nothing shown yet there is nothing to fade from, so the first image appears
            // directly.
            if(inDrawable==null){
                super.setImageDrawable(drawable);
            }else{

                // Only the shown (second) layer of an existing transition is reused, so transitions
                // never nest inside each other.
                if(inDrawable instanceof TransitionDrawable){
                    arrayDrawable[0]=((TransitionDrawable) inDrawable).getDrawable(1);

                }else{
                    arrayDrawable[0]=inDrawable;
                }
                arrayDrawable[1]=drawable;

                // Example: showing A and then setting B fades A to B; setting C next fades from B,
                // layer 1 of that transition, to C.
                TransitionDrawable tdDrawable = new TransitionDrawable(arrayDrawable);

                super.setImageDrawable(tdDrawable);
                tdDrawable.startTransition(800);

            }

        }


    }
}
