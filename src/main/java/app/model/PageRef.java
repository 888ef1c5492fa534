/*
 * Plain holder for a page's title, chapter index and number.
 */
package app.model;

public class PageRef
{
  public String title;
  public int chapterIndex;
  public int pageNumber;
}
