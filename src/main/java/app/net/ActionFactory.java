package app.net;

public interface ActionFactory {
    j2.a_2 createSingleAction( model.BookSummary b);
    j2.a_2 createIndexAction( int i);
    j2.a_2 createPageAction( int i, String s);
    j2.a_2 createToggleAction( boolean b);
    j2.a_2 createRangeAction( model.BookSummary  s, model.BookSummary e);
    boolean isValid( String u);
}
