package app.base;

/** Outcome of an action: a success flag, the backend's code and message, and the data. */
public class ActionResult<T> {

    public boolean success;

    public int code;

    public T data;

    public String error;

    public String message;

    /** True when the data came from a fallback rather than the primary source. */
    public boolean fallback;

    public boolean networkError;
}
