/*
 * Custom View that only passes its context and layout attributes on to View, adding no drawing or
 * state of its own.
 */
package it.galdelin.innamorati;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RaggCuore extends View {
	public RaggCuore(Context context, AttributeSet attrs){
		super(context, attrs);
		    ImageView imageview = (ImageView) findViewById(R.id.cuore);
		 }

}
