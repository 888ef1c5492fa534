/*
 * Maps page spread strings to LEFT, RIGHT, CENTER or AUTO and back through getValue.
 */
package app.reader.model;

public enum PageSpread {
    LEFT("page-spread-left"),
    RIGHT("page-spread-right"),
    /**
     * Only CENTER's string carries the "rendition:" prefix, so fromValue recognises the center
     * spread in that prefixed form alone; plain "page-spread-center" yields AUTO.
     */
    CENTER("rendition:page-spread-center"),
    AUTO("auto");

    private String value;

    PageSpread(String value)
    {
        this.value = value;
    }

    public static PageSpread getDefault()
    {
        return AUTO;
    }

    /**
     * Case-insensitive; null or unknown text gives AUTO, e.g. "Page-Spread-Right" gives RIGHT.
     */
    public static PageSpread fromValue(String value)
    {
        if(LEFT.getValue().equalsIgnoreCase(value))
        {
            return LEFT;
        }
        else if(CENTER.getValue().equalsIgnoreCase(value))
        {
            return CENTER;
        }
        else if(RIGHT.getValue().equalsIgnoreCase(value))
        {
            return RIGHT;
        }
        else if(AUTO.getValue().equalsIgnoreCase(value))
        {
            return AUTO;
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
