package app.base;

/** Outcome of an action: a success flag, the backend's code and message, and the data. */
public class ActionResult<T> {

    public boolean success;

    public int code;

    public T data;

    public String error;

    public String message;

    public boolean networkError;
}
