package util;

import model.Book;

/**
 * Keeps the books of one category number.
 */
public class CategoryFilter implements BookFilter {
    private final int categoryNo;

    public CategoryFilter(int categoryNo) {
        this.categoryNo = categoryNo;
    }

    @Override
    public boolean matches(Book book) {
        return book.categoryNo == categoryNo;
    }
}
