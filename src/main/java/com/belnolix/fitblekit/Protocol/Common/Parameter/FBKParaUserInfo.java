/*
 * Profile bean whose setters store their argument unchanged, with no range check; every field
 * starts at 0. weight is a double so fractional kilograms are kept, while the other values are
 * whole numbers.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * User profile sent to trackers: weight in kg, height in cm, step size in cm, gender as the
 * device's code.
 */
public class FBKParaUserInfo {

    public double weight;
    public int age;
    public int height;
    public int stepSize;
    /**
     * Holds whatever code the device uses; no mapping or check happens here.
     */
    public int gender;
    public int stepGoal;

    public double getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getStepSize() {
        return stepSize;
    }

    public int getGender() {
        return gender;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    /**
     * A value such as 72.5 is kept exactly, unlike the int fields, which cannot hold fractions.
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStepSize(int stepSize) {
        this.stepSize = stepSize;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }
}
