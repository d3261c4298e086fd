package com.galdarix.android.model;

/**
 * 书籍记录: the base of a history row (AccountInfo) and a favourite row (ExtraInfo). The book's
 * own values live in the SearchParams fields (query = bookId, region = bookName, category =
 * bookPath, ...), so a row can be read wherever a SearchParams is expected.
 */
public class BookReader extends SearchParams {

	public BookReader() {
	}

	/**
	 * Copies the book values of a server book info or another row (page and status are not
	 * copied).
	 */
	public BookReader(SearchParams parent) {
		// Only SearchParams values are copied, since this class declares no fields of its own.
		super(parent);
	}
}
