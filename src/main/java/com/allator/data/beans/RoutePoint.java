package com.allator.data.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One floor's leg of a route: from one map code to another on a floor. The server sends the path
 * as a JSON string of points; VmBase parses it into pathList.
 */
public class RoutePoint implements Parcelable {

    private String path;
    private transient List<Point> pathList;
    private int floor;
    private String from;
    private String to;

    public RoutePoint() {
    }

    protected RoutePoint(Parcel in) {
        path = in.readString();
        floor = in.readInt();
        from = in.readString();
        to = in.readString();
        // pathList is always parsed from path, so it is rebuilt the same way.
        pathList = new Gson().fromJson(path, new TypeToken<List<Point>>() {}.getType());
    }

    public String getPath() {
        return path;
    }

    public List<Point> getPathList() {
        return pathList;
    }

    public void setPathList(List<Point> pathList) {
        this.pathList = pathList;
    }

    public int getFloor() {
        return floor;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(floor);
        dest.writeString(from);
        dest.writeString(to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoutePoint> CREATOR = new Creator<RoutePoint>() {
        @Override
        public RoutePoint createFromParcel(Parcel in) {
            return new RoutePoint(in);
        }

        @Override
        public RoutePoint[] newArray(int size) {
            return new RoutePoint[size];
        }
    };
}
