/*
 * Maps orientation lock strings to constants and tells whether a lock admits a given Android
 * Configuration orientation.
 */
package app.reader.model;

import android.content.res.Configuration;

public enum OrientationLock {
    NONE("none"),
    LANDSCAPE("landscape"),
    PORTRAIT("portrait"),
    BOTH("both"),
    AUTO("auto");

    private String value;

    OrientationLock(String value) {
        this.value = value;
    }

    public static OrientationLock getDefault() {
        return AUTO;
    }

    public static OrientationLock fromValue(String value) {
        // Unlike the other enums here, matching is case-sensitive: "landscape" gives LANDSCAPE but
        // "Landscape", like null, falls through to AUTO.
        if(NONE.getValue().equals(value))
        {
            return NONE;
        }
        else if(LANDSCAPE.getValue().equals(value))
        {
            return LANDSCAPE;
        }
        else if(PORTRAIT.getValue().equals(value))
        {
            return PORTRAIT;
        }
        else if(BOTH.getValue().equals(value))
        {
            return BOTH;
        }
        else if(AUTO.getValue().equals(value))
        {
            return AUTO;
        }
        else
        {
            return getDefault();
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Takes a Configuration.ORIENTATION_* value; LANDSCAPE and PORTRAIT admit only their own
     * value, BOTH admits any, NONE admits none.
     */
    public boolean allowsOrientation(int orientation)
    {
        switch (this)
        {
            case LANDSCAPE:
                return orientation == Configuration.ORIENTATION_LANDSCAPE;
            case PORTRAIT:
                return orientation == Configuration.ORIENTATION_PORTRAIT;
            case NONE:
                return false;
            case BOTH:
                return true;
        }

        // AUTO has no case above, so it ends here and admits no orientation.
        return false;
    }
}
