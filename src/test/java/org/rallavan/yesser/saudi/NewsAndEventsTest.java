/*
 * Drives the news and event screens in Robolectric against the inherited portal. The news test
 * goes from the categories to one category's list, loads a second page with the more button, and
 * opens an article. The event test does the same for events, without paging. A third test checks
 * that a thumbnail is written to a file named by the MD5 of its URL and is read back from that
 * file once the portal is stopped. Images arrive later than text, so each image wait checks the
 * bitmap's exact size.
 */
package org.rallavan.yesser.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.rallavan.yesser.saudi.Screens.await;
import static org.rallavan.yesser.saudi.Screens.list;
import static org.rallavan.yesser.saudi.Screens.open;
import static org.rallavan.yesser.saudi.Screens.row;
import static org.rallavan.yesser.saudi.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rallavan.yesser.saudi.models.adapters.NewsListAdapter;
import org.rallavan.yesser.saudi.models.stubs.NewsItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsAndEventsTest extends WithPortal {
	/**
	 * Waits until the image view shows a bitmap of the given size.
	 */
	private static void awaitImage(ImageView image, int width, int height) throws InterruptedException {
		// A drawable counts only as a BitmapDrawable of the exact width and height, so a wrong or
		// not yet loaded image keeps the loop going until await fails on its timeout.
		await(() -> {
			Drawable d = image.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width
					&& ((BitmapDrawable) d).getBitmap().getHeight() == height;
		});
	}

	private static void assertArticle(Activity article, String title, String body, String date, int width, int height)
			throws InterruptedException {
		// Title, body and date are read from the service_name, service_desc and service_org views;
		// the title is waited on first as the sign that the item has loaded.
		await(() -> text(article, R.id.service_name).length() > 0);
		assertEquals(title, text(article, R.id.service_name));
		assertEquals(body, text(article, R.id.service_desc));
		assertEquals(date, text(article, R.id.service_org));
		awaitImage((ImageView) article.findViewById(R.id.news_image), width, height);
	}

	@Test
	public void categoriesPagedNewsOfOneCategoryAndAnArticle() throws Exception {
		NewsCategoriesActivity categories = Robolectric.buildActivity(NewsCategoriesActivity.class).setup().get();
		ListView categoryList = list(categories, R.id.news_categories_list);
		assertEquals(3, categoryList.getAdapter().getCount());
		assertEquals("All News", row(categoryList, 0));
		assertEquals("Announcements", row(categoryList, 1));

		// The third category opens a list of two, and its row is checked before the second
		// category is opened from the same categories screen.
		ListView technology = list(open(categories, categoryList, 2, NewsListActivity.class), R.id.services_list);
		await(() -> technology.getAdapter().getCount() == 2);
		assertEquals("Cloud Move", row(technology, 0));

		NewsListActivity news = open(categories, categoryList, 1, NewsListActivity.class);
		ListView list = list(news, R.id.services_list);
		Button more = (Button) news.findViewById(R.id.load_more_services);
		// The first page holds ten rows with more enabled; after the tap, twelve rows with more
		// disabled means the second page brought two and the button turned off.
		await(() -> list.getAdapter().getCount() == 10 && more.isEnabled());
		more.performClick();
		await(() -> list.getAdapter().getCount() == 12 && !more.isEnabled());
		assertEquals("Year in Review", row(list, 11));

		assertArticle(open(news, list, 0, NewsActivity.class), "Portal Launched", "The national portal is online.",
				"2026-11-01", 120, 90);
	}

	@Test
	public void aThumbnailIsSavedUnderTheMd5OfItsUrlAndReadFromThatFileAfterwards() throws Exception {
		// The list is opened straight from an intent carrying the category id, skipping the
		// categories screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("NEWS_CATEGORY_ID", "n2");
		NewsListActivity news = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		ListView list = list(news, R.id.services_list);
		// Both rows load the same thumbnail, each on its own thread.
		await(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		// The thumbnail is the third child of each row, and both rows must show the 100 by 100
		// bitmap before the file is checked.
		for (int i = 0; i < 2; i++)
			awaitImage((ImageView) ((ViewGroup) list.getChildAt(i)).getChildAt(2), 100, 100);
		String url = "http://localhost:8080//images/news.png";
		// The expected name is the MD5 digest as unsigned hex; BigInteger.toString(16) drops
		// leading zeros, so the name can be shorter than 32 characters.
		String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes())).toString(16);
		assertTrue(new File(news.getFilesDir(), name).isFile());

		// With the portal stopped, a new adapter over the same item can only get the thumbnail
		// from the saved file, so a shown 100 by 100 bitmap proves that it was read back.
		portal.stop();
		NewsItem item = (NewsItem) list.getAdapter().getItem(0);
		NewsListAdapter second = new NewsListAdapter(news, new NewsItem[] { item });
		awaitImage((ImageView) ((ViewGroup) second.getView(0, null, list)).getChildAt(2), 100, 100);
	}

	@Test
	public void eventCategoriesAllEventsAndAnEvent() throws Exception {
		EventsCategoriesActivity categories = Robolectric.buildActivity(EventsCategoriesActivity.class).setup().get();
		ListView categoryList = list(categories, R.id.news_categories_list);
		assertEquals(3, categoryList.getAdapter().getCount());
		assertEquals("All Events", row(categoryList, 0));
		assertEquals("Exhibitions", row(categoryList, 2));

		EventListActivity events = open(categories, categoryList, 0, EventListActivity.class);
		ListView list = list(events, R.id.services_list);
		// The all-events list shows ten rows, checked without pressing more.
		await(() -> list.getAdapter().getCount() == 10);
		assertEquals("e-Government Forum", row(list, 0));

		assertArticle(open(events, list, 0, EventActivity.class), "e-Government Forum", "Three days of talks.",
				"2027-01-10", 120, 80);
	}
}
