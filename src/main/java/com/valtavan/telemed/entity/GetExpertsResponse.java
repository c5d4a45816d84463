package com.valtavan.telemed.entity;

import java.util.ArrayList;

/** Answer of the expert-list API. */
public class GetExpertsResponse {
    public String status;
    public ArrayList<Expert> experts;
}
