package com.valtavan.telemed.entity;

import java.io.Serializable;

/** Invoice delivery address of the patient. */
public class PatientAddress implements Serializable {
    public String ship_name;
    public String ship_phone;
    public String ship_address;
}
