/*
 * Drives one Bot from a <bot> element, through task setup and a shared seen-URL map, to a canned
 * results page whose hits its regular expression turns into child entries. The asserts pin how the
 * capture groups, the prefix and tool_id attributes, the summary cut and the duplicate check shape
 * each entry, and how buildQueryUrl joins and encodes terms.
 */
package com.telvizo.labs.litsearch.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.lsiutils.impl.TaskImpl;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** A generic engine (<bot>) turns a hit list into entries with its url_regexp. */
class BotParseTest {

   @Test
   void hitsBecomeEntries() throws Exception {
      SearchLimits limits = new SearchLimits();
      // Every method of this proxy returns null except getProgress, which hands back the same
      // limits object that load receives.
      SearchOptions options = (SearchOptions) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { SearchOptions.class }, (p, m, a) -> m.getName().equals("getProgress") ? limits : null);
      Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
            "<bot displayname='Local' query_url='http://127.0.0.1/s?q=' query_delim='+' tool_id='&amp;t=1'"
            + " prefix='http://127.0.0.1' url_regexp='&lt;a href=\"(.*?)\"&gt;(.*?)&lt;/a&gt;&lt;p&gt;(.*?)&lt;/p&gt;'/>")))
            .getDocumentElement();
      Bot bot = (Bot) new DefaultSearchFactory().createNode(options, false, true);
      assertTrue(bot.load(e, limits));
      bot.resetForTask(new TaskImpl());
      Map seen = new HashMap();
      // The seen map is shared with the bot, so the third hit, which repeats the first href, is
      // dropped: three matches give two children and two keys.
      bot.setSeenUrls(seen);

      String longSummary = "x".repeat(120);
      String page = "<a href=\"/d/1\">First</a><p>one</p> <a href=\"/d/2\">Second</a><p>" + longSummary
            + "</p><a href=\"/d/1\">Again</a><p>dup</p>";
      assertTrue(bot.parseResponse(page, "<a href=\"(.*?)\">(.*?)</a><p>(.*?)</p>"));

      List hits = bot.getChildren();
      assertEquals(2, hits.size());
      SearchEntry first = (SearchEntry) hits.get(0), second = (SearchEntry) hits.get(1);
      // The id is prefix + href + tool_id, where the &amp; in the attribute has already become a
      // plain &.
      assertEquals("http://127.0.0.1/d/1&t=1", first.getId());
      assertEquals("First", first.getTitle());
      // The third capture group comes back from getYear, and the engine's display name from
      // getAbstract.
      assertEquals("one", first.getYear());
      assertEquals("Local", first.getAbstract());
      // The 120-character summary is cut to its first 100 characters plus three dots.
      assertEquals("x".repeat(100) + "...", second.getYear());
      assertEquals(2, seen.size());
      assertEquals("http://127.0.0.1/s?q=p53+mdm2&t=1", bot.buildQueryUrl(List.of("p53", "mdm2"), "http://127.0.0.1/s?q=", 10, ""));
      // Parentheses and quotes come out percent-encoded as %28, %29 and %22, while the tokens stay
      // joined by +.
      assertEquals("http://127.0.0.1/s?q=%28%22tumor+protein%22+OR+p53%29&t=1",
            bot.buildQueryUrl(List.of("(\"tumor", "protein\"", "OR", "p53)"), "http://127.0.0.1/s?q=", 10, ""));
   }
}
