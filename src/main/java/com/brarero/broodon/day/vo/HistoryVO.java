/*
 * Holds one history entry as plain serializable data: an id, an event time, text content, the id
 * of the user who recorded it, the time it was recorded and a type code, each reached through a
 * getter and setter pair.
 */
package com.brarero.broodon.day.vo;

import java.io.Serializable;

public class HistoryVO implements Serializable{

    private  Integer hisId;
    private  long hisTime;
    private  String hisContent;
    private  Integer hisRecordUserId;
    private  long hisRecordTime;
    private  Integer hisType;

    public  HistoryVO (){
    }

    /**
     * Only the record time is set here; the other long field stays 0, and the content and Integer
     * fields stay null.
     */
    public HistoryVO(long hisRecordTime) {
        this.hisRecordTime = hisRecordTime;
    }

    /**
     * Fills every field except hisId, which stays null until setHisId is called; the histType
     * argument goes into hisType.
     */
    public HistoryVO(long hisTime, String hisContent, Integer hisRecordUserId, long hisRecordTime, Integer histType) {
        this.hisTime = hisTime;
        this.hisContent = hisContent;
        this.hisRecordUserId=hisRecordUserId;
        this.hisRecordTime = hisRecordTime;
        this.hisType=histType;
    }

    public Integer getHisId() {
        return hisId;
    }

    public void setHisId(Integer hisId) {
        this.hisId = hisId;
    }


    public long getHisTime() {
        return hisTime;
    }

    public void setHisTime(long hisTime) {
        this.hisTime = hisTime;
    }

    public String getHisContent() {
        return hisContent;
    }

    public void setHisContent(String hisContent) {
        this.hisContent = hisContent;
    }

    public Integer getHisRecordUserId() {
        return hisRecordUserId;
    }

    public void setHisRecordUserId(Integer hisRecordUserId) {
        this.hisRecordUserId = hisRecordUserId;
    }

    public long getHisRecordTime() {
        return hisRecordTime;
    }

    public void setHisRecordTime(long hisRecordTime) {
        this.hisRecordTime = hisRecordTime;
    }

    public Integer getHisType() {
        return hisType;
    }

    public void setHisType(Integer hisType) {
        this.hisType = hisType;
    }
}
