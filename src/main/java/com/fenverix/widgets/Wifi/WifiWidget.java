/*
 * Shows the Wi-Fi adapter's state as a home-screen widget icon and flips that state when the icon
 * is tapped. Each received broadcast ends in Update, which reads the state, picks an icon,
 * attaches the tap broadcast and pushes the view; a tap is first routed through Toggle.
 */
package com.fenverix.widgets.Wifi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.RemoteViews;

public class WifiWidget extends AppWidgetProvider
{

	/**
	 * Custom action on tap broadcasts; onReceive matches it to tell a tap from other broadcasts.
	 */
	static final String THIS_INTENT = "com.fenverix.widgets.wifi.toggle";

	/**
	 * Names this provider explicitly, both to address the tap broadcast and to update all
	 * instances when no ids are given.
	 */
	final ComponentName THIS_WIDGET = new ComponentName(
		"com.fenverix.widgets.Wifi",
		"com.fenverix.widgets.Wifi.WifiWidget");

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
		int[] appWidgetIds)
	{
		Update(context, appWidgetManager, appWidgetIds);
	}

	/*
	 * Updates the state of the widget to reflect the current wifi state.
	 */
	private void Update(Context context, AppWidgetManager appWidgetManager,
		int[] appWidgetIds)
	{
		RemoteViews view = new RemoteViews(context.getPackageName(),
			R.layout.main);

		WifiManager wifi = (WifiManager) context
			.getSystemService(Context.WIFI_SERVICE);

		try
		{
			// Any state besides enabled or disabled, such as a transition in progress, shows the
			// refresh icon.
			int state = wifi.getWifiState();

			if (state == WifiManager.WIFI_STATE_ENABLED)
			{
				view.setImageViewResource(R.id.icon,
					R.drawable.on);
			}
			else if (state == WifiManager.WIFI_STATE_DISABLED)
			{
				view.setImageViewResource(R.id.icon,
					R.drawable.off);
			}
			else
			{
				view.setImageViewResource(R.id.icon,
					R.drawable.refresh);
			}
		}
		catch (Exception e)
		{
		}

		link(view, context, appWidgetManager);

		// A null or empty id array, as passed after a tap, falls back to updating by component.
		if (appWidgetIds != null && appWidgetIds.length > 0)
		{
			appWidgetManager.updateAppWidget(appWidgetIds, view);
		}
		else
		{
			appWidgetManager.updateAppWidget(THIS_WIDGET, view);
		}
	}

	/*
	 * Linking the widget ui elements with an action to catch the click event.
	 */
	private void link(RemoteViews view, Context context,
		AppWidgetManager appWidgetManager)
	{
		Intent intent = new Intent(THIS_INTENT);
		intent.setComponent(THIS_WIDGET);

		// The broadcast comes back to onReceive, where THIS_INTENT selects the toggle branch.
		PendingIntent pintent = PendingIntent
			.getBroadcast(context, 0, intent, 0);

		view.setOnClickPendingIntent(R.id.icon, pintent);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Only forwarded when the extras carry a non-empty id list; otherwise nothing is redrawn.
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action))
		{
			Bundle extras = intent.getExtras();

			if (extras != null)
			{
				int[] appWidgetIds = extras
					.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);

				if (appWidgetIds != null && appWidgetIds.length > 0)
				{
					this.onUpdate(context, AppWidgetManager.getInstance(context),
						appWidgetIds);
				}
			}
		}
		else if (THIS_INTENT.equals(action))
		{
			Toggle(context, THIS_INTENT);
			// The adapter switches asynchronously, so the state read here may still be
			// transitional and show the refresh icon.
			Update(context, AppWidgetManager.getInstance(context), null);
		}
		else
		{
			Update(context, AppWidgetManager.getInstance(context), null);
		}
	}

	/*
	 * Toggles the state of the wifi adapter.
	 */
	private void Toggle(Context context, String action)
	{
		if (THIS_INTENT.equals(action))
		{
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			try
			{
				// Only the two settled states are flipped; a tap mid-transition requests nothing.
				int wifiState = wifiManager.getWifiState();
				if (wifiState == WifiManager.WIFI_STATE_ENABLED)
				{
					wifiManager.setWifiEnabled(false);
				}
				else if (wifiState == WifiManager.WIFI_STATE_DISABLED)
				{
					wifiManager.setWifiEnabled(true);
				}
			}
			catch (Exception e)
			{
			}
		}
	}

}
