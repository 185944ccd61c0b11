package com.dormelor.laomvmobile.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the online services tree: a title, its url, and its sub-items. A leaf has an empty
 * list of sub-items.
 */
public class ServiceObj
{
    String url;
    String title;
    List<ServiceObj> subs = new ArrayList<>();

    public ServiceObj(String url, String title)
    {
        this.url = url;
        this.title = title;
    }

    public String getUrl() { return url; }

    public String getTitle() { return title; }

    public List<ServiceObj> getSubs() { return subs; }

    public void setSubs(List<ServiceObj> newSubs) { subs = newSubs; }
}
