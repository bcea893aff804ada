package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search over a safe's tree as the search box runs it: SearchList.setQuery with the word, the
 * lock and the full-text switches, and a substring filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchListTest {
	private Document doc;
	private SearchList search;

	@Before
	public void makeSafe() throws IOException {
		doc = Safes.create();
		Node2 data = Safes.userData(doc);
		Safes.entry(data, "Bank", "*user", "anna", "pin", "1234");
		Safes.entry(data, "Post", "*user", "otto");
		Safes.entry(data, "Bankfach", "number", "77");
		search = new SearchList(data);
	}

	private String found() {
		search.getScheduler();
		return Safes.names(search.items);
	}

	@Test
	public void everyWordMustBeFoundInTheTitleOrASearchableField() {
		search.setQuery("bank", false, false);
		assertEquals("Bank,Bankfach", found());
		search.setQuery("ANNA bank", false, false);
		assertEquals("Bank", found());
		// "1234" stands in a field that is not searchable
		search.setQuery("1234", false, false);
		assertEquals("", found());
	}

	@Test
	public void aSubstringFilterLooksAtTitlesAndSearchableFields() {
		search.setFilter(new SearchList.SubstringFilter("tt", false, false));
		assertEquals("Post", found());
	}

	@Test
	public void theLockFlagAloneShowsTheLockedSafe() {
		search.setQuery(null, true, false);
		assertEquals("", found());
		((EncryptedNode) doc.getFilter()).getCrypter().expire();
		search.setQuery(null, true, false);
		search.getScheduler();
		assertEquals(1, search.items.size());
		assertEquals(doc.getRootNode(), search.items.get(0));
	}

	@Test
	public void anEmptyQueryFindsNothing() {
		search.setQuery("bank", false, false);
		assertEquals("Bank,Bankfach", found());
		search.setQuery("", false, false);
		assertEquals("", found());
	}

	@Test
	public void aPageListModelListsTheChildrenOfItsElement() {
		PageListModel pages = new PageListModel(Safes.userData(doc));
		pages.reload();
		pages.getScheduler();
		assertEquals("Bank,Post,Bankfach", Safes.names(pages.items));
	}
}
