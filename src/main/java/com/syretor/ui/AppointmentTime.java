/*
 * One hour slot; any issub other than 1 means it cannot be booked.
 */
package com.syretor.ui;

/**
 * 摄影师某天的一个整点：time 为小时，issub 为 1 时可预约
 */
public class AppointmentTime {
	public int time;
	public int issub;
}
