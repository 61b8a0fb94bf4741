/*
 * Robolectric tests for a two-instance Wi-Fi widget, driving it only through broadcasts and clicks
 * and then reading the icon each instance shows. The shadow registered in the config redraws every
 * instance when the provider updates by component, so a shared redraw can be checked.
 */
package com.fenverix.widgets.Wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetService.class)
public class WifiWidgetTest
{

	final Context context = RuntimeEnvironment.getApplication();

	final WifiManager wifi = (WifiManager) context
		.getSystemService(Context.WIFI_SERVICE);

	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager
		.getInstance(context));

	@Test
	public void placedOrUpdatedWidgetsShowTheWifiState()
	{
		int[] ids = place();
		assertIcons(R.drawable.on, ids);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
		// Neither an update without the ids extra nor one with an empty array redraws anything, so
		// the icons stay on though Wi-Fi is off.
		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		send(update(new int[0]));
		assertIcons(R.drawable.on, ids);
		// Only the listed instance redraws: the first shows off while the second still shows on.
		send(update(new int[] { ids[0] }));
		assertEquals(R.drawable.off, icon(ids[0]));
		assertEquals(R.drawable.on, icon(ids[1]));
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
		send(update(ids));
		assertIcons(R.drawable.refresh, ids);
	}

	@Test
	public void tapTogglesWifiAndRedrawsEveryWidget()
	{
		int[] ids = place();
		tap(ids[0]);
		assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
		assertIcons(R.drawable.off, ids);
		tap(ids[1]);
		assertEquals(WifiManager.WIFI_STATE_ENABLED, wifi.getWifiState());
		assertIcons(R.drawable.on, ids);
		shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLING);
		// A tap while enabling leaves the state at enabling and both icons at refresh.
		tap(ids[0]);
		assertEquals(WifiManager.WIFI_STATE_ENABLING, wifi.getWifiState());
		assertIcons(R.drawable.refresh, ids);
	}

	@Test
	public void wifiChangeMadeElsewhereRedrawsEveryWidget()
	{
		int[] ids = place();
		wifi.setWifiEnabled(false);
		// The test sends the state-change broadcast itself after changing Wi-Fi directly.
		send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		assertIcons(R.drawable.off, ids);
	}

	private int[] place()
	{
		return widgets.createWidgets(WifiWidget.class, R.layout.main, 2);
	}

	private Intent update(int[] ids)
	{
		return new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
			.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
	}

	private void send(Intent intent)
	{
		context.sendBroadcast(intent);
		// Broadcast delivery is queued on the main looper, so idling it lets the receiver run
		// before the asserts.
		ShadowLooper.idleMainLooper();
	}

	private void tap(int id)
	{
		widgets.getViewFor(id).findViewById(R.id.icon).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int icon(int id)
	{
		// Yields the resource id the drawable was created from, so it can be compared to
		// R.drawable constants.
		return shadowOf(widgets.getViewFor(id).<ImageView>findViewById(R.id.icon)
			.getDrawable()).getCreatedFromResId();
	}

	private void assertIcons(int drawable, int[] ids)
	{
		for (int id : ids)
		{
			assertEquals(drawable, icon(id));
		}
	}

}
