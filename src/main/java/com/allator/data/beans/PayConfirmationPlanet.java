/*
 * Wraps a payment confirmation reply: an int result plus an optional nested ConfirmationPlanet
 * that carries a confirmation type and URL. Both classes are Parcelable. The outer one writes its
 * result, then hands the nested object to writeParcelable, which stores that object's class name
 * followed by its own fields. Reading back therefore goes through the nested CREATOR below.
 */
package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PayConfirmationPlanet implements Parcelable {

    private int result;
    private ConfirmationPlanet confirmation;

    public PayConfirmationPlanet() {
    }

    protected PayConfirmationPlanet(Parcel in) {
        result = in.readInt();
        // The class loader lets Parcel find ConfirmationPlanet.CREATOR by class name; a
        // confirmation written as null comes back as null.
        confirmation = (ConfirmationPlanet) in.readParcelable(ConfirmationPlanet.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(result);
        // The incoming flags are forwarded, so the nested object is written under the same rules
        // as its parent.
        parcel.writeParcelable(confirmation, i);
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ConfirmationPlanet getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(ConfirmationPlanet confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayConfirmationPlanet> CREATOR = new Creator<PayConfirmationPlanet>() {
        @Override
        public PayConfirmationPlanet createFromParcel(Parcel in) {
            return new PayConfirmationPlanet(in);
        }

        @Override
        public PayConfirmationPlanet[] newArray(int size) {
            return new PayConfirmationPlanet[size];
        }
    };

    public static class ConfirmationPlanet implements Parcelable {

        PayConfirmType type;
        String confirmationUrl;

        public ConfirmationPlanet() {
        }

        /**
         * The URL is read before the type because writeToParcel writes them in that order. The
         * type travels through Java serialization, so PayConfirmType must be Serializable.
         */
        protected ConfirmationPlanet(Parcel in) {
            confirmationUrl = in.readString();
            type = (PayConfirmType) in.readSerializable();
        }

        public PayConfirmType getType() {
            return type;
        }

        public void setType(PayConfirmType type) {
            this.type = type;
        }

        public String getConfirmationUrl() {
            return confirmationUrl;
        }

        public void setConfirmationUrl(String confirmationUrl) {
            this.confirmationUrl = confirmationUrl;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(confirmationUrl);
            parcel.writeSerializable(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readParcelable in the outer constructor uses this to rebuild the nested object.
         */
        public static final Creator<ConfirmationPlanet> CREATOR = new Creator<ConfirmationPlanet>() {
            @Override
            public ConfirmationPlanet createFromParcel(Parcel in) {
                return new ConfirmationPlanet(in);
            }

            @Override
            public ConfirmationPlanet[] newArray(int size) {
                return new ConfirmationPlanet[size];
            }
        };
    }
}
