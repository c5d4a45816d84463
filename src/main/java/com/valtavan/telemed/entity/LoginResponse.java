/*
 * Gson target for the login answer: status, token, case count, current case, charging details,
 * address and saved treatment requests.
 */
package com.valtavan.telemed.entity;

import com.google.gson.annotations.SerializedName;

/** Answer of the login API. */
public class LoginResponse {
    public String status;
    public String errmsg;
    public int caseCount;
    public String userToken;
    /**
     * Maps the JSON key "case", a Java keyword, to this field.
     */
    @SerializedName("case")
    public Case cs;
    public String charging_mode;
    public String invoiceFee;
    public PatientAddress patient_address;
    public Cure cure_diagnosis;
    public Cure cure_gotoAmerica;
}
