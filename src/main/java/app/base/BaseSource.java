package app.base;

/** A synchronous source that maps an input to a result. */
public abstract class BaseSource<R, I> {

    public abstract R apply(I input);
}
