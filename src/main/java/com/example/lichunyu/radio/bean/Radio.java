package com.example.lichunyu.radio.bean;

import java.io.Serializable;

/**
 * A station: its name and stream URL. Two radios are equal when both are, whichever list or store
 * they come from.
 */
public class Radio implements Serializable {
    private String name;
    private String url;

    public Radio(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Radio radio = (Radio) o;

        if (name != null ? !name.equals(radio.name) : radio.name != null) return false;
        return url != null ? url.equals(radio.url) : radio.url == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}
