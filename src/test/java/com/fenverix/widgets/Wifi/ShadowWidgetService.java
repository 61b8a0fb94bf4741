package com.fenverix.widgets.Wifi;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/*
 * Stands in for the widget service: on a phone, updateAppWidget(ComponentName, ...)
 * redraws every instance of the provider; Robolectric leaves that undone.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetService extends ShadowAppWidgetManager
{

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views)
	{
		// Forwards to the per-id overload with every id of the provider, so provider-wide updates
		// reach the widgets made by createWidgets.
		updateAppWidget(getAppWidgetIds(provider), views);
	}

}
