/*
 * Drives the service screens in Robolectric against the inherited portal. Audience tabs lead to
 * domain lists, domain lists to paged service lists, and those to service details whose link
 * starts a view intent. Other tests cover keyword search, Arabic text and right-aligned rows once
 * Session is set to Arabic, the mobile services path, and the alert shown when the portal is down.
 * Tabs are built from loaded data, so each tab is awaited before its intent is read, and each list
 * before its rows are counted.
 */
package org.rallavan.yesser.saudi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.rallavan.yesser.saudi.Screens.await;
import static org.rallavan.yesser.saudi.Screens.list;
import static org.rallavan.yesser.saudi.Screens.open;
import static org.rallavan.yesser.saudi.Screens.row;
import static org.rallavan.yesser.saudi.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rallavan.yesser.saudi.utils.Session;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends WithPortal {
	/**
	 * Starts the activity of the given audience's tab.
	 */
	private static <T extends Activity> T tab(Class<? extends Activity> host, String title, Class<T> cls) throws Exception {
		// A new host activity is built on every call, so two tabs of one host take two calls and
		// two hosts.
		TabHost tabs = ((android.app.TabActivity) Robolectric.buildActivity(host).setup().get()).getTabHost();
		await(() -> shadowOf(tabs).getSpecByTag(title) != null);
		// No host may have a Workflow tab; this check runs on every call.
		assertNull(shadowOf(tabs).getSpecByTag("Workflow"));
		// The tab's content is an intent, so the activity is built from it here rather than by the
		// tab host, after checking that the intent names cls.
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(title)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Taps the link view and checks that it started an ACTION_VIEW intent whose data string is the
	 * expected address.
	 */
	private static void assertLink(Activity detail, String link) {
		detail.findViewById(R.id.service_link).performClick();
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}

	@Test
	public void audienceTabDomainsPagedServicesAndDetails() throws Exception {
		DomainListActivity domains = tab(ServicesActivity.class, "Business", DomainListActivity.class);
		assertEquals("Commerce", row(list(domains, R.id.domains_list), 0));
		domains = tab(ServicesActivity.class, "Citizens and Residents", DomainListActivity.class);
		ListView domainList = list(domains, R.id.domains_list);
		assertEquals(2, domainList.getAdapter().getCount());
		assertEquals("Health", row(domainList, 0));
		assertEquals("Education", row(domainList, 1));

		ServiceListActivity services = open(domains, domainList, 0, ServiceListActivity.class);
		ListView list = list(services, R.id.services_list);
		Button more = (Button) services.findViewById(R.id.load_more_services);
		// Page one has ten rows with more enabled; the tap brings two more, and the button turns
		// off at twelve.
		await(() -> list.getAdapter().getCount() == 10 && more.isEnabled());
		assertEquals("Issue Health Card", row(list, 0));
		more.performClick();
		await(() -> list.getAdapter().getCount() == 12 && !more.isEnabled());
		assertEquals("Pharmacy Search", row(list, 8));
		assertEquals("Organ Donation", row(list, 11));

		// Row 11 is the last row and came with the second page, so these details are for a service
		// that only paging loaded.
		ServiceActivity service = open(services, list, 11, ServiceActivity.class);
		await(() -> text(service, R.id.service_name).length() > 0);
		assertEquals("Organ Donation", text(service, R.id.service_name));
		assertEquals("Register as a donor.", text(service, R.id.service_desc));
		assertEquals("Saudi Center for Organ Transplantation", text(service, R.id.service_org));
		assertEquals("Sign in and agree.", text(service, R.id.service_steps));
		assertLink(service, "http://localhost:8080/eservices/s12");
	}

	/**
	 * The search field and its button are the first and second children of the first row of
	 * services_list_main; they are found by position, so a change to that layout breaks this
	 * helper.
	 */
	private static void search(ServiceListActivity services, String word) {
		LinearLayout main = (LinearLayout) services.findViewById(R.id.services_list_main);
		LinearLayout row = (LinearLayout) main.getChildAt(0);
		((EditText) row.getChildAt(0)).setText(word);
		row.getChildAt(1).performClick();
	}

	@Test
	public void searchShowsMatchesOnlyAndABlankKeywordGoesBackToPageOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class).putExtra("DOMAIN_ID", "d1");
		ServiceListActivity services = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
		ListView list = list(services, R.id.services_list);
		Button more = (Button) services.findViewById(R.id.load_more_services);
		await(() -> list.getAdapter().getCount() == 10);
		// The search menu item must report that it was handled before the search row is used.
		assertTrue(shadowOf(services).clickMenuItem(R.id.menu_search));

		search(services, "card");
		// A keyword leaves only the matching rows and turns more off; a blank keyword brings back
		// page one of ten with more enabled.
		await(() -> list.getAdapter().getCount() == 2 && !more.isEnabled());
		assertEquals("Issue Health Card", row(list, 0));
		assertEquals("Renew Health Card", row(list, 1));

		search(services, "");
		await(() -> list.getAdapter().getCount() == 10 && more.isEnabled());
		assertEquals("Issue Health Card", row(list, 0));
		assertEquals("Sick Leave Inquiry", row(list, 9));
	}

	@Test
	public void arabicRequestsArabicAndMirrorsTheRows() throws Exception {
		// Session needs a context before setLang, since setLang writes SharedPreferences through
		// it and would fail on a null context.
		Session.updateContext(RuntimeEnvironment.getApplication());
		Session.setLang(Session.ARABIC);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity.class).putExtra("DOMAIN_ID", "d1");
		ServiceListActivity services = Robolectric.buildActivity(ServiceListActivity.class, intent).setup().get();
		ListView list = list(services, R.id.services_list);
		await(() -> list.getAdapter().getCount() == 10);
		assertEquals("إصدار بطاقة صحية", row(list, 0));
		// The row is built in code as a RelativeLayout whose first child is the title; in Arabic
		// that title must carry ALIGN_PARENT_RIGHT.
		RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) ((RelativeLayout) list.getAdapter().getView(0, null, list)).getChildAt(0).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, title.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

		shadowOf(services).clickMenuItem(R.id.menu_search);
		// An Arabic keyword returns the two Arabic matches.
		search(services, "بطاقة");
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("تجديد البطاقة الصحية", row(list, 1));
	}

	@Test
	public void mobileTabDomainsServicesAndDetails() throws Exception {
		// The mobile host's Citizens and Residents tab opens the mobile domain list, which holds
		// one domain.
		MobileDomainListActivity domains = tab(MobileTargetAudinceActivity.class, "Citizens and Residents", MobileDomainListActivity.class);
		ListView domainList = list(domains, R.id.domains_list);
		assertEquals(1, domainList.getAdapter().getCount());
		assertEquals("SMS Alerts", row(domainList, 0));

		MobileServiceListActivity services = open(domains, domainList, 0, MobileServiceListActivity.class);
		ListView list = list(services, R.id.services_list);
		Button more = (Button) services.findViewById(R.id.load_more_services);
		await(() -> list.getAdapter().getCount() == 10 && more.isEnabled());
		assertEquals("Passport Expiry Alerts", row(list, 1));
		more.performClick();
		// A second tap is not taken while the page loads.
		assertFalse(more.isEnabled());
		// Eleven rows with more still off means the second page brought a single row.
		await(() -> list.getAdapter().getCount() == 11 && !more.isEnabled());
		assertEquals("Hajj Permit Status", row(list, 10));

		MobileServiceActivity service = open(services, list, 1, MobileServiceActivity.class);
		await(() -> text(service, R.id.service_name).length() > 0);
		assertEquals("Passport Expiry Alerts", text(service, R.id.service_name));
		assertEquals("A text message before the passport expires.", text(service, R.id.service_desc));
		assertEquals("General Directorate of Passports", text(service, R.id.service_org));
		assertLink(service, "http://localhost:8080/eservices/ms2");
	}

	@Test
	public void withoutThePortalAListShowsTheAlertWhoseOkClosesIt() throws Exception {
		// With the portal stopped, the domain load fails; answerAlert presses the alert's negative
		// button, and the activity must then be finishing.
		portal.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DomainListActivity.class).putExtra("TARGET_AUDINCE_ID", "Citizens");
		DomainListActivity domains = Robolectric.buildActivity(DomainListActivity.class, intent).setup().get();
		Screens.answerAlert("No Internet Connection");
		assertTrue(domains.isFinishing());
	}
}
