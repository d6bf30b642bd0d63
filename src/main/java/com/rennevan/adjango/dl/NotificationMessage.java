/*
 * Carries one scheduled notification from Django to NotificationService: its text, an absolute due
 * time in milliseconds (mark), the id the service matches on, and an operate code. Implementing
 * Serializable lets it travel as an Intent extra.
 */
package com.rennevan.adjango.dl;

import java.io.Serializable;

public class NotificationMessage implements Serializable
{

	private static final long serialVersionUID = -7060210544600464481L;
	private String message;
	private long mark;
	private int id;
	private int operate; // 0删除,1修改,2加入
	
	
	
	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public long getMark() {
		return mark;
	}


	public void setMark(long mark) {
		this.mark = mark;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getOperate() {
		return operate;
	}


	public void setOperate(int operate) {
		this.operate = operate;
	}
	
	
	
	public NotificationMessage(String message, long mark, int id, int operate) {
		super();
		this.message = message;
		this.mark = mark;
		this.id = id;
		this.operate = operate;
	}

	public NotificationMessage(){}

}
