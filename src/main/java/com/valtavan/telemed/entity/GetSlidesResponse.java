package com.valtavan.telemed.entity;

import java.util.ArrayList;

/** Answer of the slide-list API. */
public class GetSlidesResponse {
    public String status;
    public ArrayList<Slide> files;
}
