package com.valtavan.telemed.entity;

/** A treatment request; action is "Diagnosis" or "GoToAmerica". */
public class Cure {
    public String action;
    public String hospital_cn;
    public String subspecialty;
    public String doctor;
    public String description;
    public String phone;
    public String verify;

    public Cure(String action) {
        this.action = action;
    }
}
