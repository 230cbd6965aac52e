/*
 * Checks, under Robolectric, how the JSON feed parser turns served items into Messages, plus
 * Message ordering, MainApplication's stored build date and MemoryCache. Each feed test first
 * writes its own content through Fixtures and then parses through a fresh parser. The feed file is
 * shared static state, so a test that skipped that write would read whatever the previous test
 * served.
 */
package com.dallanor.dalilse7tak;

import android.graphics.Bitmap;

import com.dallanor.parser.FeedParser;
import com.dallanor.parser.FeedParserFactory;
import com.dallanor.parser.ProtocolType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static com.dallanor.dalilse7tak.Fixtures.item;
import static com.dallanor.dalilse7tak.Fixtures.serve;
import static com.dallanor.dalilse7tak.Fixtures.serveItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Each call builds a new parser, always for the JSON protocol and always aimed at the local
	 * feed address.
	 */
	private static FeedParser parser() {
		return FeedParserFactory.getParser(ProtocolType.JSON, Constants.FEED_URL);
	}

	@Test
	public void titlesLoseHtmlLinksAndHashes() throws Exception {
		// Tags and the URL are removed and the '#' is dropped, but the spaces on both sides of the
		// URL stay, which leaves the double space before صحة in the expected title.
		serveItems(item("<b>نصائح</b> للقلب http://example.org/a?b=1 #صحة", "قصير", "", ""));
		assertEquals("نصائح للقلب  صحة", parser().parse().get(0).getTitle());
	}

	@Test
	public void longDescriptionsAreCutAtTheLastSpace() throws Exception {
		// The long item is stripped of its paragraph tags, cut at the last space before the limit
		// and given a newline with "read more"; its full description keeps the raw HTML. The short
		// item only loses its tags.
		serveItems(item("طويل", MainActivityTest.LONG, "", ""), item("قصير", "<i>اشرب</i> الماء", "", ""));
		List<Message> messages = parser().parse();

		assertEquals("المشي نصف ساعة كل يوم يقوي القلب ويحسن المزاج ويساعد على النوم الهادئ\nاقرأ المزيد...", messages.get(0).getDescription());
		assertEquals(MainActivityTest.LONG, messages.get(0).getfullDescription());
		assertEquals("اشرب الماء", messages.get(1).getDescription());
	}

	@Test
	public void emptyAndBrokenItemsAreLeftOut() throws Exception {
		// Only two of these six items survive: the one with an empty title but an image, and the
		// last one. The '#'-only item, the item with no title field, the item whose link is
		// example.org/1 and the item with a null link are all dropped.
		serveItems(item("#", "", "", ""), "{\"id\": \"2\", \"description\": \"بلا عنوان\"}", item("", "", "", "http://example.org/a.png"),
				item("رابط", "قصير", "example.org/1", ""), "{\"title\": \"فارغ\", \"link\": null, \"description\": \"قصير\"}", item("الأخير", "", "", ""));
		// a broken item once kept the parser from ever reaching the next one
		List<Message> messages = CompletableFuture.supplyAsync(() -> parser().parse()).get(30, TimeUnit.SECONDS);

		assertEquals(2, messages.size());
		assertEquals("http://example.org/a.png", messages.get(0).getImage());
		assertEquals("الأخير", messages.get(1).getTitle());
	}

	@Test
	public void itemDatesAreCarriedThroughBothFormats() throws Exception {
		serveItems(item("خبر", "قصير", "", ""));
		Message message = parser().parse().get(0);
		// The fixture date 09:30 +0300 is the instant 06:30 +0000, so both sides name the same
		// moment even though the Message stores it in the ISO form.
		assertEquals(Constants.FORMATTER.parse("Mon, 07 Dec 2026 06:30:00 +0000"), DateUtils.parseDate(message.getJSONDate()));
	}

	@Test
	public void unreadableFeedGivesNoItemsAndTheUpdatedDateIsRead() throws Exception {
		// A body that is not JSON gives an empty list and an empty build date rather than an
		// exception.
		serve("<html>not a feed</html>");
		assertTrue(parser().parse().isEmpty());
		assertEquals("", parser().parseLastBuildDate());

		// The build date is the feed object's updated field, returned as written.
		serve("{\"title\": \"x\", \"updated\": \"Mon, 07 Dec 2026 09:30:00 +0300\"}");
		assertEquals("Mon, 07 Dec 2026 09:30:00 +0300", parser().parseLastBuildDate());
	}

	@Test
	public void datesArePaddedAndMessagesSortNewestFirst() {
		// The two-digit zone "+03" is padded to "+0300", which makes older 07:00 UTC and newer
		// 08:00 UTC; sorting with a null comparator uses Message's natural order and puts the
		// newest first.
		Message older = new Message(), newer = new Message();
		older.setDate("Mon, 07 Dec 2026 10:00:00 +03");
		newer.setDate("Mon, 07 Dec 2026 08:00:00 +0000");
		List<Message> messages = new ArrayList<>(Arrays.asList(older, newer));
		messages.sort(null);
		assertSame(newer, messages.get(0));
	}

	@Test
	public void buildDateIsReformattedOrGivenBackAsStored() throws Exception {
		// The stored build date starts empty. A parseable date comes back reformatted but names
		// the same instant, and an unparseable one such as "yesterday" comes back unchanged.
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		assertEquals("", app.getCurrentBuildDate());
		app.setCurrentBuildDate("Mon, 07 Dec 2026 09:30:00 +0300");
		assertEquals(Constants.FORMATTER.parse("Mon, 07 Dec 2026 09:30:00 +0300"), Constants.FORMATTER.parse(app.getCurrentBuildDate()));
		app.setCurrentBuildDate("yesterday");
		assertEquals("yesterday", app.getCurrentBuildDate());
	}

	@Test
	public void memoryCacheKeepsBitmapsUntilCleared() {
		// A key that was never stored gives null, and clear removes every entry.
		MemoryCache cache = new MemoryCache();
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		cache.put("a", bitmap);
		assertSame(bitmap, cache.get("a"));
		assertNull(cache.get("b"));
		cache.clear();
		assertNull(cache.get("a"));
	}
}
