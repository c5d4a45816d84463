package com.valtavan.telemed.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One consultation case as the server sends it (login "case", validateCase "case"); stored as JSON
 * under the "case" config key and passed between screens as a Serializable.
 */
public class Case implements Serializable {
    /**
     * Case status values in the order of the progress stages: getCaseStep() is the index of status
     * here. 0 有医院 (pre-registered, unpaid), 1 中文病例, 2 切片, 3 英文病例, 4 转诊美国医院,
     * 5-7 有专家 (assigned, reviewing, reviewed), 8 美国报告 (translated back to Chinese).
     */
    public static final String[] STEPS = {"preregister", "registered", "uploaded", "translated",
            "sent", "assigned", "reviewing", "reviewed", "e2c_translated"};

    public String status;
    public String case_name;
    public String name;
    public String gender;
    public Date birthday;
    public String subspecialty_cnname;
    public double amount;
    public String local_caseID;
    public int slideNum;
    public Date preregister_time;
    public Date registered_time;
    public Date uploaded_time;
    public Date translated_time;
    public Date sent_time;
    public Date assigned_time;
    public Date reviewed_time;
    public Date e2c_translated_time;
    public Date paid_time;
    public String pay_order_id;
    public String pay_method;
    public Hospital hospital_cn;
    public Hospital hospital_us;
    public Expert reviewer;

    /** Stage 0 to 8 reached by the case, -1 for an unknown status. */
    public int getCaseStep() {
        for (int i = 0; i < STEPS.length; i++) {
            if (STEPS[i].equalsIgnoreCase(status)) {
                return i;
            }
        }
        return -1;
    }
}
