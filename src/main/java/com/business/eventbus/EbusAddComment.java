/*
 * Event carrying a float grade, set once and read through getGrade.
 */
package com.business.eventbus;

public class EbusAddComment {

    private float grade;

    public EbusAddComment(float grade){
        this.grade = grade;
    }
    public float getGrade() {
        return grade;
    }


}
