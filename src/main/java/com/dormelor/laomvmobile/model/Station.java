/*
 * Holds one station: flags for whether it is a DMV and whether it has wait times, its name, ID,
 * URL, coordinates, contact and location strings, a distance, and a list of Service objects. It is
 * Parcelable: writeToParcel writes a fixed subset of these fields and wraps the service list in a
 * Bundle. readFromParcel, reached through CREATOR and the private Parcel constructor, reads them
 * back in the same order. Fields outside that subset come back at their defaults on the rebuilt
 * copy.
 */
package com.dormelor.laomvmobile.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The Object representing a station.
 *
 */
public class Station implements Parcelable
{
    boolean isDMV;
    boolean areWaitTimesAvailable;
    String name;
    String stationID;
    String stationURL;
    double lat;
    double lng;
    /**
     * Unlike lat and lng, distance is not written to the parcel, so it reads back as 0 after a
     * parcel round trip.
     */
    double distance;
    String URL;
    String address;
    String hours;
    String subType;
    String phone;
    String fax;
    String services;
    String parish;
    /**
     * The no-argument constructor starts this as an empty list, so addServiceToList works at once;
     * after unparceling it holds the list taken from the Bundle.
     */
    ArrayList<Service> serviceList;

    public void setURL(String oURL)
    {
        URL = oURL;
    }

    public void setaddress(String oaddress)
    {
        address = oaddress;
    }

    public void sethours(String ohours)
    {
        hours = ohours;
    }

    public void setsubType(String osubType)
    {
        subType = osubType;
    }

    public void setPhone(String ophone)
    {
        phone = ophone;
    }

    public void setFax(String ofax)
    {
        fax = ofax;
    }

    public void setServices(String oservices)
    {
        services = oservices;
    }

    public void setParish(String oparish)
    {
        parish = oparish;
    }

    /**
     * The boxed Double is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setDistance(Double odistance) { distance = odistance; }

    public double getDistance() {return distance; }

    public String getURL()
    {
        return URL;
    }

    public String getaddress()
    {
        return address;
    }

    public String gethours()
    {
        return hours;
    }

    public String getsubType() { return subType; }

    public String getPhone() { return phone; }

    public String getFax() { return fax; }

    public String getServices() {return services; }

    public String getParish() { return parish; }

    public Station()
    {
        serviceList = new ArrayList<>();
    }

    public boolean getIsDMV()
    {
        return isDMV;
    }

    public void setIsDMV(boolean newIsDMV)
    {
        isDMV = newIsDMV;
    }

    public boolean getAreWaitTimesAvailable()
    {
        return areWaitTimesAvailable;
    }

    public void setAreWaitTimesAvailable(boolean newAreWaitTimesAvailable)
    {
        areWaitTimesAvailable = newAreWaitTimesAvailable;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName)
    {
        name = newName;
    }

    public String getStationID()
    {
        return stationID;
    }

    public void setStationID(String newStationID)
    {
        stationID = newStationID;
    }

    public String getStationURL()
    {
        return stationURL;
    }

    public void setStationURL(String newStationURL)
    {
        stationURL = newStationURL;
    }

    public ArrayList<Service> getServiceList()
    {
        return serviceList;
    }

    public void setServiceList(ArrayList<Service> newServiceList)
    {
        serviceList = newServiceList;
    }

    public void addServiceToList(Service newService) { serviceList.add(newService);}

    public double getLat()
    {
        return lat;
    }

    public void setLat(double newLat)
    {
        lat = newLat;
    }

    public double getLng()
    {
        return lng;
    }

    public void setLng(double newLng)
    {
        lng = newLng;
    }

    /**
     * For use with bundles (passing this object between screens).
     * Reading out of the external parcel.
     *
     * @param in The external parcel object.
     */
    private Station(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>()
    {
        @Override
        public Station createFromParcel(Parcel in)
        {
            return new Station(in);
        }

        @Override
        public Station[] newArray(int size)
        {
            return new Station[size];
        }
    };

    private void readFromParcel(Parcel in)
    {
        // Booleans arrive as bytes, and any non-zero byte is true, matching the 1 or 0 that
        // writeToParcel writes.
        isDMV = in.readByte() != 0;
        areWaitTimesAvailable = in.readByte() != 0;
        name = in.readString();
        stationID = in.readString();
        stationURL = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        // Service's class loader is handed to readBundle so the Bundle can recreate Service
        // objects; the key must match the one used in writeToParcel.
        serviceList = in.readBundle(Service.class.getClassLoader()).getParcelableArrayList("serviceList");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // URL, address, hours, subType, phone, fax, services, parish and distance are not written,
        // so a copy rebuilt from the parcel has them null or 0.
        dest.writeByte((byte) (isDMV ? 1 : 0));
        dest.writeByte((byte) (areWaitTimesAvailable ? 1 : 0));
        dest.writeString(name);
        dest.writeString(stationID);
        dest.writeString(stationURL);
        dest.writeDouble(lat);
        dest.writeDouble(lng);

        // The services are written inside a Bundle under the key serviceList, as one unit after
        // the coordinates.
        Bundle b = new Bundle();
        b.putParcelableArrayList("serviceList", serviceList);
        dest.writeBundle(b);
    }
}
