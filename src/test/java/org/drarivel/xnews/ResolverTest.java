/*
 * Feeds canned reply bodies through Stub.withReply into ArticleResolver and ColumnResolver. Each
 * test checks what the parsers return: which items they drop, which fields they default, and what
 * a malformed or non-JSON reply yields (null, an empty collection or an empty string). Article
 * lists and columns react differently to a bad item, which the tests pin down side by side. One
 * content lookup goes to the stub with no canned reply.
 */
package org.drarivel.xnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.drarivel.xnews.resolver.ArticleResolver;
import org.drarivel.xnews.resolver.ColumnResolver;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the resolvers read the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class ResolverTest {
	/**
	 * The Robolectric application, passed to every resolver call.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		Stub.start();
	}

	@Test
	public void articleItemsLackingARequiredFieldAreSkippedAndOptionalOnesDefault() throws Exception {
		// Three items: the first is complete, the second lacks title and the third lacks
		// contenturi. Only the first survives, so title and contenturi are both required.
		String reply = "{\"newslist\":["
				+ "{\"articleid\":\"1\",\"contenturi\":\"/c/1\",\"pubtime\":\"2026-12-01 10:00:00\",\"ruleid\":\"7\","
				+ "\"title\":\"Kept\",\"topview\":\"1\"},"
				+ "{\"articleid\":\"2\",\"contenturi\":\"/c/2\",\"pubtime\":\"2026-12-01 10:00:00\",\"ruleid\":\"7\",\"topview\":\"1\"},"
				+ "{\"articleid\":\"3\",\"pubtime\":\"2026-12-01 10:00:00\",\"ruleid\":\"7\",\"title\":\"No uri\",\"topview\":\"1\"}]}";
		ArrayList<HashMap<String, String>> list = Stub.withReply(reply,
				() -> ArticleResolver.getAritcleList(context, 1, 9));
		assertEquals(1, list.size());
		HashMap<String, String> item = list.get(0);
		assertEquals("Kept", item.get("title"));
		assertEquals("9", item.get("colcatcode"));
		// Missing abstract and thumburi become empty strings, and a missing ratio becomes "0".
		assertEquals("", item.get("abstract"));
		assertEquals("", item.get("thumburi"));
		assertEquals("0", item.get("ratio"));
	}

	@Test
	public void anArticleItemWithoutArticleidOrANonJsonReplyGivesNull() throws Exception {
		// A missing articleid voids the whole list, unlike a missing title, which drops only that
		// item.
		assertNull(Stub.withReply("{\"newslist\":[{\"title\":\"no id\"}]}",
				() -> ArticleResolver.getAritcleList(context, 1, 1)));
		assertNull(Stub.withReply("<html>{ not json</html>", () -> ArticleResolver.getAritcleList(context, 1, 1, 1001)));
		// A reply with no brace at all, such as a proxy's error page, fails the same way.
		assertNull(Stub.withReply("Service unavailable", () -> ArticleResolver.getAritcleList(context, 1, 1)));
		assertNull(Stub.withReply("Service unavailable", () -> ArticleResolver.getAritcleList(context, 1, 1, 1001)));
	}

	@Test
	public void columnsKeepWhatParsedBeforeAFailureAndANonJsonReplyGivesNone() throws Exception {
		// The second column lacks seqnum. Parsing stops there, so C is lost even though it is
		// complete.
		String reply = "{\"columns\":[{\"colcatcode\":\"1\",\"cnname\":\"A\",\"seqnum\":\"1\",\"topview\":\"1\"},"
				+ "{\"colcatcode\":\"2\",\"cnname\":\"B\",\"topview\":\"1\"},"
				+ "{\"colcatcode\":\"3\",\"cnname\":\"C\",\"seqnum\":\"3\",\"topview\":\"1\"}]}";
		ArrayList<HashMap<String, String>> columns = Stub.withReply(reply, () -> ColumnResolver.getColumnList(1, context));
		assertEquals(1, columns.size());
		assertEquals("A", columns.get(0).get("cnname"));
		// An absent enname stays null here; columns get no empty-string defaults.
		assertNull(columns.get(0).get("enname"));

		// A non-JSON reply gives an empty list, not null.
		assertEquals(0, Stub.withReply("Service unavailable", () -> ColumnResolver.getColumnList(1, context)).size());
	}

	@Test
	public void articleContentMissesGiveNullAndKeepWhatParsed() throws Exception {
		// An article that the stub does not serve gives null.
		assertNull(ArticleResolver.getArticleContent(context, "/content/999.html", 1, 999));
		HashMap<String, String> partial = Stub.withReply("{\"ruleid\":\"7\",\"title\":\"T\",\"contenturi\":\"/c\"}",
				() -> ArticleResolver.getArticleContent(context, "/c", 1, 5));
		assertEquals("T", partial.get("title"));
		// Fields that parsed before the gap are kept, and a missing content field is null.
		assertNull(partial.get("content"));

		// A non-JSON reply gives an empty map for content and an empty string for the video
		// address.
		assertTrue(Stub.withReply("Service unavailable", () -> ArticleResolver.getArticleContent(context, "/c", 1, 5))
				.isEmpty());
		assertEquals("", Stub.withReply("Service unavailable", () -> ArticleResolver.getVideoURL(context, "/c", 9, 5)));
	}
}
