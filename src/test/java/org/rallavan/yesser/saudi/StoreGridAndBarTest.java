/*
 * Tests the local store, the home grid adapter and the poll result bar, none of which needs the
 * portal. The store tests insert audiences, domains and services, read them back by parent, and
 * check that an upgrade empties the tables while an open store keeps working. The grid test builds
 * cells from categories with blank or null icons and taps them. The bar test draws a
 * PollResultStats into a bitmap and samples its pixels.
 */
package org.rallavan.yesser.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rallavan.yesser.saudi.models.adapters.MainCategoryAdapter;
import org.rallavan.yesser.saudi.models.dbs.Services;
import org.rallavan.yesser.saudi.models.stubs.Domain;
import org.rallavan.yesser.saudi.models.stubs.MainCategory;
import org.rallavan.yesser.saudi.models.stubs.Service;
import org.rallavan.yesser.saudi.models.stubs.TargetAudince;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StoreGridAndBarTest {

	@Test
	public void theStoreKeepsEachDomainAndServiceUnderItsParent() {
		// open() returns the store, ready for create and get calls; close() ends it at the end of
		// the test.
		Services store = new Services(RuntimeEnvironment.getApplication()).open();
		assertNotEquals(-1, store.createTargetAudince(new TargetAudince("Citizens", "مواطنون", "Citizens")));
		assertNotEquals(-1, store.createTargetAudince(new TargetAudince("Business", "أعمال", "Business")));
		// A second audience with an existing id is refused with -1, so audience ids must be
		// unique.
		assertEquals(-1, store.createTargetAudince(new TargetAudince("Business", null, "Business again")));
		store.createDomain(new Domain("d1", "الصحة", "Health"), "Citizens");
		store.createDomain(new Domain("d2", "التعليم", "Education"), "Citizens");
		store.createDomain(new Domain("d3", "التجارة", "Commerce"), "Business");
		assertNotEquals(-1, store.createService(new Service("s1", "حجز موعد", "Book Appointment"), "d1"));
		assertNotEquals(-1, store.createService(new Service("s14", "السجل التجاري", "Commercial Register"), "d3"));

		// The checks expect rows back in insertion order: Business second among audiences and d2
		// second among the Citizens domains.
		TargetAudince[] audiences = store.getTargetAudinces();
		assertEquals(2, audiences.length);
		assertEquals("أعمال", audiences[1].getTitleAr());
		Domain[] citizens = store.getDomains("Citizens");
		assertEquals(2, citizens.length);
		assertEquals("d2", citizens[1].getId());
		assertEquals("Commerce", store.getDomains("Business")[0].getTitleEn());
		Service[] health = store.getServices("d1");
		assertEquals(1, health.length);
		assertEquals("حجز موعد", health[0].getTitleAr());
		assertEquals("s14", store.getServices("d3")[0].getId());
		// An unknown parent, or a domain with no services, gives an empty array rather than null.
		assertEquals(0, store.getDomains("Visitors").length);
		assertEquals(0, store.getServices("d2").length);
		store.close();
	}

	@Test
	public void anUpgradeEmptiesEveryTableAndTheStoreWorksAfterwards() throws Exception {
		Context cxt = RuntimeEnvironment.getApplication();
		Services store = new Services(cxt).open();
		store.createTargetAudince(new TargetAudince("Citizens", "مواطنون", "Citizens"));
		store.createDomain(new Domain("d1", "الصحة", "Health"), "Citizens");
		// DatabaseHelper is not accessible from this package, so its constructor is reached by
		// reflection; this second helper on the same database runs onUpgrade from version 1 to 2.
		Constructor<?> helper = Class.forName(Services.class.getName() + "$DatabaseHelper").getDeclaredConstructor(Context.class);
		helper.setAccessible(true);
		SQLiteOpenHelper upgrade = (SQLiteOpenHelper) helper.newInstance(cxt);
		upgrade.onUpgrade(upgrade.getWritableDatabase(), 1, 2);
		upgrade.close();
		// The store opened before the upgrade still works: its tables are empty, and the same
		// audience id can be added again.
		assertEquals(0, store.getTargetAudinces().length);
		assertEquals(0, store.getDomains("Citizens").length);
		assertNotEquals(-1, store.createTargetAudince(new TargetAudince("Citizens", "مواطنون", "Citizens")));
		store.close();
	}

	@Test
	public void aGridCellPerCategoryKeepsTheLayoutImageForABlankIconAndOpensItsActivity() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The first category has a blank icon and the second a null one; each names an activity
		// class to start.
		MainCategory[] categories = { new MainCategory(" ", NewsCategoriesActivity.class.getName()),
				new MainCategory(null, PollActivity.class.getName()) };
		MainCategoryAdapter adapter = new MainCategoryAdapter(host, categories);
		GridView grid = new GridView(host);
		assertEquals(2, adapter.getCount());

		View cell = adapter.getView(0, null, grid);
		ImageView icon = (ImageView) cell.findViewById(R.id.icon);
		// A blank icon leaves the layout's no_image drawable in place.
		assertEquals(R.drawable.no_image, shadowOf(icon.getDrawable()).getCreatedFromResId());
		cell.performClick();
		assertEquals(NewsCategoriesActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// A null icon still gives a cell that starts its activity when tapped.
		adapter.getView(1, null, grid).performClick();
		assertEquals(PollActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theResultBarIsLightWithADarkerInset() {
		Bitmap bitmap = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
		// The bar is drawn into a 200 by 20 bitmap; corners and edge points are light grey, and
		// the darker inset runs 5 pixels in from every edge: (5,5) and (194,14) are dark, while
		// (4,10) and (100,15), just outside it, are light.
		new PollResultStats(RuntimeEnvironment.getApplication(), 40).draw(new Canvas(bitmap));
		int light = Color.parseColor("#D2D2D2");
		int dark = Color.parseColor("#808080");
		assertEquals(light, bitmap.getPixel(0, 0));
		assertEquals(light, bitmap.getPixel(199, 19));
		assertEquals(light, bitmap.getPixel(4, 10));
		assertEquals(light, bitmap.getPixel(100, 15));
		assertEquals(dark, bitmap.getPixel(5, 5));
		assertEquals(dark, bitmap.getPixel(194, 14));
	}
}
