/*
 * A serializable record of a radio and the time it was played. Equality and hash use only the
 * radio, so entries for one radio at different times are equal.
 */
package com.example.lichunyu.radio.bean;

import java.io.Serializable;
import java.util.Date;

public class History implements Serializable {
    private Radio radio;
    private Date time;

    public History() {
    }

    public History(Radio radio, Date time) {
        this.radio = radio;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        History history = (History) o;

        // time is left out on purpose of this check, which lets HistoryManager's contains find one
        // entry per radio.
        if (radio != null ? !radio.equals(history.radio) : history.radio != null)
            return false;
        return true;
    }

    public Radio getRadio() {
        return radio;
    }

    public Date getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        return radio != null ? radio.hashCode() : 0;
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
