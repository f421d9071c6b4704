package com.elviro.annetconsultation.bean.Interface;

import java.util.List;

// One page of a paged list: its items, its page number and whether it is the last one.
public class PageBean<T> {
    private List<T> content;
    private int number;
    private boolean last;

    public List<T> getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    public boolean getLast() {
        return last;
    }
}
