/*
 * Base for Parcelable types that carry two flags, visible (default true) and hidden (default
 * false). Its writeToParcel and Parcel constructor handle only these flags, so a subclass that
 * adds fields must call them first and keep the same order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class FlaggedParcelable implements Parcelable {
    protected boolean visible = true;
    protected boolean hidden = false;


    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isHidden() {
        return hidden;
    }


    public FlaggedParcelable setVisible(boolean checked) {
        visible = checked;
        return this;
    }

    public FlaggedParcelable setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // hidden is written before visible, and the Parcel constructor reads them back in that
        // order.
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeInt(this.visible ? 1 : 0);
    }

    public FlaggedParcelable() {
        super();
    }

    public FlaggedParcelable(Parcel in) {
        setHidden(in.readInt() != 0);
        setVisible(in.readInt() != 0);
    }

}
