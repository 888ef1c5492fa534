package util;

import model.Book;

/**
 * Keeps books whose title or author contains the text; a null or empty text keeps every book.
 */
public class TextFilter implements BookFilter {
    private final String text;

    public TextFilter(String text) {
        this.text = text;
    }

    @Override
    public boolean matches(Book book) {
        return text == null || text.isEmpty()
                || (book.title != null && book.title.contains(text))
                || (book.author != null && book.author.contains(text));
    }
}
