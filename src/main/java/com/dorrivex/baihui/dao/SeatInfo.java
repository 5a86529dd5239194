/*
 * Serializable record of one seat: id, seat_sn, a num string and two int codes.
 */
package com.dorrivex.baihui.dao;

import java.io.Serializable;

public class SeatInfo implements Serializable {

    public int id;

    public String seat_sn;

    public String num;

    public int status;

    public int type;
}
