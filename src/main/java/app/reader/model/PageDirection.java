/*
 * Maps page direction strings to LTR, RTL or DEFAULT and back through getValue.
 */
package app.reader.model;

public enum PageDirection
{
    LTR("ltr"),
    RTL("rtl"),
    DEFAULT("default");

    private String value;

    PageDirection(String value)
    {
        this.value = value;
    }

    public static PageDirection getDefault()
    {
        return DEFAULT;
    }

    /**
     * Matching ignores case; null or unknown text gives DEFAULT, the same as an explicit
     * "default", so "RTL" gives RTL and "vertical" gives DEFAULT.
     */
    public static PageDirection fromValue(String value)
    {
        if(LTR.getValue().equalsIgnoreCase(value))
        {
            return LTR;
        }
        else if(RTL.getValue().equalsIgnoreCase(value))
        {
            return RTL;
        }
        else if(DEFAULT.getValue().equalsIgnoreCase(value))
        {
            return DEFAULT;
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
