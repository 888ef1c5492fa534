/*
 * Maps reading direction strings to LTR or RTL and back through getValue; fromValue ignores case
 * and returns LTR for null or other text, so "RTL" gives RTL and "ttb" gives LTR.
 */
package app.reader.model;

public enum ReadingDirection {
    LTR("ltr"),
    RTL("rtl");

    private String value;

    ReadingDirection(String value)
    {
        this.value = value;
    }

    public static ReadingDirection getDefault()
    {
        return LTR;
    }

    public static ReadingDirection fromValue(String value)
    {
        if(LTR.getValue().equalsIgnoreCase(value))
        {
            return LTR;
        }
        else if(RTL.getValue().equalsIgnoreCase(value))
        {
            return RTL;
        }
        else
        {
            return getDefault();
        }
    }

    public String getValue()
    {
        return value;
    }
}
