package com.valtavan.telemed.entity;

/** One slide file of a case. */
public class Slide {
    public String file_name;
}
