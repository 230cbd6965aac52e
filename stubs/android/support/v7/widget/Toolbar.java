package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/* Replacement for the support library's Toolbar: the framework's Toolbar, inflatable from a layout. */
public class Toolbar extends android.widget.Toolbar {

	public Toolbar(Context context) { super(context); }

	public Toolbar(Context context, AttributeSet attrs) { super(context, attrs); }
}
