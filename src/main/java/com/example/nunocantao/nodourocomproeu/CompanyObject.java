/*
 * Holds one company's details as plain fields, each with a getter and setter. It is Serializable
 * so a whole instance can travel as an Intent extra, and every field type (String, ArrayList of
 * String, double) can be serialized with it. The setters store exactly what they are given.
 * Passing null therefore replaces the built-in defaults with null. The image list is shared by
 * reference in both directions.
 */
package com.example.nunocantao.nodourocomproeu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One company, as CompanyActivity shows it. It travels in the launching intent under the key
 * "CompanyObject". A new one holds empty texts, no images and a negative (unknown) distance in
 * metres.
 */
public class CompanyObject implements Serializable
{

    private String mCompanyName = "";
    private String mCompanyLogo = "";
    /**
     * Entries are image URLs. The tests fill the list with full http addresses, which
     * CompanyActivity downloads in list order.
     */
    private ArrayList<String> mCompanyImages = new ArrayList<>();
    private String mCompanyAddress = "";
    private String mCompanyLocation = "";
    private String mCompanyTel = "";
    private String mCompanyMail = "";
    /**
     * Metres. The tests show 2500 rendered as "2.50 km", 1000 as "1000.00 m", and the default -1
     * rendered as the unavailable placeholder.
     */
    private double mCompanyDistance = -1;
    private String mCompanyUrl = "";
    private String mCompanyHours = "";
    private String mCompanyDescription = "";
    /**
     * Degrees. The map menu puts latitude, then longitude, into the geo query, for example
     * 41.16,-7.79.
     */
    private double mCompanyLatitude = 0;
    private double mCompanyLongitude = 0;

    public String getCompanyName()
    {
        return mCompanyName;
    }

    public void setCompanyName(String companyName)
    {
        mCompanyName = companyName;
    }

    public String getCompanyLogo()
    {
        return mCompanyLogo;
    }

    public void setCompanyLogo(String companyLogo)
    {
        mCompanyLogo = companyLogo;
    }

    /**
     * Returns the stored list itself, so a caller that adds or clears entries changes this object.
     */
    public ArrayList<String> getCompanyImages()
    {
        return mCompanyImages;
    }

    public void setCompanyImages(ArrayList<String> companyImages)
    {
        // Keeps the caller's list by reference. Later changes to that list show up here.
        mCompanyImages = companyImages;
    }

    public String getCompanyAddress()
    {
        return mCompanyAddress;
    }

    public void setCompanyAddress(String companyAddress)
    {
        mCompanyAddress = companyAddress;
    }

    public String getCompanyLocation()
    {
        return mCompanyLocation;
    }

    public void setCompanyLocation(String companyLocation)
    {
        mCompanyLocation = companyLocation;
    }

    public String getCompanyTel()
    {
        return mCompanyTel;
    }

    public void setCompanyTel(String companyTel)
    {
        mCompanyTel = companyTel;
    }

    public String getCompanyMail()
    {
        return mCompanyMail;
    }

    public void setCompanyMail(String companyMail)
    {
        mCompanyMail = companyMail;
    }

    public double getCompanyDistance()
    {
        return mCompanyDistance;
    }

    public void setCompanyDistance(double companyDistance)
    {
        mCompanyDistance = companyDistance;
    }

    public String getCompanyUrl()
    {
        return mCompanyUrl;
    }

    public void setCompanyUrl(String companyUrl)
    {
        mCompanyUrl = companyUrl;
    }

    public String getCompanyHours()
    {
        return mCompanyHours;
    }

    public void setCompanyHours(String companyHours)
    {
        mCompanyHours = companyHours;
    }

    public String getCompanyDescription()
    {
        return mCompanyDescription;
    }

    public void setCompanyDescription(String companyDescription)
    {
        mCompanyDescription = companyDescription;
    }

    public double getCompanyLatitude()
    {
        return mCompanyLatitude;
    }

    public void setCompanyLatitude(double companyLatitude)
    {
        mCompanyLatitude = companyLatitude;
    }

    public double getCompanyLongitude()
    {
        return mCompanyLongitude;
    }

    public void setCompanyLongitude(double companyLongitude)
    {
        mCompanyLongitude = companyLongitude;
    }

}
