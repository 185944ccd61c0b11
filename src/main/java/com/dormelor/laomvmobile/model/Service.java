/*
 * Holds one service at a station: a customer count, whether wait times are shown, a message
 * string, the service type and the wait time as text. As a Parcelable it can be put into a Bundle.
 * CREATOR builds a copy through the private Parcel constructor and readFromParcel, which reads the
 * fields in the same order writeToParcel writes them.
 */
package com.dormelor.laomvmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Object representing the services available.
 *
 */
public class Service implements Parcelable
{
    int customers;
    boolean willDisplayTimes;
    String exceptionMessage;
    String serviceType;
    /**
     * The wait time is kept as a String; no parsing happens in this class.
     */
    String waitTime;

    public Service()
    {}

    public int getCustomers()
    {
        return customers;
    }

    public void setCustomers(int newCustomers)
    {
        customers = newCustomers;
    }

    public boolean getWillDisplayTimes()
    {
        return willDisplayTimes;
    }

    public void setWillDisplayTimes(boolean newWillDisplayTimes)
    {
        willDisplayTimes = newWillDisplayTimes;
    }

    public String getExceptionMesage()
    {
        return exceptionMessage;
    }

    public void setExceptionMesage(String newExceptionMesage)
    {
        exceptionMessage = newExceptionMesage;
    }

    public String getServiceType()
    {
        return serviceType;
    }

    public void setServiceType(String newServiceType)
    {
        serviceType = newServiceType;
    }

    public String getWaitTime()
    {
        return waitTime;
    }

    public void setWaitTime(String newWaitTime)
    {
        waitTime = newWaitTime;
    }

    /**
     * For use with bundles (passing this object between screens).
     * Reading out of the external parcel.
     *
     * @param in The external parcel object.
     */
    private Service(Parcel in)
    {
        readFromParcel(in);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>()
    {
        @Override
        public Service createFromParcel(Parcel in)
        {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size)
        {
            return new Service[size];
        }
    };

    private void readFromParcel(Parcel in)
    {
        customers = in.readInt();
        // The flag travels as a byte, so any non-zero byte reads back as true, matching the 1 or 0
        // that writeToParcel writes.
        willDisplayTimes = in.readByte() != 0;
        exceptionMessage = in.readString();
        serviceType = in.readString();
        waitTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel format: an int, a byte, then three strings. readFromParcel must
        // follow it exactly, or every later field is misread.
        dest.writeInt(customers);
        dest.writeByte((byte) (willDisplayTimes ? 1 : 0));
        dest.writeString(exceptionMessage);
        dest.writeString(serviceType);
        dest.writeString(waitTime);
    }
}
