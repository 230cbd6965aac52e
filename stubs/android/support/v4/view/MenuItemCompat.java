package android.support.v4.view;

import android.view.MenuItem;

/* Replacement for the support library's MenuItemCompat: hands on to the framework's MenuItem. */
public final class MenuItemCompat {
	public static final int SHOW_AS_ACTION_ALWAYS = MenuItem.SHOW_AS_ACTION_ALWAYS;
	public static final int SHOW_AS_ACTION_WITH_TEXT = MenuItem.SHOW_AS_ACTION_WITH_TEXT;

	public static void setShowAsAction(MenuItem item, int actionEnum) { item.setShowAsAction(actionEnum); }
}
