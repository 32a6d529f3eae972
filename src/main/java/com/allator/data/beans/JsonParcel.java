package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Parcels a bean as its Gson JSON, so that the beans passed between screens travel whole.
 */
class JsonParcel<T> implements Parcelable.Creator<T> {
    private static final Gson GSON = new Gson();
    private final Class<T> clazz;

    JsonParcel(Class<T> clazz) {
        this.clazz = clazz;
    }

    static void write(Object bean, Parcel dest) {
        dest.writeString(GSON.toJson(bean));
    }

    @Override
    public T createFromParcel(Parcel source) {
        return GSON.fromJson(source.readString(), clazz);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) java.lang.reflect.Array.newInstance(clazz, size);
    }
}
