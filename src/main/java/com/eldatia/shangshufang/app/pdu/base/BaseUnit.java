package com.eldatia.shangshufang.app.pdu.base;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A unit: its command name (unitKey), its launch parameters as JSON text, and its page. Parcels as
 * its class name and param, so the concrete unit comes back.
 */
public abstract class BaseUnit implements Parcelable {
    public String unitKey;
    /**
     * param defaults to "" and is never null for a unit built here.
     */
    public String param = "";
    private final Class<? extends Activity> page;

    protected BaseUnit(Class<? extends Activity> page) {
        this.page = page;
        unitKey = getClass().getSimpleName().toLowerCase(Locale.ROOT);
    }

    public Class<? extends Activity> getPage() {
        return page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The class name is written before param, and createFromParcel reads them in that order.
        dest.writeString(getClass().getName());
        dest.writeString(param);
    }

    public static final Creator<BaseUnit> CREATOR = new Creator<BaseUnit>() {
        @Override
        public BaseUnit createFromParcel(Parcel in) {
            try {
                // Every concrete unit needs a public no-argument constructor. A reflection failure
                // becomes an IllegalStateException.
                BaseUnit unit = (BaseUnit) Class.forName(in.readString()).newInstance();
                unit.param = in.readString();
                return unit;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public BaseUnit[] newArray(int size) {
            return new BaseUnit[size];
        }
    };
}
